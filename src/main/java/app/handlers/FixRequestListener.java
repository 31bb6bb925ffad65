/*
 * Network and export callbacks for FixActivity, split by action. Action 0 downloads a repaired
 * file whose server path arrives in onSuccess, and any other action handles a JSON reply. onStart
 * shows a fresh LoadingDialog. Success and error outcomes go to the UI thread through runnables
 * that carry this listener, with a code choosing the step. onComplete reports an export's success
 * and failure counts together with the save folder.
 */
package app.handlers;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.FixActivity;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.web.HttpRequestListener;

import java.io.File;

import app.motion.DispatchRunnable;
import app.pay.ExportCallback;
import app.pay.ExportResult;
import app.pay.LoadingDialog;
import app.storage.AccountNavigator;
import app.storage.StorageUtils;
import app.tasks.ResponseRunnable;
import app.util.UiUtils;

public final class FixRequestListener implements HttpRequestListener, ExportCallback {
    public final FixActivity activity;
    public final int action;// 0: download the repaired file, otherwise: handle the JSON reply

    public FixRequestListener(FixActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onStart() {
        if (this.activity.isFinishing()) {
            return;
        }

        // Dismissing any earlier dialog first keeps one loading dialog open at a time and keeps
        // the field pointing at it.
        Dialog loadingDialog = this.activity.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
        (this.activity.loadingDialog = new LoadingDialog(this.activity)).show();
    }

    @Override
    public void onSuccess(Object o) {
        switch (this.action) {
            case 0:
                String path = (String) o;
                if (this.activity.isFinishing()) {
                    return;
                }

                // The raw server path is kept in remark before it is turned into a full address
                // below.
                this.activity.remark = path;

                // Any previous result file is deleted before its path is replaced, so repeated
                // repairs don't pile up in the cache.
                if (!UiUtils.isBlank(this.activity.resultPath)) {
                    File oldFile = new File(this.activity.resultPath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }

                String fileName = StorageUtils.getFileNameOrDefault(path);
                // The file is saved in a temp folder under the external cache directory, named
                // after the last part of the server path.
                String folder = String.format("%s/%s", this.activity.getExternalCacheDir(), "temp");
                this.activity.resultPath = String.format("%s/%s", folder, fileName);
                // Backslashes become slashes and a leading slash is added if missing. So
                // 'out\a.jpg' and '/out/a.jpg' both become '/out/a.jpg', appended to a host that a
                // system property can override.
                String suffix = path.replace("\\", "/");
                path = System.getProperty("recovery.result.host", "https://www.app-server.example") + (!suffix.startsWith("/") ? "/" + suffix : suffix);
                // The download returns whether it succeeded. The activity is checked again
                // afterwards because it may have closed in the meantime.
                final boolean downloaded = ApiRequest.download(path, folder, fileName);
                if (this.activity.isFinishing()) {
                    return;
                }

                // Code 2, with this listener and the flag, hands the download outcome to the UI
                // thread.
                this.activity.runOnUiThread(new com.google.android.exoplayer2.audio.MainThreadRunnable(2, this, downloaded));
                break;
            default:
                JSON json = (JSON) o;
                if (this.activity.isFinishing()) {
                    return;
                }

                this.activity.runOnUiThread(new ResponseRunnable(6, this));
                break;
        }
    }

    @Override
    public void onError(int code, String error) {
        switch (this.action) {
            case 0:
                // Codes 13 and 14 keep download errors apart from JSON request errors.
                this.activity.runOnUiThread(new DispatchRunnable(13, this, error));
                break;
            default:
                this.activity.runOnUiThread(new DispatchRunnable(14, this, error));
                break;
        }
    }

    @Override
    public void onFailure(String error) {
        if (this.activity.isFinishing()) {
            return;
        }

        UiUtils.showToast(this.activity, error);
        this.activity.dismissLoading();
    }

    @Override
    public void onProgress(ExportResult result) {
    }

    @Override
    public void onComplete(String path, ExportResult result) {
        if (this.activity.isFinishing()) {
            return;
        }

        this.activity.dismissLoading();
        String saveInfo;
        // For example, 3 saved and 1 failed gives the mixed message, while 0 saved reports failure
        // whatever the fail count.
        if (result.failCount > 0 && result.successCount > 0) {
            saveInfo = String.format(this.activity.getString(R.string.export_success_fail), result.successCount, result.failCount);
        } else if (result.successCount > 0) {
            saveInfo = this.activity.getString(R.string.export_success);
        } else {
            saveInfo = this.activity.getString(R.string.export_fail);
        }

        AccountNavigator.showMessage(this.activity, String.format("%s\r\n文件保存目录\r\n%s", saveInfo, path), null);
    }
}
