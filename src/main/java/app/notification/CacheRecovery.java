package app.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import app.storage.StorageUtils;
import app.util.AppUtils;

import cache.recovery.CallbackWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the gallery-cache recoveries. recover looks for each path of getPaths under every
 * storage root, has processFile cut the pictures out of each cache file found into cacheDir, and
 * hands every recovered file to the callback. A cache under Android/data that cannot be read as a
 * file (API 30 and later) is first copied through its document URI to a temp file named
 * getFileName. The pref under getPrefKey remembers which cache files were last cut, so an
 * unchanged cache is not cut again.
 */
public abstract class CacheRecovery {
    public final Context context;
    public final CallbackWrapper callback;
    /**
     * Folder of this cache's recovered files, ending in a separator; set by recover.
     */
    public String cacheDir;

    public CacheRecovery(Context context, CallbackWrapper callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Cuts the pictures out of the cache file at path, naming them from counter on; returns the
     * counter reached.
     */
    public abstract int processFile(int counter, String path);

    /**
     * Cache file paths, relative to a storage root.
     */
    public abstract String[] getPaths();

    public abstract String getPrefKey();

    public abstract String getFileName();

    public abstract String getCacheName();

    public File[] getStorageDirs() {
        return AppUtils.getWritableStorageDirs(context);
    }

    /**
     * Writes data from offset to its end into the file at path, replacing it.
     */
    public final void writeBytes(int offset, String path, byte[] data) {
        if (data == null || offset < 0 || offset >= data.length) {
            return;
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(path);
            output.write(data, offset, data.length - offset);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * counter is the first number processFile names a file with. Stops between files once the
     * callback reports the scan stopped.
     */
    public final void recover(int counter) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File outDir = new File(base, "recovery/" + getCacheName());
        cacheDir = outDir.getAbsolutePath() + "/";
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] paths = getPaths();
        // Each source is a readable File or, for Android/data on API 30 and later, a document Uri.
        ArrayList<Object> sources = new ArrayList<>();
        StringBuilder fingerprint = new StringBuilder();
        for (File storageDir : getStorageDirs()) {
            for (String path : paths) {
                File file = new File(storageDir.getAbsolutePath() + path);
                if (file.isFile() && file.canRead()) {
                    sources.add(file);
                    fingerprint.append(file.getAbsolutePath()).append(':').append(file.length()).append(':').append(file.lastModified()).append(';');
                } else if (Build.VERSION.SDK_INT >= 30 && path.startsWith("/Android/data") && primary.equals(storageDir.getAbsolutePath())) {
                    try {
                        Uri uri = StorageUtils.buildAndroidDataUri(path);
                        DocumentFile document = DocumentFile.fromSingleUri(context, uri);
                        if (document != null && document.isFile()) {
                            sources.add(uri);
                            fingerprint.append(uri).append(':').append(document.length()).append(':').append(document.lastModified()).append(';');
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        AppUtils.initStorage(context);
        String key = fingerprint.toString();
        if (!outDir.isDirectory() || !key.equals(AppUtils.prefs.getString(getPrefKey(), null))) {
            File[] old = outDir.listFiles();
            if (old != null) {
                for (File file : old) {
                    file.delete();
                }
            }
            outDir.mkdirs();
            File temp = new File(context.getCacheDir(), getFileName());
            for (Object source : sources) {
                if (callback.isStopped()) {
                    temp.delete();
                    return;
                }
                String path = null;
                if (source instanceof File) {
                    path = ((File) source).getAbsolutePath();
                } else {
                    try {
                        InputStream input = context.getContentResolver().openInputStream((Uri) source);
                        if (input != null && StorageUtils.writeStreamToFile(temp.getAbsolutePath(), input)) {
                            path = temp.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (path != null) {
                    counter = processFile(counter, path);
                }
            }
            temp.delete();
            AppUtils.prefs.edit().putString(getPrefKey(), key).apply();
        }
        File[] recovered = outDir.listFiles();
        if (recovered == null) {
            return;
        }
        Arrays.sort(recovered);
        for (File file : recovered) {
            if (callback.isStopped()) {
                return;
            }
            if (file.isFile() && file.getName().endsWith(".recovery")) {
                callback.onFile(file);
            }
        }
    }
}
