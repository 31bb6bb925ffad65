/*
 * Dismisses the dialog it was built with when that dialog is cancelled, casting the target to the
 * dialog type that kind names.
 */
package app.pay;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CancelListener implements DialogInterface.OnCancelListener {

    @NonNull
    public final Dialog target;

    @Override
    public void onCancel(@Nullable DialogInterface dialog) {
        // kind must match the target's class: 0 and 2 expect a ConfirmDialog, 1 a LoadingDialog, 3
        // a PhoneBindDialog, and any other value a SizeLimitDialog; a mismatch throws
        // ClassCastException.
        switch (kind){
            case 0:
                ((ConfirmDialog)target).dismiss();
            break;
            case 1:
                ((LoadingDialog)target).dismiss();
            break;
            case 2:
                ((ConfirmDialog)target).dismiss();
            break;
            case 3:
                ((PhoneBindDialog)target).dismiss();
                // CountDownTimer.cancel does not fire onFinish, so it is called directly to
                // restore the get-code button's text and make it clickable again.
                if (((PhoneBindDialog)target).timer != null) {
                    ((PhoneBindDialog)target).timer.cancel();
                    ((PhoneBindDialog)target).timer.onFinish();
                }
            break;
            default:((SizeLimitDialog)target).dismiss();
        }
    }

    public CancelListener(Dialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;

}
