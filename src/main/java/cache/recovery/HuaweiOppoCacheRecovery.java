/*
 * Extracts thumbnail images from gallery cache files and writes each one as a numbered .recovery
 * file under cacheDir. The layout field, fixed at construction, selects the path lists, the parser
 * and the names together. getPaths supplies relative candidate paths. processFile handles one path
 * with a running counter and returns the updated counter, so numbering carries on from one file to
 * the next. Layout 0 writes every v blob of a general_kv table, while the record layout walks
 * headers, decodes each record length and keeps records whose bytes match one of three signatures.
 */
package cache.recovery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import app.notification.CacheRecovery;

import com.bumptech.glide.UsageAnalytics;
import com.renrozo.core.scan.NativeAlgorithm;

import album.scan.ScanListener;

import app.storage.HeadSignatures;
import app.storage.ThumbSignatures;
import app.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import androidx.documentfile.provider.DocumentFile;
import util.ByteUtils;

/**
 * Recovers gallery thumbnails in one of two layouts, chosen by layout: 0 reads photoshare
 * SQLite databases, and layout 1 reads ColorOS cache files as length-prefixed records. The
 * constructor treats every value but 1 as the database layout, while the other switches treat
 * every value but 0 as the record layout, so only 0 and 1 give matching paths, parser and names.
 */
public final class HuaweiOppoCacheRecovery extends CacheRecovery {
    /**
     * Assigned once in the constructor and read by every switch below; nothing here changes it
     * afterwards.
     */
    public final int layout;
    /**
     * For layout 0 this is the whole list getPaths returns, running from photoshare9.db down to
     * photoshare.db within each folder; for layout 1 it holds the seven image cache files, which
     * getPaths appends only when no base cache file is over the size limit.
     */
    public final String[] cachePaths;
    /**
     * Holds a String[] for layout 1 and a plain String otherwise. getPaths casts it to String[]
     * only on its non-zero branch.
     */
    public final Serializable basePaths;

    /**
     * Each branch must assign both final path fields before its return, because the returns end
     * the constructor at once.
     */
    public HuaweiOppoCacheRecovery(Context context, ScanListener scanListener, int layout) {
        super(context, scanListener);
        this.layout = layout;
        switch (layout) {
            case 1:
                basePaths = new String[]{"/Android/data/com.coloros.gallery3d/cache/screennailcache.7", "/Android/data/com.coloros.gallery3d/cache/screennailcache.6", "/Android/data/com.coloros.gallery3d/cache/screennailcache.5", "/Android/data/com.coloros.gallery3d/cache/screennailcache.4", "/Android/data/com.coloros.gallery3d/cache/screennailcache.3", "/Android/data/com.coloros.gallery3d/cache/screennailcache.2", "/Android/data/com.coloros.gallery3d/cache/screennailcache.1", "/Android/data/com.coloros.gallery3d/cache/screennailcache.0", "/Android/data/com.coloros.gallery3d/cache/facecache.7", "/Android/data/com.coloros.gallery3d/cache/facecache.6", "/Android/data/com.coloros.gallery3d/cache/facecache.5", "/Android/data/com.coloros.gallery3d/cache/facecache.4", "/Android/data/com.coloros.gallery3d/cache/facecache.3", "/Android/data/com.coloros.gallery3d/cache/facecache.2", "/Android/data/com.coloros.gallery3d/cache/facecache.1", "/Android/data/com.coloros.gallery3d/cache/facecache.0"};
                String[] imgCachePaths = new String[7];
                imgCachePaths[0] = "/Android/data/com.coloros.gallery3d/cache/imgcache.idx";
                imgCachePaths[1] = "/Android/data/com.coloros.gallery3d/cache/imgcache.5";
                imgCachePaths[2] = "/Android/data/com.coloros.gallery3d/cache/imgcache.4";
                imgCachePaths[3] = "/Android/data/com.coloros.gallery3d/cache/imgcache.3";
                imgCachePaths[4] = "/Android/data/com.coloros.gallery3d/cache/imgcache.2";
                imgCachePaths[5] = "/Android/data/com.coloros.gallery3d/cache/imgcache.1";
                imgCachePaths[6] = "/Android/data/com.coloros.gallery3d/cache/imgcache.0";
                this.cachePaths = imgCachePaths;
                return;
            default:
                this.basePaths = "huawei_cache_temp.temp";
                this.cachePaths = new String[]{"/.photoShare/thumb/thumb/PhotoShareDb/photoshare9.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare8.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare7.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare6.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare5.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare4.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare3.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare2.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare1.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare0.db", "/.photoShare/thumb/thumb/PhotoShareDb/photoshare.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare9.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare8.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare7.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare6.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare5.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare4.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare3.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare2.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare1.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare0.db", "/Android/data/com.hihonor.photos/files/thumbdb/photoshare.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare9.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare8.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare7.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare6.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare5.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare4.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare3.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare2.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare1.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare0.db", "/Android/data/com.huawei.photos/files/thumbdb/photoshare.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare9.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare8.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare7.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare6.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare5.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare4.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare3.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare2.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare1.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare0.db", "/Android/data/com.android.gallery3d/files/thumbdb/photoshare.db"};
                return;
        }
    }

