/*
 * Acts for a MediaExporter whose callback must be an ExportHost: kind 0 forwards the start event,
 * and any other kind writes processed-of-total text into the host activity's progress dialog.
 */
package app.pay;

import album.ui.ExportHost;

public final class ExportProgressRunnable implements Runnable {

    public final MediaExporter exporter;

    @Override
    public void run() {
        switch (kind) {
            default:
                final int successCount = exporter.successCount.get();
                final int failCount = exporter.failCount.get();
                final int total = exporter.total;
                final LoadingDialog dialog = ((ExportHost) exporter.callback).activity.progressDialog;
                // If there is no progress dialog, nothing is shown and the counts are dropped.
                if (null != dialog) {
                    // Failures count as processed: 7 successes and 2 failures out of 20 show as
                    // 9/20.
                    final String message = String.format("%d/%d", successCount + failCount, total);
                    dialog.messageView.setText(message);
                }
            break;
            case 0:
                ((ExportHost)exporter.callback).onStart();
            break;
        }
    }

    public ExportProgressRunnable(MediaExporter exporter, int kind) {
        this.kind = kind;
        this.exporter = exporter;
    }
    public final int kind;
}
