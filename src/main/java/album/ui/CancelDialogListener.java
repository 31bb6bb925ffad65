package album.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a confirm dialog: it only closes the dialog. kind tells which screen built it.
 */
public final class CancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public CancelDialogListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
