/*
 * Runs one of three scan kinds chosen by the mode given to the constructor: mode 0 finds images,
 * mode 1 finds documents, and any other value finds video-like files. Each hook switches on the
 * mode. onFileFound filters by size and extension into the shared fileQueue, and processNext takes
 * one item. addModel then builds a FileModel, through fillImageInfo in mode 0 or buildModel
 * otherwise, before counting it and adding it to the batch. In mode 0, collectFiles replaces the
 * inherited file list with a classified list of top-level media folders.
 */
package album.scan;

import android.content.Context;

import app.storage.DateFormatter;
import app.storage.StorageUtils;
import app.util.AppUtils;
import app.util.UiUtils;

import album.ui.ExportHost;

import com.renrozo.core.album.model.FileModel;
import com.renrozo.core.scan.NativeAlgorithm;

import album.item.ScanItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class MultiModeScanner extends FileScanner {

    /**
     * Fixed at construction and read by every switch below. Any value other than 0 or 1 takes the
     * default branches.
     */
    public final int mode;

    public MultiModeScanner(int scanMode, Context context, ExportHost exportHost, int[] types) {
        // The scan type passed to FileScanner follows the mode: 1 gives 4, 2 gives 2, and any
        // other value, including 0, gives 5.
        super(scanMode == 1 ? 4 : (scanMode == 2 ? 2 : 5), context, exportHost, types);
        this.mode = scanMode;
    }

    @Override
    public final void onScanFinish() {
    }

    @Override
    public final void waitForQueue() {
    }

    @Override
    public final void onFileFound(ScanItem scanItem) {
        boolean accepted = true;
        // The default label sits between case 1 and case 0, but cases still match by value. Each
        // branch returns, so no case falls into the next.
        switch (this.mode) {
            case 1:
                // Documents under 5 KiB (5120 bytes) are dropped. Larger ones need an extension on
                // the document list, tested with hasExtension.
                if (scanItem.size < 5 * 1024) {
                    accepted = false;
                }
                if (!accepted) {
                    return;
                }
                if (ScanUtils.hasExtension(scanItem.fileName, ScanUtils.documentExtensions)) {
                    fileQueue.offer(scanItem);
                    return;
                }
                return;
            default:
                long size = scanItem.size;
                // The default branch needs at least 100 KiB (102400 bytes) and sets no upper
                // bound.
                if (size < 100 * 1024) {
                    accepted = false;
                }
                if (!accepted) {
                    return;
                }
                // Unlike mayBeImage, the list checks below use equals, so an extension is rejected
                // only when it exactly matches a lowercase list entry.
                String fileExtension = StorageUtils.getFileExtension(scanItem.fileName);
                // Files without a usable extension are queued so their header can be checked
                if (!UiUtils.isBlank(fileExtension) && fileExtension.length() <= 10) {
                    // An extension of exactly "0" is rejected outright.
                    if (fileExtension.equals("0")) {
                        accepted = false;
                    } else {
                        // This loop has no early exit and always walks the whole cache list. The
                        // later loops stop at the first hit by pushing the index past the end.
                        for (int i = 0; i < ScanUtils.cacheExtensions.length; i++) {
                            if (ScanUtils.cacheExtensions[i].equals(fileExtension)) {
                                accepted = false;
                            }
                        }
                        if (accepted) {
                            int i2 = 0;
                            while (i2 < ScanUtils.imageExtensions.length) {
                                if (ScanUtils.imageExtensions[i2].equals(fileExtension)) {
                                    accepted = false;
                                    i2 = ScanUtils.imageExtensions.length;
                                }
                                i2++;
                            }
                        }
                        if (accepted) {
                            int i3 = 0;
                            while (i3 < ScanUtils.audioExtensions.length) {
                                if (ScanUtils.audioExtensions[i3].equals(fileExtension)) {
                                    accepted = false;
                                    i3 = ScanUtils.audioExtensions.length;
                                }
                                i3++;
                            }
                        }
                        if (accepted) {
                            int i4 = 0;
                            while (i4 < ScanUtils.documentExtensions.length) {
                                if (ScanUtils.documentExtensions[i4].equals(fileExtension)) {
                                    accepted = false;
                                    i4 = ScanUtils.documentExtensions.length;
                                }
                                i4++;
                            }
                        }
                    }
                }
                // The video list isn't consulted here, so any extension on none of the cache,
                // image, audio or document lists, including a video one, is queued.
                if (!accepted) {
                    return;
                }
                fileQueue.offer(scanItem);
                return;
            case 0:
                // Mode 0 keeps sizes from 2048 bytes through 100 MiB (104857600 bytes).
                if (scanItem.size < 2 * 1024) {
                    accepted = false;
                }
                if (!(accepted && scanItem.size <= 100 * 1024 * 1024)) {
                    return;
                }
                // mayBeImage returns true for any extension not on the cache, audio, document or
                // video lists, so images and unknown types are queued.
                if (ScanUtils.mayBeImage(scanItem.fileName)) {
                    fileQueue.offer(scanItem);
                    return;
                }
                return;
        }
    }

    @Override
    public final void processNext() {
        switch (this.mode) {
            case 1:
                // Mode 1 polls even after a cancel and may get null from an empty queue.
                // buildModel returns null for null, so nothing is added in that case.
                ScanItem scanItem = (ScanItem) this.fileQueue.poll();
                if (!this.cancelled) {
                    addModel(scanItem);
                }
                return;
            case 0:
                // Cancellation is checked before and after polling, so a cancel stops further work
                // without building the item just taken.
                if (!this.cancelled) {
                    ScanItem scanItem2 = (ScanItem) this.fileQueue.poll();
                    if (scanItem2 != null && !this.cancelled) {
                        addModel(scanItem2);
                    }
                }
                return;
            default:
                // The default mode polls and builds without checking cancelled. A null from an
                // empty queue again makes buildModel return null.
                addModel((ScanItem) this.fileQueue.poll());
                return;
        }
    }

    public final void addModel(ScanItem scanItem) {
        // Every mode except 0 shares one path through buildModel, while mode 0 builds an image
        // model inline.
        switch (this.mode) {
            case 1:
                FileModel documentModel = buildModel(scanItem);
                if (documentModel != null) {
                    // Count, total size and batch change only for a non-null model. The batch add
                    // is locked, and flushBatch(false) follows outside the lock.
                    fileCount.addAndGet(1);
                    totalSize.addAndGet(documentModel.getSize());
                    synchronized (batch) {
                        batch.add(documentModel);
                    }
                    flushBatch(false);
                    return;
                }
                return;
            default:
                FileModel videoModel = buildModel(scanItem);
                if (videoModel != null) {
                    fileCount.addAndGet(1);
                    totalSize.addAndGet(videoModel.getSize());
                    synchronized (batch) {
                        batch.add(videoModel);
                    }
                    flushBatch(false);
                    return;
                }
                return;
            case 0:
                FileModel imageModel = null;
                // Unlike ImageScanner.addModel, no minimum pixel count applies here: any model
                // that fillImageInfo accepts is kept.
                if (scanItem != null) {
                    FileModel candidate = new FileModel();
                    candidate.setMediaType(scanType);
                    candidate.setPackageName(scanItem.packageName);
                    candidate.setAppType(scanItem.appType);
                    candidate.setFileName(scanItem.fileName);
                    candidate.setLastModified(scanItem.lastModified);
                    candidate.setSize(scanItem.size);
                    candidate.setDocumentUri(scanItem.isDocumentUri);
                    // A document-URI item stores its URI string as the path, and a file item
                    // stores its absolute path.
                    if (scanItem.isDocumentUri) {
                        candidate.setFilePath(scanItem.uri.toString());
                    } else {
                        candidate.setFilePath(scanItem.file.getAbsolutePath());
                    }
                    if (ScanUtils.fillImageInfo(context, candidate, scanItem)) {
                        imageModel = candidate;
                    }
                }
                if (imageModel != null) {
                    fileCount.addAndGet(1);
                    totalSize.addAndGet(imageModel.getSize());
                    synchronized (batch) {
                        batch.add(imageModel);
                    }
                    flushBatch(false);
                    return;
                }
                return;
        }
    }

    public final FileModel buildModel(ScanItem scanItem) {
        InputStream inputStream = null;
        // Returns null for a null item in every mode. In the default mode it also returns null for
        // a file not judged to be video, or one with no positive duration.
        switch (this.mode) {
            case 1:
                if (scanItem == null) {
                    return null;
                }
                FileModel fileModel = new FileModel();
                fileModel.setMediaType(scanType);
                fileModel.setPackageName(scanItem.packageName);
                // 1006 stays for a blank name or any suffix not tested below. For example,
                // "Report.DOCX" lowercases to "report.docx" and gets 1002, while "notes.txt" keeps
                // 1006.
                int documentType = 1006;
                boolean isBlank = UiUtils.isBlank(scanItem.fileName);
                if (!isBlank) {
                    String lowerCase = scanItem.fileName.toLowerCase();
                    if (lowerCase.endsWith(".pdf")) {
                        documentType = 1001;
                    } else if (lowerCase.endsWith(".doc") || lowerCase.endsWith(".docx")) {
                        documentType = 1002;
                    } else if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlsx")) {
                        documentType = 1003;
                    } else if (lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pptx")) {
                        documentType = 1004;
                    } else if (lowerCase.endsWith(".wps")) {
                        documentType = 1005;
                    }
                }
                // In mode 1, appType carries the document code rather than the item's own appType.
                fileModel.setAppType(documentType);
                fileModel.setFileName(scanItem.fileName);
                fileModel.setLastModified(scanItem.lastModified);
                fileModel.setSize(scanItem.size);
                fileModel.setDocumentUri(scanItem.isDocumentUri);
                if (scanItem.isDocumentUri) {
                    fileModel.setFilePath(scanItem.uri.toString());
                    return fileModel;
                }
                fileModel.setFilePath(scanItem.file.getAbsolutePath());
                return fileModel;
            default:
                if (scanItem == null) {
                    return null;
                }
                boolean isVideo = false;
                // A video extension decides at once without opening the file. Otherwise the first
                // 12 bytes of the file are checked.
                if (ScanUtils.hasExtension(scanItem.fileName, ScanUtils.videoExtensions)) {
                    isVideo = true;
                } else {
                    // No video extension: check the file header instead
                    try {
                        if (scanItem.isDocumentUri) {
                            // Without a context a URI item isn't opened, so inputStream stays null
                            // and the item counts as not video.
                            if (context != null) {
                                inputStream = context.getContentResolver().openInputStream(scanItem.uri);
                            }
                        } else {
                            if (!(scanItem.file == null || !scanItem.file.exists())) {
                                inputStream = new FileInputStream(scanItem.file);
                            }
                        }
                        // At least 12 bytes must be reported available and then actually read. A
                        // smaller file or a short read leaves isVideo false.
                        if (inputStream != null && inputStream.available() >= 12) {
                            byte[] header = new byte[12];
                            if (inputStream.read(header) >= 12) {
                                isVideo = NativeAlgorithm.isVideoMagicNumber(header);
                            }
                        }
                        // The stream is closed on every exit: here after a normal read, in the
                        // Exception handler, and in the Throwable handler before the rethrow.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        // A failure while opening or reading is logged, and the item counts as not
                        // video.
                        e.printStackTrace();
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Throwable t) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        throw t;
                    }
                }
                if (!isVideo) {
                    return null;
                }
                FileModel videoModel = new FileModel();
                videoModel.setMediaType(scanType);
                videoModel.setPackageName(scanItem.packageName);
                videoModel.setAppType(scanItem.appType);
                videoModel.setFileName(scanItem.fileName);
                videoModel.setLastModified(scanItem.lastModified);
                videoModel.setSize(scanItem.size);
                videoModel.setDocumentUri(scanItem.isDocumentUri);
                if (scanItem.isDocumentUri) {
                    String uriString = scanItem.uri.toString();
                    // The duration is read from the URI or the path. A result of 0 or less makes
                    // the method return null, so a file with a video extension but no readable
                    // duration is dropped.
                    videoModel.setDuration(FileScanner.getDurationFromUri(context, scanItem.uri));
                    videoModel.setFilePath(uriString);
                } else {
                    String absolutePath = scanItem.file.getAbsolutePath();
                    videoModel.setDuration(FileScanner.getDurationFromPath(absolutePath));
                    videoModel.setFilePath(absolutePath);
                }
                return videoModel.getDuration() > 0 ? videoModel : null;
        }
    }

    @Override
    public final ArrayList collectFiles(int scanType) {
        switch (this.mode) {
            case 0:
                // Only mode 0 replaces the inherited collection, and the scanType argument is not
                // used on that path.
                return listMediaDirs();
            default:
                return super.collectFiles(scanType);
        }
    }

    /**
     * Builds the mode 0 roots from the first level of each writable storage directory, skipping
     * files at that level. Each ScanItem gets an empty first argument and a third argument chosen
     * by the kind of folder.
     */
    private ArrayList listMediaDirs() {
        ArrayList arrayList = new ArrayList();
        for (File storageDir : AppUtils.getWritableStorageDirs(context)) {
            File[] topDirs = storageDir.listFiles();
            if (topDirs != null) {
                for (File topDir : topDirs) {
                    if (topDir.isDirectory()) {
                        String dirName = topDir.getName().toLowerCase();
                        boolean excluded = false;
                        // Folders named in ignoredDirNames, and "android", are skipped regardless
                        // of case.
                        for (String excludedName : DateFormatter.ignoredDirNames) {
                            if (excludedName.equalsIgnoreCase(dirName)) {
                                excluded = true;
                                break;
                            }
                        }
                        if (!excluded && !dirName.equalsIgnoreCase("android")) {
                            // 65535 is the largest char value and matches no case below, so an
                            // unlisted name reaches the default branch.
                            char dirKind = 65535;
                            // dirName is already lowercased, so each label must be lowercase to
                            // match. The escaped labels match as they stand.
                            switch (dirName) {
                                case "tencent":
                                    dirKind = 0;
                                    break;
                                case "\u76f8\u673a":
                                    dirKind = 3;
                                    break;
                                case "camera":
                                    dirKind = 1;
                                    break;
                                case "\u7167\u7247":
                                    dirKind = 4;
                                    break;
                                case "pictures":
                                    dirKind = 2;
                                    break;
                                case "dcim":
                                    dirKind = 5;
                                    break;
                            }
                            switch (dirKind) {
                                case 0:
                                    // For the tencent folder, each child that isn't a file is
                                    // listed: "micromsg" (any case) with 2, any other child with
                                    // 3. The tencent folder itself is not listed.
                                    File[] tencentDirs = topDir.listFiles();
                                    if (!(tencentDirs == null || tencentDirs.length == 0)) {
                                        for (File tencentDir : tencentDirs) {
                                            if (!tencentDir.isFile()) {
                                                if (tencentDir.getName().toLowerCase().equalsIgnoreCase("micromsg")) {
                                                    arrayList.add(new ScanItem("", tencentDir, 2));
                                                } else {
                                                    arrayList.add(new ScanItem("", tencentDir, 3));
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // For camera, pictures, dcim and the two escaped labels, only
                                    // subfolders are listed, not the top folder or files directly
                                    // inside it. A folder named "weixin" gets 2, a name starting
                                    // with a dot gets 1, and any other gets 4. For example,
                                    // DCIM/Camera becomes ScanItem("", Camera, 4).
                                    File[] albumDirs = topDir.listFiles();
                                    if (!(albumDirs == null || albumDirs.length == 0)) {
                                        for (File albumDir : albumDirs) {
                                            if (albumDir.isDirectory()) {
                                                if (albumDir.getName().equalsIgnoreCase("weixin")) {
                                                    arrayList.add(new ScanItem("", albumDir, 2));
                                                } else if (albumDir.getName().startsWith(".")) {
                                                    arrayList.add(new ScanItem("", albumDir, 1));
                                                } else {
                                                    arrayList.add(new ScanItem("", albumDir, 4));
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    // An unclassified folder is listed itself, with 4 when its
                                    // name matches mediaDirNames, else 1 when it starts with a
                                    // prefix from hiddenDirNames, else 5.
                                    boolean matched = false;
                                    String[] mediaDirs = AppUtils.mediaDirNames;
                                    int length = mediaDirs.length;
                                    int i = 0;
                                    while (true) {
                                        if (i >= length) {
                                            break;
                                        } else if (dirName.equalsIgnoreCase(mediaDirs[i])) {
                                            matched = true;
                                            break;
                                        } else {
                                            i++;
                                        }
                                    }
                                    if (!matched) {
                                        // dirName is already lowercase, so startsWith matches only
                                        // prefixes written in lowercase.
                                        String lowerName = dirName.toLowerCase();
                                        String[] hiddenPrefixes = AppUtils.hiddenDirNames;
                                        int length2 = hiddenPrefixes.length;
                                        int i2 = 0;
                                        while (true) {
                                            if (i2 >= length2) {
                                                break;
                                            } else if (lowerName.startsWith(hiddenPrefixes[i2])) {
                                                matched = true;
                                                break;
                                            } else {
                                                i2++;
                                            }
                                        }
                                        if (matched) {
                                            arrayList.add(new ScanItem("", topDir, 1));
                                            break;
                                        } else {
                                            arrayList.add(new ScanItem("", topDir, 5));
                                            break;
                                        }
                                    } else {
                                        arrayList.add(new ScanItem("", topDir, 4));
                                        break;
                                    }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
