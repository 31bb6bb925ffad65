package prefs;

import android.content.Context;

/**
 * Stand-in for the Alipay SDK's persisted settings store behind StorageUtils.incrementCounter.
 * Nothing is stored: getValue finds no value.
 */
public abstract class PrefsStore {
    public static String getValue(Context context, String group, String name, String defaultValue) {
        return defaultValue;
    }

    public static void setValue(Context context, String group, String name, String value) {
    }
}
