/*
 * A centered confirmation dialog that comes in two forms: a content dialog whose layout depends on
 * mode, and a prompt whose mode is always 2. Every constructor applies the Theme_Dialog_Confirm
 * theme, stops outside touches from cancelling and installs a cancel listener that dismisses the
 * dialog. Callers wire the buttons afterwards through setCancelButton and setCommitButton, which
 * look the views up in whichever layout was inflated.
 */
package app.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.PayActivity;

public final class ConfirmDialog extends Dialog {

    public int mode;

    public ConfirmDialog(@NonNull Context context, String content, int mode) {
        // mode 1 selects the prompt layout; every other value falls back to mode 0
        this(context, mode == 1 ? R.layout.dialog_confirm_prompt : R.layout.dialog_confirm, mode == 1 ? 1 : 0);
        // This runs after the delegated constructor has set the content and a WRAP_CONTENT width,
        // and it widens the window to full width with a fade animation. Both layouts need
        // tv_content, or the setText below throws.
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        wl.windowAnimations = R.style.fade;
        getWindow().setAttributes(wl);
        final TextView tv = findViewById(R.id.tv_content);
        tv.setText(content);
    }

    /**
     * tv_cancel is looked up in the inflated layout on each call, so the layout must contain it.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        final TextView btn = findViewById(R.id.tv_cancel);
        btn.setText(text);
        btn.setOnClickListener(listener);
    }

    public void setCommitButton(String text, View.OnClickListener listener) {
        // Every mode takes the default branch, so the commit button is wired the same way whatever
        // mode holds.
        switch (mode) {
            default:
                final TextView btn = findViewById(R.id.btn_commit);
                btn.setText(text);
                btn.setOnClickListener(listener);
            break;
        }
    }

    /**
     * themeResId is passed to setContentView as a layout; the window theme is always
     * Theme_Dialog_Confirm.
     */
    public ConfirmDialog(@NonNull Context context, int themeResId, int mode) {

        super(context, R.style.Theme_Dialog_Confirm);
        this.mode = mode;
        setContentView(themeResId);
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(false);
        // Mode 1 gets a CancelListener of kind 0, which casts back to ConfirmDialog. Every other
        // mode gets a DismissCancelListener. Both end by dismissing this dialog.
        final DialogInterface.OnCancelListener listener = mode != 1 ? new DismissCancelListener(this, 0) :
            new CancelListener(this, 0);
        setOnCancelListener(listener);

    }

    /**
     * The mode is fixed at 2, and the cancel listener uses kind 2, which also casts its target to
     * ConfirmDialog and dismisses it.
     */
    public ConfirmDialog(@NonNull PayActivity context) {
        super(context, R.style.Theme_Dialog_Confirm);
        this.mode = 2;
        setContentView(R.layout.dialog_pay_prompt);
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(this, 2));
    }

}
