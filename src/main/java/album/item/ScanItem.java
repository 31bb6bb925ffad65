package album.item;

import android.net.Uri;

import java.io.File;

/**
 * One entry met during a scan: a plain file or folder, or a document reached through a tree URI.
 * The scanners read the fields directly; appType is the app group the scan root was tagged with.
 */
public final class ScanItem {
    public final String packageName;
    public final File file;
    public final Uri uri;
    public final String fileName;
    public final long lastModified;
    public final long size;
    public final int appType;
    public final boolean isDocumentUri;

    /**
     * A plain file or folder; name, size and date are read from the file itself.
     */
    public ScanItem(String packageName, File file, int appType) {
        this.packageName = packageName;
        this.file = file;
        this.uri = null;
        this.fileName = file.getName();
        this.lastModified = file.lastModified();
        this.size = file.length();
        this.appType = appType;
        this.isDocumentUri = false;
    }

    /**
     * A document under a tree URI; name, date and size come from its provider row.
     */
    public ScanItem(String packageName, Uri uri, String fileName, long lastModified, long size, int appType) {
        this.packageName = packageName;
        this.file = null;
        this.uri = uri;
        this.fileName = fileName;
        this.lastModified = lastModified;
        this.size = size;
        this.appType = appType;
        this.isDocumentUri = true;
    }
}
