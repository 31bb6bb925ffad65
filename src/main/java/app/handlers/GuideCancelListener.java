/*
 * When the guide screen's dialog is cancelled, for example by the back key, it is dismissed and
 * GuideActivity finishes, so the guide can't go on without an answer.
 */
package app.handlers;

import android.content.DialogInterface;

import app.pay.ConfirmDialog;

import com.renrozo.recovery.activity.GuideActivity;

public final class GuideCancelListener implements DialogInterface.OnCancelListener {
    public final GuideActivity activity;
    public final ConfirmDialog dialog;

    public GuideCancelListener(GuideActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
