package album.ui;

import androidx.annotation.NonNull;

import app.pay.ExportCallback;
import app.pay.ExportResult;
import app.pay.LoadingDialog;
import app.storage.AccountNavigator;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.core.album.model.FileModel;
import com.renrozo.recovery.R;

import java.util.List;

/**
 * The album screen's callbacks, told apart by kind: 0 receives the scan (its start and the batches
 * of files found), 1 the export of the checked files and 2 their deletion. Every call arrives on
 * the main thread.
 */
public final class ExportHost implements ExportCallback {
    public final AlbumActivity activity;
    public final int kind;

    public ExportHost(AlbumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Kind 0 shows the scan strip; kinds 1 and 2 open the progress dialog, replacing any earlier
     * one.
     */
    @Override
    public void onStart() {
        if (activity.isFinishing()) {
            return;
        }
        if (kind == 0) {
            activity.mediaPanel.setLoading(true);
            return;
        }
        activity.dismissProgress();
        activity.progressDialog = new LoadingDialog(activity);
        activity.progressDialog.show();
    }

    /**
     * Kind 0: a batch of files found by the scan. It joins allFiles and displayFiles (no filter can
     * be chosen while scanning), the adapter is pointed at displayFiles, and the totals are kept in
     * foundCount and foundSize (bytes). The count line is refreshed only when updateCount is set.
     */
    public void onScanResult(List models, boolean updateCount) {
        if (activity.isFinishing() || models == null) {
            return;
        }
        for (Object model : models) {
            activity.foundSize += ((FileModel) model).getSize();
        }
        activity.allFiles.addAll(models);
        activity.displayFiles.addAll(models);
        activity.foundCount = activity.allFiles.size();
        FileAdapter adapter = activity.mediaPanel.adapter;
        adapter.files = activity.displayFiles;
        adapter.notifyDataSetChanged();
        if (updateCount) {
            activity.mediaPanel.updateScanCount(activity.foundCount, activity.foundSize);
        }
    }

    /**
     * Shows "done/total", failures counted as done.
     */
    @Override
    public void onProgress(@NonNull ExportResult result) {
        LoadingDialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.messageView.setText(String.format("%d/%d", result.successCount + result.failCount, result.total));
        }
    }

    @Override
    public void onFailure(@NonNull String errorMessage) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgress();
        AccountNavigator.showMessage(activity, errorMessage, null);
    }

    /**
     * End of an export: the closing message.
     */
    @Override
    public void onComplete(@NonNull String path, @NonNull ExportResult result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissProgress();
        AccountNavigator.showExportResult(activity, path, result);
    }
}
