/*
 * Extracts thumbnails from a fixed list of imgcache files and writes each matched record as a
 * numbered .recovery file under cacheDir. getPaths returns that list unchanged. processFile takes
 * one path and a running counter, counts the counter down once per file written, and returns it
 * for the next call. A scan reads past a four-byte header and then record after record, and it
 * stops at a stop request, when 30 or fewer bytes remain, or when a decoded length exceeds the
 * bytes left.
 */
package cache.recovery;

import android.content.Context;

import app.notification.CacheRecovery;

import com.bumptech.glide.UsageAnalytics;
import com.renrozo.core.scan.NativeAlgorithm;

import album.scan.ScanListener;

import app.storage.HeadSignatures;
import app.storage.ThumbSignatures;

import java.io.FileInputStream;
import java.io.IOException;

import util.ByteUtils;

/**
 * Recovers thumbnails from the imgcache files of several gallery apps. It uses the same record
 * layout as the layout-1 parser in HuaweiOppoCacheRecovery, except that the length bytes are
 * stored unshifted.
 */
public final class VivoCacheRecovery extends CacheRecovery {
    /**
     * Eleven paths per app folder, the index file first and then imgcache.9 down to imgcache.0,
     * across five folders.
     */
    public final String[] cachePaths = new String[]{"/Android/data/com.vivo.gallery/cache/imgcache.idx", "/Android/data/com.vivo.gallery/cache/imgcache.9", "/Android/data/com.vivo.gallery/cache/imgcache.8", "/Android/data/com.vivo.gallery/cache/imgcache.7", "/Android/data/com.vivo.gallery/cache/imgcache.6", "/Android/data/com.vivo.gallery/cache/imgcache.5", "/Android/data/com.vivo.gallery/cache/imgcache.4", "/Android/data/com.vivo.gallery/cache/imgcache.3", "/Android/data/com.vivo.gallery/cache/imgcache.2", "/Android/data/com.vivo.gallery/cache/imgcache.1", "/Android/data/com.vivo.gallery/cache/imgcache.0", "/Android/data/com.android.gallery3d/cache/imgcache.idx", "/Android/data/com.android.gallery3d/cache/imgcache.9", "/Android/data/com.android.gallery3d/cache/imgcache.8", "/Android/data/com.android.gallery3d/cache/imgcache.7", "/Android/data/com.android.gallery3d/cache/imgcache.6", "/Android/data/com.android.gallery3d/cache/imgcache.5", "/Android/data/com.android.gallery3d/cache/imgcache.4", "/Android/data/com.android.gallery3d/cache/imgcache.3", "/Android/data/com.android.gallery3d/cache/imgcache.2", "/Android/data/com.android.gallery3d/cache/imgcache.1", "/Android/data/com.android.gallery3d/cache/imgcache.0", "/Android/data/com.miui.gallery/cache/imgcache.idx", "/Android/data/com.miui.gallery/cache/imgcache.9", "/Android/data/com.miui.gallery/cache/imgcache.8", "/Android/data/com.miui.gallery/cache/imgcache.7", "/Android/data/com.miui.gallery/cache/imgcache.6", "/Android/data/com.miui.gallery/cache/imgcache.5", "/Android/data/com.miui.gallery/cache/imgcache.4", "/Android/data/com.miui.gallery/cache/imgcache.3", "/Android/data/com.miui.gallery/cache/imgcache.2", "/Android/data/com.miui.gallery/cache/imgcache.1", "/Android/data/com.miui.gallery/cache/imgcache.0", "/Android/data/com.hihonor.photos/cache/imgcache.idx", "/Android/data/com.hihonor.photos/cache/imgcache.9", "/Android/data/com.hihonor.photos/cache/imgcache.8", "/Android/data/com.hihonor.photos/cache/imgcache.7", "/Android/data/com.hihonor.photos/cache/imgcache.6", "/Android/data/com.hihonor.photos/cache/imgcache.5", "/Android/data/com.hihonor.photos/cache/imgcache.4", "/Android/data/com.hihonor.photos/cache/imgcache.3", "/Android/data/com.hihonor.photos/cache/imgcache.2", "/Android/data/com.hihonor.photos/cache/imgcache.1", "/Android/data/com.hihonor.photos/cache/imgcache.0", "/Android/data/com.huawei.photos/cache/imgcache.idx", "/Android/data/com.huawei.photos/cache/imgcache.9", "/Android/data/com.huawei.photos/cache/imgcache.8", "/Android/data/com.huawei.photos/cache/imgcache.7", "/Android/data/com.huawei.photos/cache/imgcache.6", "/Android/data/com.huawei.photos/cache/imgcache.5", "/Android/data/com.huawei.photos/cache/imgcache.4", "/Android/data/com.huawei.photos/cache/imgcache.3", "/Android/data/com.huawei.photos/cache/imgcache.2", "/Android/data/com.huawei.photos/cache/imgcache.1", "/Android/data/com.huawei.photos/cache/imgcache.0"};

    public VivoCacheRecovery(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    @Override
    public final int processFile(int counter, String path) {
        FileInputStream fileInputStream = null;
        // Reused for every record header, so each pass overwrites the previous four length bytes.
        byte[] lengthBytes = new byte[4];
        try {
            fileInputStream = new FileInputStream(path);
            // The first four bytes of the file are skipped once, before the first header.
            fileInputStream.skip(4);
            // The stop flag is checked once per record, so a stop request takes effect only after
            // the current record is finished.
            while (fileInputStream.available() > 0 && !((ScanListener) callback).isStopped()
                    && fileInputStream.available() > 30) {
                fileInputStream.skip(16);
                fileInputStream.read(lengthBytes, 0, 4);
                // Unlike the layout-1 parser, no 9 is subtracted from these bytes before
                // conversion.
                int recordLength = ByteUtils.bytes2int(lengthBytes);
                // A length beyond the remaining bytes ends the whole file scan; a negative length
                // passes here, and the allocation below then throws into the catch, which also
                // ends the scan.
                if (fileInputStream.available() < recordLength) {
                    break;
                }
                byte[] record = new byte[recordLength];
                fileInputStream.read(record, 0, recordLength);
                // The three signatures are tried in order, each with 256 as the last argument, and
                // a later one runs only while the result so far is negative.
                int headOffset = NativeAlgorithm.matchByteHead(record, ThumbSignatures.primaryPattern, 256);
                if (headOffset < 0) {
                    headOffset = NativeAlgorithm.matchByteHead(record, HeadSignatures.secondaryPattern, 256);
                }
                if (headOffset < 0) {
                    headOffset = NativeAlgorithm.matchByteHead(record, UsageAnalytics.tertiaryPattern, 256);
                }
                if (headOffset > 0) {
                    // Only a positive result writes the payload. The counter counts down with no
                    // added base, so counter=4 writes a name ending in 4.recovery and leaves it at 3.
                    writeBytes(headOffset, cacheDir + counter-- + ".recovery", record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returning from finally drops any throwable the catch missed, so the counter is
            // returned even after a failed read.
            return counter;
        }
    }

    @Override
    public final String[] getPaths() {
        // Returns the field's own array, so a caller that writes into it changes the list that
        // later calls on this instance return.
        return this.cachePaths;
    }

    @Override
    public final String getPrefKey() {
        // All three names here are constants, unlike the layout-based names in
        // HuaweiOppoCacheRecovery.
        return "pref.cache.vivo";
    }

    @Override
    public final String getFileName() {
        return "vivo_cache_temp.temp";
    }

    @Override
    public final String getCacheName() {
        return "vivo";
    }
}
