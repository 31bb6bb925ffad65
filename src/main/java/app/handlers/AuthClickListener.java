/*
 * Routes taps on the auth screen by the action code given at construction: the two login buttons,
 * log-out, delete account, close, and the agreement toggle. Both logins refuse to start until the
 * checkbox is ticked or while a load is already running. They then show loadingView, and the SDK
 * callbacks report the result later. Log-out and delete only build a ConfirmDialog, and
 * AccountClickListener does the real work from its buttons.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;

import app.pay.ConfirmDialog;
import app.util.UiUtils;

import album.ui.CancelDialogListener;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;

public final class AuthClickListener implements View.OnClickListener {
    public final AuthActivity activity;
    public final int action;// 0: WeChat login, 1: QQ login, 2: logout, 3: delete account, 4: close, otherwise: toggle agreement

    public AuthClickListener(AuthActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            default:
                // Taps on the agreement label flip the checkbox, so the label works as part of it.
                this.activity.checkBox.setChecked(!this.activity.checkBox.isChecked());
                break;
            case 0:
                if (!this.activity.checkBox.isChecked()) {
                    UiUtils.showToast(this.activity, this.activity.getString(R.string.login_read));
                    break;
                }

                // Ignoring taps while loading keeps a second login request from starting on top of
                // the first.
                if (this.activity.isLoadingInProgress()) {
                    break;
                }

                // 微信登录
                this.activity.loadingView.setVisibility(View.VISIBLE);
                IWXAPI api = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID");
                api.registerApp("YOUR_WECHAT_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                // When sendReq returns false, the request never reached the WeChat app and no
                // callback will come. The loading view must therefore be hidden here.
                if (!api.sendReq(req)) {
                    UiUtils.showToast(this.activity, this.activity.getString(R.string.login_fail));
                    this.activity.hideLoading();
                }
                break;
            case 1:
                if (!this.activity.checkBox.isChecked()) {
                    UiUtils.showToast(this.activity, this.activity.getString(R.string.login_read));
                    break;
                }

                if (this.activity.isLoadingInProgress()) {
                    break;
                }

                // QQ登录
                this.activity.loadingView.setVisibility(View.VISIBLE);
                // A still-valid QQ session skips the login page and fetches user info directly
                // through QqLoginListener mode 1. Otherwise login goes through tencentListener.
                if (this.activity.tencentApi.isSessionValid()) {
                    UserInfo info = new UserInfo(this.activity, this.activity.tencentApi.getQQToken());
                    info.getUserInfo(new QqLoginListener(this.activity, 1));
                } else {
                    this.activity.tencentApi.login(this.activity, "all", this.activity.tencentListener);
                }
                break;
            case 2:
                if (this.activity.isLoadingInProgress()) {
                    break;
                }

                ConfirmDialog logoutDialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.dialog_msg_logout), 0);
                // Action 1 on AccountClickListener is its log-out branch.
                logoutDialog.setCommitButton(this.activity.getString(R.string.dialog_quit), new AccountClickListener(this.activity, logoutDialog, 1));
                logoutDialog.setCancelButton(this.activity.getString(R.string.dialog_cancel), new CancelDialogListener(logoutDialog, 4));
                logoutDialog.show();
                break;
            case 4:
                activity.finish();
                break;
            case 3:
                if (this.activity.isLoadingInProgress()) {
                    break;
                }

                ConfirmDialog deleteDialog = new ConfirmDialog(this.activity, this.activity.getString(R.string.dialog_msg_delete), 0);
                // The delete dialog restyles its own commit button in red instead of calling
                // setCommitButton. It wires that button to AccountClickListener action 0, the
                // deletion request.
                TextView logoffButton = deleteDialog.findViewById(R.id.btn_commit);
                logoffButton.setText(this.activity.getString(R.string.dialog_logoff));
                logoffButton.setBackgroundResource(R.drawable.bg_sel_12_red);
                logoffButton.setOnClickListener(new AccountClickListener(this.activity, deleteDialog, 0));
                deleteDialog.setCancelButton(this.activity.getString(R.string.dialog_cancel), new CancelDialogListener(deleteDialog, 3));
                deleteDialog.show();
                break;
        }
    }
}
