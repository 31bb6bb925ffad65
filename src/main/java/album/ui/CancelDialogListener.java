package album.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of a confirm dialog: it only closes the dialog. n tells which screen built it.
 */
public final class CancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int n;

    public CancelDialogListener(Dialog dialog, int n) {
        this.dialog = dialog;
        this.n = n;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
