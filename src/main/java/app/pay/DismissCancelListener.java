/*
 * Dismisses the ConfirmDialog it holds whenever a cancel arrives, ignoring both the
 * DialogInterface argument and kind; ConfirmDialog installs it for every mode except 1.
 */
package app.pay;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {

    @NonNull
    public final ConfirmDialog dialog;

    public final int kind;

    @Override
    public void onCancel(@Nullable DialogInterface dialog) {
        this.dialog.dismiss();
    }

    public DismissCancelListener(@NonNull ConfirmDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
