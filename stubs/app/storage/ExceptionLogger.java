package app.storage;

import android.util.Log;

/**
 * Stand-in for the Alipay SDK's exception log that SystemUtils' result parsers write to.
 */
public abstract class ExceptionLogger {
    public static void log(Throwable e) {
        Log.w("ExceptionLogger", e);
    }
}
