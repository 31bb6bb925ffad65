/*
 * Filters found files down to likely images and turns each accepted one into a FileModel that is
 * counted and batched. onFileFound queues items by size and name. processNext takes one item per
 * call and hands it to addModel unless the scan is cancelled. addModel keeps only files whose
 * dimensions give at least 10000 pixels. When the scan finishes with type 1 selected, three cache
 * recoveries run, and each reports its files through a ScanListener that calls addModel directly,
 * skipping the size and name filters.
 */
package album.scan;

import android.content.Context;

import cache.recovery.HuaweiOppoCacheRecovery;
import cache.recovery.VivoCacheRecovery;

import com.renrozo.core.album.model.FileModel;

import album.ui.ExportHost;

import album.item.ScanItem;

public final class ImageScanner extends FileScanner {
    /**
     * All three are created in the constructor, each with its own ScanListener mode, so
     * onScanFinish calls them without null checks.
     */
    public VivoCacheRecovery vivoRecovery;
    public HuaweiOppoCacheRecovery huaweiRecovery;
    public HuaweiOppoCacheRecovery oppoRecovery;

    @Override
    public final void onScanFinish() {
        if (isTypeSelected(1)) {
            vivoRecovery.recover(6000000);
            huaweiRecovery.recover(6000000);
            oppoRecovery.recover(1);
        }
    }

    @Override
    public final void waitForQueue() {
    }

    @Override
    public final void onFileFound(ScanItem file) {
        // Accepts sizes from 2048 bytes up to and including 100 MiB, and only names that
        // mayBeImage passes.
        long size = file.size;
        if (size >= 2048) {
            if (size <= 100L * 1024L * 1024L && ScanUtils.mayBeImage(file.fileName)) {
                fileQueue.offer(file);
            }
        }
    }

    @Override
    public final void processNext() {
        if (!this.cancelled) {
            // An empty queue yields null, and then nothing is built.
            ScanItem next = (ScanItem) this.fileQueue.poll();
            if (next == null) {
                return;
            }
            // Cancellation is checked again after polling, so a cancel that arrives between the
            // two checks drops the item just taken.
            if (!this.cancelled) {
                addModel(next);
            }
        }
    }

    public ImageScanner(Context context, int[] typesToScan, ExportHost scanListener) {
        super(1, context, scanListener, typesToScan);
        this.vivoRecovery = new VivoCacheRecovery(context, new ScanListener(this, 0));
        this.huaweiRecovery = new HuaweiOppoCacheRecovery(context, new ScanListener(this, 1), 0);
        this.oppoRecovery = new HuaweiOppoCacheRecovery(context, new ScanListener(this, 2), 1);
    }

    public final void addModel(ScanItem file) {
        FileModel model = new FileModel();
        model.setMediaType(scanType);
        model.setPackageName(file.packageName);
        model.setAppType(file.appType);
        model.setFileName(file.fileName);
        model.setLastModified(file.lastModified);
        model.setSize(file.size);
        model.setDocumentUri(file.isDocumentUri);
        if (file.isDocumentUri) {
            model.setFilePath(file.uri.toString());
        } else {
            model.setFilePath(file.file.getAbsolutePath());
        }
        // The dimensions come from fillImageInfo. For example, 100x100 = 10000 passes, while
        // 120x80 = 9600 drops the model.
        boolean ok = ScanUtils.fillImageInfo(context, model, file) && model.getWidth() * model.getHeight() >= 10000;
        if (!ok) {
            model = null;
        }
        if (model != null) {
            fileCount.addAndGet(1);
            totalSize.addAndGet(model.getSize());
            // The batch add is done under the batch lock, and flushBatch(false) runs after the
            // lock is released.
            synchronized (batch) {
                batch.add(model);
            }
            flushBatch(false);
        }
    }
}
