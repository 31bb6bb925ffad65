/*
 * Every callback works on the target's progressDialog field. onStart swaps in a new dialog,
 * onProgress writes counts into it, and onFailure and onComplete dismiss and clear it before
 * showing a message. A finishing screen gets no dialogs.
 */
package ui;

import androidx.annotation.NonNull;

import app.pay.ExportResult;
import app.pay.LoadingDialog;
import app.storage.AccountNavigator;

import com.renrozo.core.album.app.VideoDetailActivity;
import com.renrozo.recovery.R;

/**
 * Export callback of a viewer screen. Kind 2, the only kind built, serves VideoDetailActivity: a
 * progress dialog while the video is copied, then a message with the result and the folder.
 */
public final class ExportCallback implements app.pay.ExportCallback {
    public final int kind;
    public final Object target;

    public ExportCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStart() {
        VideoDetailActivity activity = (VideoDetailActivity) target;
        if (activity.isFinishing()) {
            return;
        }
        // A dialog still open from an earlier export is dismissed, so only one shows at a time.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = new LoadingDialog(activity);
        activity.progressDialog.show();
    }

    @Override
    public void onProgress(@NonNull ExportResult result) {
        // No finishing check here. A null dialog, before onStart or after dismissProgress, is
        // simply skipped.
        LoadingDialog dialog = ((VideoDetailActivity) target).progressDialog;
        if (dialog != null) {
            // Successes plus failures over the total, so 3 copied and 1 failed out of 10 shows
            // "4/10".
            dialog.messageView.setText(String.format("%d/%d", result.successCount + result.failCount, result.total));
        }
    }

    @Override
    public void onFailure(@NonNull String errorMessage) {
        VideoDetailActivity activity = (VideoDetailActivity) target;
        if (activity.isFinishing()) {
            return;
        }
        dismissProgress(activity);
        AccountNavigator.showMessage(activity, errorMessage, null);
    }

    @Override
    public void onComplete(@NonNull String path, @NonNull ExportResult result) {
        VideoDetailActivity activity = (VideoDetailActivity) target;
        if (activity.isFinishing()) {
            return;
        }
        dismissProgress(activity);
        AccountNavigator.showExportResult(activity, path, result);
    }

    private static void dismissProgress(VideoDetailActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field lets later onProgress calls skip the update, and the next onStart
            // finds nothing to dismiss.
            activity.progressDialog = null;
        }
    }
}
