package app.util;

/**
 * An app whose Android/data folder is scanned. packageName is also the last segment of that
 * folder's path, so a persisted tree grant on Android/data/packageName ends with it.
 * category: 1 gallery, 2 WeChat and other Tencent apps, 3 QQ.
 */
public final class AppItem {

    public String name;
    public final String packageName;
    public final int category;
    // Set while checking persisted grants; never stored.
    public boolean granted;

    public AppItem(String name, String packageName, int category) {
        this.name = name;
        this.packageName = packageName;
        this.category = category;
    }
}
