/*
 * Forwards a click on a PhoneBindDialog button to that dialog's onClick, which tells the buttons
 * apart by view id, so kind does not change what happens.
 */
package app.pay;

import android.view.View;

import androidx.annotation.NonNull;

public final class DialogClickListener implements View.OnClickListener {

    @NonNull
    public final PhoneBindDialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.onClick(v);
    }

    public DialogClickListener(PhoneBindDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final int kind;

}
