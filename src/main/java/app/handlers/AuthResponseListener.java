/*
 * Handles HTTP replies for two flows, chosen by mode. In mode 0 the host is a MainFragment and
 * extra is a Context; any other mode uses an AuthActivity host with a ConfirmDialog as extra. In
 * mode 0, a success writes the reply's phone field into the stored user and posts DispatchRunnable
 * 16, while an error posts DispatchRunnable 15 with the message. In the other modes, a success
 * logs out of tencentApi, stores an empty user, shows the logoff message, hides the loading view,
 * dismisses the dialog and finishes the activity. An error there shows the message and hides the
 * loading view.
 */
package app.handlers;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.MainFragment;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.HttpRequestListener;

import app.motion.DispatchRunnable;
import app.pay.ConfirmDialog;

public final class AuthResponseListener implements HttpRequestListener {

    /**
     * Only 0 is special-cased; every other value takes the AuthActivity branch, so the casts of
     * host and extra must match the chosen mode.
     */
    public final int mode;
    public final Object host;
    public final Object extra;

    public AuthResponseListener(int mode, Object host, Object extra) {
        this.mode = mode;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        switch (mode) {

            case 0:
                ((MainFragment) host).getActivity().runOnUiThread(new DispatchRunnable(15, extra, errorMsg));
                break;
            default:
                final AuthActivity activity = (AuthActivity) this.host;
                activity.runOnUiThread(new DispatchRunnable(11, activity, errorMsg));
                // Hidden here directly, not inside the posted runnable, so it happens even before
                // the queued message runs.
                activity.loadingView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onSuccess(Object data) {
        switch (mode) {

            case 0:
                // Both branches are identical; in mode 0, handleResult further casts the payload
                // to JSONObject to read phone.
                handleResult((JSON) data);
                break;
            default:
                handleResult((JSON) data);
                break;
        }
    }

    public void handleResult(JSON result) {
        switch (mode) {

            case 0:
                // The signed-in user keeps the number the reply bound, so the bind ask stays away.
                UserDto bound = UserContext.getInstance().getUser((Context) extra);
                bound.setPhone(((JSONObject) result).getString("phone"));
                UserContext.getInstance().setUser((Context) extra, bound);
                // The phone is saved even if the activity is closing; only the UI post is skipped.
                if (!((MainFragment) this.host).getActivity().isFinishing()) {
                    ((MainFragment) this.host).getActivity().runOnUiThread(new DispatchRunnable(16, this, extra));
                }
                break;
            default:
                // The whole logoff, including clearing the stored user, is skipped when the
                // activity is already finishing.
                if (!((AuthActivity) this.host).isFinishing()) {
                    final AuthActivity activity = (AuthActivity) this.host;
                    activity.tencentApi.logout(activity);
                    // A fresh UserDto replaces the signed-in user, so later reads see no user
                    // data.
                    UserContext.getInstance().setUser(activity, new UserDto());
                    activity.runOnUiThread(new DispatchRunnable(11, activity, activity.getString(R.string.msg_logoff_success)));
                    activity.loadingView.setVisibility(View.INVISIBLE);
                    ((ConfirmDialog) extra).dismiss();
                    // The dialog is dismissed before finish so it does not outlive its activity.
                    activity.finish();
                }

                break;
        }
    }
}
