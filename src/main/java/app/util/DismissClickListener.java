/*
 * Closes a confirm dialog, then runs a task. Every type value takes the same path, so the task
 * always runs after the dialog is closed.
 */
package app.util;

import android.view.View;

import app.handlers.FragmentRefreshTask;
import app.pay.ConfirmDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final ConfirmDialog dialog;
    /**
     * The constructor stores a FragmentRefreshTask here, and execute is invoked on it after each
     * dismiss.
     */
    public final TaskAction callback;

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                this.dialog.dismiss();
                this.callback.execute();
                return;
            }
            case 1: {
                this.dialog.dismiss();
                this.callback.execute();
                return;
            }
        }
        this.dialog.dismiss();
        this.callback.execute();
    }

    public DismissClickListener(ConfirmDialog confirmDialog, FragmentRefreshTask fragmentRefreshTask, int n) {
        this.type = n;
        this.dialog = confirmDialog;
        this.callback = fragmentRefreshTask;
    }
}
