/*
 * Handles the confirm button of the account dialogs opened from the auth screen. Log-out clears
 * the local session at once. Deletion only sends a request, and AuthResponseListener handles its
 * reply.
 */
package app.handlers;

import android.view.View;

import app.pay.ConfirmDialog;
import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.ApiRequest;

public final class AccountClickListener implements View.OnClickListener {
    public final AuthActivity activity;
    public final ConfirmDialog dialog;
    public final int action;// 0: delete account, otherwise: log out

    public AccountClickListener(AuthActivity activity, ConfirmDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            // Every action other than 0 logs out locally. It dismisses the dialog, ends the QQ
            // session, stores an empty UserDto as the current user, shows a toast and closes the
            // activity.
            default:
                this.dialog.dismiss();
                this.activity.tencentApi.logout(this.activity);
                UserContext.getInstance().setUser(this.activity, new UserDto());
                UiUtils.showToast(this.activity, this.activity.getString(R.string.msg_quit_success));
                this.activity.finish();
                break;
            case 0:
                // The dialog is left open here. AuthResponseListener in mode 1 gets both the
                // dialog and the activity so it can act on the server's reply.
                ApiRequest.http(this.activity, "/app/d", null, new AuthResponseListener(1, this.activity, this.dialog));
                break;
        }
    }
}
