package ui;

import android.content.DialogInterface;

import album.ui.ExportHost;

/**
 * Runs when the scan summary message is closed: brings the grid back to its first item, where the
 * sorted results start.
 */
public final class ScanResultCallback implements DialogInterface.OnDismissListener {
    public final ExportHost host;

    public ScanResultCallback(ExportHost host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!host.activity.isFinishing()) {
            host.activity.mediaPanel.recyclerView.scrollToPosition(0);
        }
    }
}
