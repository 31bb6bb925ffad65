/*
 * Handles clicks on SizeLimitDialog buttons: kind 0 dismisses the dialog directly, and every other
 * kind passes the clicked view to the dialog's own onClick.
 */
package app.pay;

import android.view.View;

import androidx.annotation.NonNull;

public final class SizeLimitClickListener implements View.OnClickListener {

    @NonNull
    public final SizeLimitDialog dialog;

    @Override
    public void onClick(View v) {
        switch (kind){
            case 0:
                this.dialog.dismiss();
            break;
            case 1:
                this.dialog.onClick(v);
            break;
            case 2:
                this.dialog.onClick(v);
            break;
            case 3:
                this.dialog.onClick(v);
            break;
            default:this.dialog.onClick(v);
        }
    }

    public SizeLimitClickListener(SizeLimitDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final int kind;

}
