package androidx.appcompat.app;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.handlers.QqLoginListener;
import app.motion.DispatchRunnable;
import app.pay.ExportCallback;
import app.pay.ExportResult;
import app.pay.LoadingDialog;
import app.storage.AccountNavigator;
import app.tasks.ResponseRunnable;
import app.util.UiUtils;

import com.alibaba.fastjson.JSON;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.SettingFragment;
import com.renrozo.recovery.activity.WatermarkActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.HttpRequestListener;

/**
 * The app's listener for a few replies and saves; kind picks the case and target is cast to it:
 * 0 the "/app/l" reply of a QQ login (QqLoginListener): the user is stored and the login ends as
 * a WeChat one does (ResponseRunnable 5), a failure shows the login failure (run());
 * 1 compress save (CompressActivity) and 4 watermark save (WatermarkActivity): a loading dialog,
 * then the counts and the folder in a message, as the repair screen's save does;
 * 3 the "/app/cs" reply (SettingFragment): a toast either way.
 */
public final class ResultListener implements HttpRequestListener, ExportCallback, Runnable {
    public final int kind;
    public final Object target;

    public ResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 0: {
                AuthActivity activity = ((QqLoginListener) target).activity;
                if (activity.isFinishing()) {
                    return;
                }
                UserDto user = data == null ? null : JSON.toJavaObject((JSON) data, UserDto.class);
                if (user == null || !user.isLogin()) {
                    activity.runOnUiThread(this);
                    return;
                }
                UserContext.getInstance().setUser(activity, user);
                activity.runOnUiThread(new ResponseRunnable(5, activity));
                break;
            }
            case 3: {
                Activity activity = ((SettingFragment) target).getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new DispatchRunnable(15, activity, "提交成功，客服会尽快联系您"));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 0: {
                AuthActivity activity = ((QqLoginListener) target).activity;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(this);
                }
                break;
            }
            case 3: {
                Activity activity = ((SettingFragment) target).getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new DispatchRunnable(15, activity, message));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Kind 0 on the UI thread: the QQ login failed at the server.
     */
    @Override
    public void run() {
        ((QqLoginListener) target).activity.showLoginResult(false);
    }

    @Override
    public void onStart() {
        Activity activity = (Activity) target;
        if (activity.isFinishing()) {
            return;
        }
        switch (kind) {
            case 1: {
                CompressActivity compressActivity = (CompressActivity) target;
                compressActivity.dismissDialog();
                compressActivity.progressDialog = new LoadingDialog(compressActivity);
                compressActivity.progressDialog.show();
                break;
            }
            default:
                ((WatermarkActivity) target).showDialog();
                break;
        }
    }

    @Override
    public void onProgress(@NonNull ExportResult exportResult) {
    }

    @Override
    public void onFailure(@NonNull String errorMessage) {
        Activity activity = (Activity) target;
        if (activity.isFinishing()) {
            return;
        }
        dismissDialog();
        UiUtils.showToast(activity, errorMessage);
    }

    @Override
    public void onComplete(@NonNull String path, @NonNull ExportResult result) {
        Activity activity = (Activity) target;
        if (activity.isFinishing()) {
            return;
        }
        dismissDialog();
        AccountNavigator.showExportResult(activity, path, result);
    }

    public void dismissDialog() {
        if (kind == 1) {
            ((CompressActivity) target).dismissDialog();
        } else {
            ((WatermarkActivity) target).dismissDialog();
        }
    }
}
