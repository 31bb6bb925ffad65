package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.MainFragment;
import com.renrozo.recovery.activity.PayActivity;

import album.ui.CancelDialogListener;
import app.handlers.ChargeRequestListener;
import app.handlers.FixRequestListener;
import app.handlers.PayResponseListener;
import app.pay.ConfirmDialog;
import app.util.AppUtils;
import app.util.UiUtils;

/**
 * UI-thread step after a reply or a layout pass. kind picks the job and target is cast to what that
 * job expects: 5 AuthActivity (login done), 6 FixRequestListener (report sent), 7
 * MainFragment (first-run guide), 8 PayResponseListener (refresh the pay lists), any other
 * ChargeRequestListener (dismiss the pay loading dialog).
 */
public final class ResponseRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ResponseRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                // The login reply (WXEntryActivity, or ResultListener kind 0 for QQ) has already stored the
                // user, so only the result and the close remain.
                AuthActivity authActivity = (AuthActivity) target;
                if (authActivity.isFinishing()) {
                    return;
                }
                authActivity.showLoginResult(true);
                authActivity.finish();
                return;
            case 6:
                FixRequestListener fixListener = (FixRequestListener) target;
                UiUtils.showToast(fixListener.activity, "举报成功，我们会尽快处理");
                return;
            case 7:
                MainFragment fragment = (MainFragment) target;
                Context context = fragment.getContext();
                // The fragment may have detached before the post ran.
                if (context == null) {
                    return;
                }
                // Written before showing, so the guide appears only once.
                AppUtils.initStorage(context);
                SharedPreferences.Editor editor = AppUtils.prefs.edit();
                editor.putInt("pref.guide.1", 1);
                editor.apply();
                String message = String.format("点击“%s”，%s", context.getString(R.string.feature_album_recovery), context.getString(R.string.home_rec_main_hint));
                ConfirmDialog dialog = new ConfirmDialog(context, message, 1);
                dialog.setCommitButton(context.getString(R.string.dialog_sure), new CancelDialogListener(dialog, 7));
                dialog.show();
                return;
            case 8:
                PayActivity payActivity = ((PayResponseListener) target).activity;
                if (payActivity.isFinishing()) {
                    return;
                }
                payActivity.refreshProducts();
                payActivity.refreshCharges();
                return;
            default:
                ((ChargeRequestListener) target).activity.dismissDialog();
                return;
        }
    }
}
