/*
 * Filters scanned entries down to audio files and turns each queued one into a FileModel with its
 * media type, source package, app type, size, path and playback duration. FileScanner.drainQueues
 * calls onFileFound for every listed entry and calls processNext while fileQueue holds items, so
 * both run on several worker threads at once. Each finished model is counted, added to the shared
 * batch under that list's lock, and offered to flushBatch, which throttles how often results reach
 * the main thread.
 */
package album.scan;

import android.content.Context;

import app.util.UiUtils;

import album.ui.ExportHost;

import com.renrozo.core.album.model.FileModel;

import album.item.ScanItem;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class AudioScanner extends FileScanner {
    public ConcurrentLinkedQueue pendingFiles = new ConcurrentLinkedQueue();

    public AudioScanner(Context context, int[] scanTypes, ExportHost listener) {
        // Passes 3 as this scanner's scanType, which is written into every model it builds and
        // makes ScanTask use a pool of two worker threads.
        super(3, context, listener, scanTypes);
    }

    @Override
    public final void onFileFound(ScanItem item) {
        long size = item.size;
        // Entries below 5120 bytes are dropped before the extension is even checked, so a
        // 4096-byte clip never reaches the queue.
        if (size < 5120L) {
            return;
        }
        if (!ScanUtils.hasExtension(item.fileName, ScanUtils.audioExtensions)) {
            return;
        }
        this.fileQueue.offer(item);
    }

    @Override
    public final void processNext() {
        // Another worker may have taken the last queued item first; a null poll leaves fileModel
        // null, so nothing is counted or batched.
        ScanItem scanItem = (ScanItem) this.fileQueue.poll();
        if (this.cancelled) {
            return;
        }
        FileModel fileModel;
        if (scanItem == null) {
            fileModel = null;
        } else {
            fileModel = new FileModel();
            fileModel.setMediaType(this.scanType);
            fileModel.setPackageName(scanItem.packageName);
            fileModel.setAppType(scanItem.appType);
            fileModel.setFileName(scanItem.fileName);
            fileModel.setLastModified(scanItem.lastModified);
            fileModel.setSize(scanItem.size);
            fileModel.setDocumentUri(scanItem.isDocumentUri);
            String fileName = fileModel.getFileName();
            if (!UiUtils.isBlank(fileName)) {
                int lastIndexOf = fileName.lastIndexOf(".");
                if (lastIndexOf != -1 && lastIndexOf != fileName.length() - 1) {
                    String extension = fileName.substring(lastIndexOf + 1).toLowerCase();
                    if (!"amr".equals(extension)) {
                        "slk".equals(extension);
                    }
                }
            }
            // Document entries, as produced from tree URIs, read their duration through the
            // content resolver and store the URI string as the path; plain files use the absolute
            // path. Either helper yields 0 when the duration can't be read.
            if (scanItem.isDocumentUri) {
                String uriString = scanItem.uri.toString();
                fileModel.setDuration(FileScanner.getDurationFromUri(this.context, scanItem.uri));
                fileModel.setFilePath(uriString);
            } else {
                String absolutePath = scanItem.file.getAbsolutePath();
                fileModel.setDuration(FileScanner.getDurationFromPath(absolutePath));
                fileModel.setFilePath(absolutePath);
            }
        }
        if (fileModel != null) {
            // The counters are atomics because several workers run processNext at the same time,
            // and batch is locked because flushBatch empties it from whichever thread flushes.
            // flushBatch(false) passes the batch on only when no notification is pending and a
            // second has passed since the last one.
            this.fileCount.addAndGet(1);
            this.totalSize.addAndGet(fileModel.getSize());
            synchronized (this.batch) {
                this.batch.add(fileModel);
            }
            flushBatch(false);
        }
    }

    @Override
    public final void waitForQueue() {
        // Busy-waits until the pending queue drains or the scan is cancelled.
        while (!this.pendingFiles.isEmpty() && !this.cancelled) {
        }
    }

    @Override
    public final void onScanFinish() {
    }
}
