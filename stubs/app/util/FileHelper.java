package app.util;

/**
 * Stand-in for the Alipay SDK's file helper that LocalWebPayManager calls (through DataHolder) to
 * remove the old page folder before the new one is renamed onto it.
 */
public abstract class FileHelper {
    public static void deleteFile(String path) {
    }
}
