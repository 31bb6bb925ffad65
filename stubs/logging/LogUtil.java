package logging;

import android.util.Log;

/**
 * Stand-in for the QQ open SDK's log (SLog) that SystemUtils' SDK helpers write to.
 */
public abstract class LogUtil {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
