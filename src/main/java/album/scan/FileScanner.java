/*
 * Drives a media scan in shared steps. startScan resets all per-run state and calls collectFiles
 * to build the root folders, then worker threads run drainQueues to walk them breadth-first.
 * Subclasses decide in onFileFound which entries to queue and build FileModel objects from them in
 * processNext. Folders move through dirQueue and candidate files through fileQueue, both shared by
 * every worker. Finished models go into batch, flushBatch moves them to pendingBatch and posts to
 * the main thread, and takePendingModels hands them out with display labels. The cancelled flag is
 * checked inside every loop, so a scan can stop between entries.
 */
package album.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import app.util.AppItem;
import app.util.AppUtils;
import app.util.UiUtils;

import app.storage.DateFormatter;
import app.storage.StorageUtils;
import app.storage.SystemUtils;
import app.pay.MainThreadExecutor;

import album.ui.ExportHost;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

import album.item.ScanItem;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class FileScanner {
    /**
     * Static, so it is shared by every scanner instance; each caller creates it on first need.
     */
    public static MainThreadExecutor mainExecutor;
    /**
     * Models finished by processNext, guarded by synchronizing on the list itself and emptied into
     * pendingBatch by flushBatch.
     */
    public ArrayList batch = new ArrayList();
    public Context context;
    /**
     * Models waiting for the main thread; flushBatch fills it and takePendingModels empties it,
     * both under this list's lock.
     */
    public ArrayList pendingBatch = new ArrayList();
    /**
     * Volatile so that a cancel set on one thread is seen by the worker loops running on others.
     */
    public volatile boolean cancelled = false;
    public volatile boolean running = false;
    public AtomicInteger fileCount = new AtomicInteger(0);
    public AtomicLong totalSize = new AtomicLong(0);
    public ConcurrentLinkedQueue dirQueue = new ConcurrentLinkedQueue();
    public ConcurrentLinkedQueue fileQueue = new ConcurrentLinkedQueue();
    /**
     * Millisecond timestamps for flushBatch's one-second throttles; startScan resets both to 0, so
     * the first flush of a run is never held back by them.
     */
    public long lastNotifyTime = 0;
    public long lastCountTime = 0;
    public int scanType;
    /**
     * App types chosen for this scan; an entry of 0 selects every type, as collectFiles checks.
     */
    public int[] scanTypes;
    /**
     * Set by flushBatch when it posts to the main thread; while it is true, unforced flushes
     * return at once.
     */
    public boolean notifyPending = false;
    public ExportHost listener;

    public abstract void onFileFound(ScanItem scanItem);

    public abstract void onScanFinish();

    public abstract void processNext();

    public FileScanner(int scanType, Context context, ExportHost listener, int[] scanTypes) {
        this.context = context;
        this.scanType = scanType;
        this.scanTypes = scanTypes;
        this.listener = listener;
    }

    /**
     * Reads the duration metadata, in milliseconds, of a content URI. Any failure returns 0,
     * including a missing duration that makes parseLong throw. The finally block releases the
     * retriever on both the success and the failure path.
     */
    public static long getDurationFromUri(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, uri);
                return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Throwable th) {
                th.getMessage();
                th.printStackTrace();
                return 0L;
            }
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists each writable storage root's top-level folders and maps them to ScanItems whose app
     * type picks their label group. The rules are: Android/data children become per-package items,
     * album-style folders contribute each subfolder, and other folders are typed by name lists or
     * resolveMediaType. On API 33 and above, gallery apps' data folders are added as document
     * URIs. The result is then filtered by scanTypes.
     */
    public ArrayList collectFiles(int scanType) {
        Context context = this.context;
        String appName = context.getString(R.string.AppName);
        ArrayList arrayList = new ArrayList();
        // Lower-cased so that the comparisons below, which ignore case, leave out this app's own
        // data folder.
        String ownPackage = context.getApplicationInfo().packageName.toLowerCase();
        for (File storageDir : AppUtils.getWritableStorageDirs(context)) {
            File[] topDirs = storageDir.listFiles();
            if (topDirs != null) {
                for (File topDir : topDirs) {
                    if (topDir.isDirectory()) {
                        String dirName = topDir.getName().toLowerCase();
                        String[] ignoredNames = DateFormatter.ignoredDirNames;
                        boolean blackListed = false;
                        // Compares against exactly the first six entries of ignoredDirNames; a
                        // match drops the folder and everything under it.
                        for (int i = 0; i < 6; i++) {
                            if (ignoredNames[i].equalsIgnoreCase(dirName)) {
                                blackListed = true;
                                break;
                            }
                        }
                        if (!blackListed) {
                            if (dirName.equalsIgnoreCase("android")) {
                                // Below API 30, Android/data is listed directly. From API 30 it is
                                // reached through a document tree URI, and children are added only
                                // when that tree is readable and a folder, and only its folders.
                                if (Build.VERSION.SDK_INT < 30) {
                                    File dataDir = new File(topDir.getAbsolutePath() + "/data");
                                    File[] appDirs;
                                    // The assignment inside the condition lists the folder only
                                    // once it is known to exist and not be a file; a null listing,
                                    // as for an unreadable folder, skips it.
                                    if (dataDir.exists() && !dataDir.isFile() && (appDirs = dataDir.listFiles()) != null) {
                                        for (File appDir : appDirs) {
                                            if (!appDir.isFile()) {
                                                String appPackage = appDir.getName().toLowerCase();
                                                if (!ownPackage.equalsIgnoreCase(appPackage)) {
                                                    arrayList.add(new ScanItem(appPackage, appDir, DateFormatter.resolveMediaType(appPackage)));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Turns the filesystem path into a document-tree URI and then
                                    // into the URI of that tree's root document. DocumentFile can
                                    // list this only if access to the tree was granted.
                                    Uri treeUri = Uri.parse(StorageUtils.buildExternalDocumentPath(storageDir.getAbsolutePath() + "/Android/data"));
                                    DocumentFile dataEntry = DocumentFile.fromTreeUri(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
                                    if (dataEntry.canRead() && !dataEntry.isFile()) {
                                        dataEntry.listFiles();
                                        for (DocumentFile child : dataEntry.listFiles()) {
                                            if (!child.isFile()) {
                                                String appPackage = child.getName().toLowerCase();
                                                if (!ownPackage.equalsIgnoreCase(appPackage)) {
                                                    arrayList.add(new ScanItem(appPackage, child.getUri(), "", 0L, 0L, DateFormatter.resolveMediaType(appPackage)));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Maps the name to a case number so that the second switch can
                                // group the album-style names; dirName is already lower-cased, so
                                // the Latin labels match whatever the folder's original case.
                                int dirKind = -1;
                                switch (dirName) {
                                    case "tencent":
                                        dirKind = 0;
                                        break;
                                    case "camera":
                                        dirKind = 1;
                                        break;
                                    case "pictures":
                                        dirKind = 2;
                                        break;
                                    case "\u7167\u7247":
                                        dirKind = 3;
                                        break;
                                    case "\u76f8\u673a":
                                        dirKind = 4;
                                        break;
                                    case "dcim":
                                        dirKind = 5;
                                        break;
                                    default:
                                        dirKind = -1;
                                        break;
                                }
                                switch (dirKind) {
                                    case 0:
                                        File[] tencentDirs = topDir.listFiles();
                                        if (tencentDirs != null && tencentDirs.length != 0) {
                                            for (File tencentDir : tencentDirs) {
                                                if (!tencentDir.isFile()) {
                                                    // Each subfolder with the name checked here gets app
                                                    // type 2, and every other subfolder gets type 3;
                                                    // plain files at this level are ignored.
                                                    if (tencentDir.getName().toLowerCase().equalsIgnoreCase("micromsg")) {
                                                        arrayList.add(new ScanItem("", tencentDir, 2));
                                                    } else {
                                                        arrayList.add(new ScanItem("", tencentDir, 3));
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        File[] albumDirs = topDir.listFiles();
                                        if (albumDirs != null && albumDirs.length != 0) {
                                            for (File albumDir : albumDirs) {
                                                // Subfolders named like this app are skipped. One
                                                // matching the name below gets type 2, a
                                                // dot-prefixed one type 1, and any other type 4; for
                                                // example DCIM/.thumbnails becomes type 1 and
                                                // DCIM/Camera type 4.
                                                if (albumDir.isDirectory() && !appName.equalsIgnoreCase(albumDir.getName())) {
                                                    if (!albumDir.getName().equalsIgnoreCase("weixin")) {
                                                        if (albumDir.getName().startsWith(".")) {
                                                            arrayList.add(new ScanItem("", albumDir, 1));
                                                        } else {
                                                            arrayList.add(new ScanItem("", albumDir, 4));
                                                        }
                                                    } else {
                                                        arrayList.add(new ScanItem("", albumDir, 2));
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        String[] mediaDirNames = AppUtils.mediaDirNames;
                                        boolean isMediaDir = false;
                                        // Only the first ten mediaDirNames entries are compared,
                                        // by whole name. The hidden-folder check below instead
                                        // treats the first nine hiddenDirNames entries as
                                        // prefixes.
                                        for (int i = 0; i < 10; i++) {
                                            if (dirName.equalsIgnoreCase(mediaDirNames[i])) {
                                                isMediaDir = true;
                                                break;
                                            }
                                        }
                                        if (isMediaDir) {
                                            arrayList.add(new ScanItem("", topDir, 4));
                                        } else {
                                            String lowerName = dirName.toLowerCase();
                                            String[] hiddenDirNames = AppUtils.hiddenDirNames;
                                            boolean isHiddenDir = false;
                                            for (int i = 0; i < 9; i++) {
                                                if (lowerName.startsWith(hiddenDirNames[i])) {
                                                    isHiddenDir = true;
                                                    break;
                                                }
                                            }
                                            if (isHiddenDir) {
                                                arrayList.add(new ScanItem("", topDir, 1));
                                            } else {
                                                arrayList.add(new ScanItem("", topDir, DateFormatter.resolveMediaType(dirName)));
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each gallery app's data folder is added directly as a tree document URI under the
        // primary external storage. If querying it later fails, drainQueues catches the exception
        // and moves on.
        if (Build.VERSION.SDK_INT >= 33) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Iterator it = SystemUtils.getGalleryApps(context).iterator();
            while (it.hasNext()) {
                AppItem app = (AppItem) it.next();
                Uri treeUri = Uri.parse(StorageUtils.buildExternalDocumentPath(new StringBuilder(absolutePath).append("/Android/data/").append(app.packageName).toString()));
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                arrayList.add(new ScanItem(app.packageName, documentUri, "", 0L, 0L, DateFormatter.resolveMediaType(app.packageName)));
            }
        }
        // Type 0 selects every app type.
        if (isTypeSelected(0)) {
            return arrayList;
        }
        // Otherwise only items whose app type appears in scanTypes are kept; with scanTypes {2,
        // 4}, items typed 1 or 3 are dropped.
        ArrayList filtered = new ArrayList();
        Iterator itemIterator = arrayList.iterator();
        while (itemIterator.hasNext()) {
            ScanItem scanItem = (ScanItem) itemIterator.next();
            if (isTypeSelected(scanItem.appType)) {
                filtered.add(scanItem);
            }
        }
        return filtered;
    }

    /**
     * The worker loop each scanning thread runs until both queues are empty or the scan is
     * cancelled. Each pass takes at most one folder, puts its subfolders back on dirQueue and
     * hands other entries to onFileFound, then processes at most one queued file, so walking and
     * processing interleave. A worker can leave while another is still expanding a folder, because
     * it sees only the queues as they are at that moment.
     */
    public final void drainQueues() {
        while ((!this.dirQueue.isEmpty() || !this.fileQueue.isEmpty()) && !this.cancelled) {
            // Another worker may take the last folder first, so an empty poll is skipped.
            ScanItem dirItem;
            if ((dirItem = (ScanItem) this.dirQueue.poll()) != null) {
                if (!dirItem.isDocumentUri) {
                    File file = dirItem.file;
                    // A plain folder is listed only if it exists and is readable, writable,
                    // executable and a directory; failing any check, or getting a null listing,
                    // skips it without error.
                    if (file.exists() && file.canRead() && file.canWrite() && file.canExecute() && file.isDirectory()) {
                        File[] fileArray = file.listFiles();
                        if (fileArray != null) {
                            for (File child : fileArray) {
                                // Cancelling stops the listing in the middle of a folder, and the
                                // entries not yet handed on are not visited in this run.
                                if (this.cancelled) {
                                    break;
                                } else if (child != null && child.exists() && child.isDirectory()) {
                                    this.dirQueue.offer(new ScanItem(dirItem.packageName, child, dirItem.appType));
                                } else {
                                    onFileFound(new ScanItem(dirItem.packageName, child, dirItem.appType));
                                }
                            }
                        }
                    }
                } else {
                    Uri uri = dirItem.uri;
                    ContentResolver contentResolver = this.context.getContentResolver();
                    // Asks the provider for the folder's children, with the columns in the order
                    // read below by index: name, MIME type, document id, size, last-modified.
                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                    Cursor cursor = null;
                    try {
                        cursor = contentResolver.query(childrenUri, new String[]{"_display_name", "mime_type", "document_id", "_size", "last_modified"}, null, null, null);
                        while (cursor.moveToNext() && !this.cancelled) {
                            String displayName = cursor.getString(0);
                            String mimeType = cursor.getString(1);
                            String documentId = cursor.getString(2);
                            long size = cursor.getLong(3);
                            long lastModified = cursor.getLong(4);
                            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                            ScanItem scanItem = new ScanItem(dirItem.packageName, documentUri, displayName, lastModified, size, dirItem.appType);
                            // Providers mark folders with this MIME type. Those go back on
                            // dirQueue as tree document URIs, and every other entry goes to
                            // onFileFound with the provider's size and timestamp.
                            if (mimeType.equalsIgnoreCase("vnd.android.document/directory")) {
                                this.dirQueue.offer(scanItem);
                            } else {
                                onFileFound(scanItem);
                            }
                        }
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            if (this.cancelled) {
                break;
            }
            // Processing one file per pass keeps fileQueue from growing without bound while
            // folders are being expanded.
            if (!this.fileQueue.isEmpty()) {
                processNext();
            }
        }
    }

    /**
     * Takes all of pendingBatch under its lock, then labels each model. Types 1 to 4 use fixed
     * strings; other types use the package's entry in AppUtils.appNames, the package name with "com."
     * removed, or the "other" string when the package name is blank.
     */
    public final ArrayList takePendingModels() {
        // Copying and clearing under the lock lets flushBatch keep filling pendingBatch while the
        // labels below are computed without holding it.
        ArrayList models = new ArrayList();
        synchronized (this.pendingBatch) {
            models.addAll(this.pendingBatch);
            this.pendingBatch.clear();
        }
        Iterator it = models.iterator();
        while (it.hasNext()) {
            FileModel fileModel = (FileModel) it.next();
            fileModel.getSize();
            String packageName = fileModel.getPackageName();
            Context context = this.context;
            int appType = fileModel.getAppType();
            AppUtils.initStorage(context);
            String appTypeName;
            switch (appType) {
                case 1:
                    appTypeName = context.getString(R.string.app_album_recovery);
                    break;
                case 2:
                    appTypeName = context.getString(R.string.app_wechat);
                    break;
                case 3:
                    appTypeName = context.getString(R.string.app_qq);
                    break;
                case 4:
                    appTypeName = context.getString(R.string.app_album);
                    break;
                default:
                    if (!UiUtils.isBlank(packageName)) {
                        if (!AppUtils.appNames.containsKey(packageName)) {
                            // "com.example.app" becomes "example.app"; replace removes every
                            // "com." occurrence, not only a leading one.
                            appTypeName = packageName.replace("com.", "");
                            break;
                        } else {
                            appTypeName = (String) AppUtils.appNames.get(packageName);
                            break;
                        }
                    } else {
                        appTypeName = context.getString(R.string.app_other);
                        break;
                    }
            }
            fileModel.setAppTypeName(appTypeName);
        }
        models.size();
        return models;
    }

    /**
     * Clears queues, batches, counters and throttle timestamps left from any earlier run, then
     * returns the root items that ScanTask puts on dirQueue before starting workers.
     */
    public final List startScan() {
        this.dirQueue.clear();
        this.fileQueue.clear();
        this.batch.clear();
        this.fileCount.set(0);
        this.totalSize.set(0L);
        this.pendingBatch.clear();
        this.lastCountTime = 0L;
        this.lastNotifyTime = 0L;
        return collectFiles(this.scanType);
    }

    /**
     * A hook each subclass supplies; AudioScanner's version spins until its pendingFiles queue is
     * empty or the scan is cancelled.
     */
    public abstract void waitForQueue();

    /**
     * Moves finished models from batch to pendingBatch and posts a main-thread task with a flag
     * saying whether counts should refresh. Unforced calls return while a notification is pending
     * or within 1000 ms of lastNotifyTime. The count flag is true when forced, or when more than
     * 1000 ms have passed since lastCountTime and more than 4 files have been found; at fileCount
     * 3, an unforced flush posts models without a count refresh.
     */
    public final void flushBatch(boolean force) {
        if (!force && (this.notifyPending || System.currentTimeMillis() - this.lastNotifyTime < 1000)) {
            return;
        }
        // Returns before notifyPending is set, so an empty flush does not block later ones.
        if (this.batch.size() == 0 && this.pendingBatch.size() == 0) {
            return;
        }
        boolean notifyCount = System.currentTimeMillis() - this.lastCountTime > 1000 && this.fileCount.get() > 4 || force;
        // Set before posting, so a worker flushing in the meantime stops at the throttle check
        // instead of posting a second task.
        this.notifyPending = true;
        synchronized (this.batch) {
            // Under pendingBatch's lock too, the one takePendingModels reads it under.
            synchronized (this.pendingBatch) {
                this.pendingBatch.addAll(this.batch);
            }
            this.batch.clear();
        }
        if (mainExecutor == null) {
            mainExecutor = new MainThreadExecutor();
        }
        mainExecutor.execute(new com.google.android.exoplayer2.audio.MainThreadRunnable(1, this, notifyCount));
    }

    /**
     * A linear search of scanTypes. An empty array selects nothing, so collectFiles then returns
     * an empty list.
     */
    public final boolean isTypeSelected(int type) {
        int[] selectedTypes = this.scanTypes;
        for (int selected : selectedTypes) {
            if (selected == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the same as getDurationFromUri but for a filesystem path, giving 0 on any error and
     * always releasing the retriever.
     */
    public static long getDurationFromPath(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Throwable th) {
                th.printStackTrace();
                return 0L;
            }
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
