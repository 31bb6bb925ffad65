/*
 * Delivers one ExportCallback event for a MediaExporter, chosen by kind, and reads the exporter's
 * counters when it runs rather than when it was created.
 */
package app.pay;

import com.renrozo.recovery.R;

import app.storage.StorageUtils;

public final class ExportCallbackRunnable implements Runnable {

    public final MediaExporter exporter;

    @Override
    public void run() {
        // 0 means start, 1 an out-of-space failure, 2 progress, and any other value completion.
        switch (kind) {
            default:
                // The storage root is removed wherever it appears in the path: if the root is
                // /sdcard, then /sdcard/Export becomes /Export.
                exporter.callback.onComplete(exporter.outputDir.replace(StorageUtils.getExternalStoragePath(), ""),
                    new ExportResult(exporter.successCount.get(), exporter.failCount.get(), exporter.total, exporter));
            break;
            case 1:
                exporter.callback.onFailure(exporter.context.getString(R.string.export_no_space));
            break;
            case 2:
                exporter.callback.onProgress(new ExportResult(exporter.successCount.get(), exporter.failCount.get(), exporter.total, exporter));
            break;
            case 0:
                exporter.callback.onStart();
            break;
        }
    }

    public ExportCallbackRunnable(MediaExporter exporter, int kind) {
        this.kind = kind;
        this.exporter = exporter;
    }

    public final int kind;

}
