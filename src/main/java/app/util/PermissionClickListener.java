/*
 * Closes a confirm dialog, then asks the fragment for runtime permissions. Type 0 requests
 * READ_PHONE_NUMBERS with code 10001, and any other type requests DateFormatter.PERMISSIONS with
 * code 11. The result reaches the fragment's onRequestPermissionsResult.
 */
package app.util;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.pay.ConfirmDialog;
import app.storage.DateFormatter;

public final class PermissionClickListener
        implements View.OnClickListener {
    public final int type;
    public final ConfirmDialog dialog;
    public final Fragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                dialog.dismiss();
                // The request code is how the fragment's result callback tells this request from
                // the code-11 one.
                fragment.requestPermissions(new String[]{"android.permission.READ_PHONE_NUMBERS"}, 10001);
                return;
            }
            default: {
                dialog.dismiss();
                fragment.requestPermissions(DateFormatter.PERMISSIONS, 11);
                return;
            }
        }
    }

    public PermissionClickListener(ConfirmDialog confirmDialog, Fragment fragment, int n) {
        this.type = n;
        this.dialog = confirmDialog;
        this.fragment = fragment;
    }
}
