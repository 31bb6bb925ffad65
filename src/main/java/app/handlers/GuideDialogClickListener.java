/*
 * Buttons of the guide screen's ConfirmDialog. Any action other than 0 dismisses the dialog and
 * finishes GuideActivity. Action 0 dismisses it, writes a preference flag and then calls initSdks.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;

import app.pay.ConfirmDialog;
import app.util.AppUtils;

import com.renrozo.recovery.activity.GuideActivity;

public final class GuideDialogClickListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final ConfirmDialog dialog;
    public final int action;// 0: confirm, otherwise: close the app

    public GuideDialogClickListener(GuideActivity activity, ConfirmDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            default:
                this.dialog.dismiss();
                this.activity.finish();
                break;
            case 0:
                this.dialog.dismiss();
                // initStorage runs first so that AppUtils.prefs is set before edit() is called on
                // it.
                AppUtils.initStorage(this.activity.getApplicationContext());
                SharedPreferences.Editor editor = AppUtils.prefs.edit();
                editor.putBoolean("pref.agree.privacy", false);
                // commit writes synchronously, so the flag is stored before initSdks runs.
                editor.commit();
                this.activity.initSdks();
                break;
        }
    }
}