    @Override
    public final int processFile(int counter, String path) {
        FileInputStream fileInputStream;
        SQLiteDatabase database;
        switch (layout) {
            case 0:
                database = null;
                try {
                    // If path does not exist, openOrCreateDatabase creates an empty database there,
                    // and the query below then throws into the catch with nothing written.
                    database = SQLiteDatabase.openOrCreateDatabase(path, null);
                    // Reads only the v column of every general_kv row, with no filter or ordering,
                    // so blobs are written in whatever order SQLite hands them back.
                    Cursor cursor = database.query("general_kv", new String[]{"v"}, null, null, null, null, null);
                    while (cursor.moveToNext()) {
                        // getColumnIndex returns -1 when the column is absent, which sends the row
                        // to the else branch and writes nothing for it.
                        int columnIndex = cursor.getColumnIndex("v");
                        if (columnIndex >= 0) {
                            byte[] blob = cursor.getBlob(columnIndex);
                            // Every row with a v column is written, with no signature check. The
                            // name uses the current counter and then decrements it, so counter=3
                            // writes a name ending in 3.recovery and leaves counter at 2.
                            writeBytes(1, cacheDir + counter-- + ".recovery", blob);
                        } else {
                            String.format("decode: column v not exists, idx = %d", columnIndex);
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // database is still null when openOrCreateDatabase itself throws, and the
                    // check keeps finally from throwing a second exception.
                    if (database != null) {
                        database.close();
                    }
                }
                // Reached after finally even when the query failed partway, so the caller gets the
                // counter as moved by the rows already written.
                return counter;
            default:
                // One four-byte buffer is reused for every record header, so each pass overwrites
                // the previous length bytes.
                byte[] lengthBytes = new byte[4];
                fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(path);
                    // The first four bytes of the file are skipped once, before the first record
                    // header.
                    fileInputStream.skip(4);
                    // The stop flag is checked once per record, so a stop request takes effect
                    // only after the current record has been read and possibly written.
                    while (fileInputStream.available() > 0 && !((ScanListener) callback).isStopped()
                            && fileInputStream.available() > 30) {
                        // Each header is 16 skipped bytes followed by 4 length bytes, so 20 bytes
                        // are consumed before the record body starts.
                        fileInputStream.skip(16);
                        fileInputStream.read(lengthBytes, 0, 4);
                        // the length bytes are stored shifted by 9
                        lengthBytes[0] = (byte) (lengthBytes[0] - 9);
                        lengthBytes[1] = (byte) (lengthBytes[1] - 9);
                        lengthBytes[2] = (byte) (lengthBytes[2] - 9);
                        lengthBytes[3] = (byte) (lengthBytes[3] - 9);
                        // Example: stored bytes 09 09 10 09 become 00 00 07 00 after the shift,
                        // while a stored 05 wraps to FC; the int built from them depends on the
                        // byte order bytes2int uses.
                        int recordLength = ByteUtils.bytes2int(lengthBytes);
                        // A length beyond the remaining bytes ends the scan of the whole file
                        // rather than skipping one record. A negative decoded length passes this
                        // test, and new byte[] then throws NegativeArraySizeException, which the
                        // catch turns into the end of the scan.
                        if (fileInputStream.available() < recordLength) {
                            break;
                        }
                        byte[] record = new byte[recordLength];
                        fileInputStream.read(record, 0, recordLength);
                        // The patterns are tried in order: primary, secondary, then tertiary. A later
                        // one runs only when the earlier ones returned a negative result.
                        int headOffset = NativeAlgorithm.matchByteHead(record, ThumbSignatures.primaryPattern, 256);
                        if (headOffset < 0) {
                            headOffset = NativeAlgorithm.matchByteHead(record, HeadSignatures.secondaryPattern, 256);
                        }
                        if (headOffset < 0) {
                            headOffset = NativeAlgorithm.matchByteHead(record, UsageAnalytics.tertiaryPattern, 256);
                        }
                        // Only a positive result writes the payload. Names sit 6000000 above an
                        // upward counter, so counter=5 writes 6000005.recovery and leaves it at 6.
                        if (headOffset > 0) {
                            writeBytes(headOffset, cacheDir + (counter++ + 6000000) + ".recovery", record);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning from finally also drops any throwable the catch did not handle, so
                    // the caller always gets a counter back.
                    return counter;
                }
        }
    }

    @Override
    public final String[] getPaths() {
        // Layout 0 returns the fixed database list as it is, without checking whether any of the
        // files exist.
        switch (layout) {
            case 0:
                return this.cachePaths;
            default:
                // Every other layout sizes each base cache file on each storage directory to
                // decide whether the secondary image caches are listed as well.
                ArrayList<String> arrayList = new ArrayList<>();
                File[] storageDirs = getStorageDirs();
                boolean largeCacheFound = false;
                for (File storageDir : storageDirs) {
                    for (String path : (String[]) this.basePaths) {
                        long length;
                        // On API level 30 and above, paths under /Android/data are sized through a
                        // DocumentFile built from a tree URI rooted at that storage directory's
                        // /Android/data folder, not through File.
                        if (Build.VERSION.SDK_INT >= 30 && path.contains("/Android/data")) {
                            Uri treeUri = Uri.parse(StorageUtils.buildExternalDocumentPath(storageDir.getAbsolutePath() + "/Android/data"));
                            // The path loses its /Android/data prefix and has each slash written
                            // as %2F before being appended to the tree's root document URI, so
                            // /pkg/cache/facecache.0 becomes %2Fpkg%2Fcache%2Ffacecache.0.
                            Uri documentUri = Uri.parse(DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)).toString() + path.replace("/Android/data", "").replace("/", "%2F"));
                            DocumentFile entry = DocumentFile.fromSingleUri(context, documentUri);
                            // A file that does not exist counts as length 0, so it can never reach
                            // the size limit.
                            if (entry.exists()) {
                                length = entry.length();
                            } else {
                                length = 0;
                            }
                        } else {
                            File file = new File(storageDir.getAbsolutePath() + path);
                            if (file.exists()) {
                                length = file.length();
                            } else {
                                length = 0;
                            }
                        }
                        // a base cache file above 50 MB leaves out the other caches
                        if (length > 52428800L) {
                            largeCacheFound = true;
                            // The first oversized file stops both loops, so later files and
                            // storage directories are not sized at all.
                            break;
                        }
                    }
                    if (largeCacheFound) {
                        break;
                    }
                }
                // The base paths are added relative, with no storage directory prefix, and they
                // are included whatever the size check found.
                for (String path : (String[]) this.basePaths) {
                    arrayList.add(path);
                }
                // Example: a 60 MB facecache file on any storage directory gives 16 paths; with no
                // file over the limit the list has 23, the 16 base paths plus 7 image cache paths.
                if (!largeCacheFound) {
                    for (String path : this.cachePaths) {
                        arrayList.add(path);
                    }
                }
                return arrayList.toArray(new String[arrayList.size()]);
        }
    }

    @Override
    public final String getPrefKey() {
        // Layout 0 maps to huawei and every other value to oppo, here and in the two methods
        // below.
        switch (layout) {
            case 0:
                return "pref.cache.huawei";
            default:
                return "pref.cache.oppo";
        }
    }

    @Override
    public final String getFileName() {
        switch (layout) {
            case 0:
                return "huawei_cache_temp.temp";
            default:
                return "oppo_cache_temp.temp";
        }
    }

    @Override
    public final String getCacheName() {
        switch (layout) {
            case 0:
                return "huawei";
            default:
                return "oppo";
        }
    }
}
