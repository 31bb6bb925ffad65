/*
 * A modal wait dialog whose text other code changes through messageView, for example
 * ExportProgressRunnable's progress counts. Back presses are swallowed and outside touches do not
 * cancel it, so it closes only when code dismisses or cancels it.
 */
package app.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrozo.recovery.R;

public final class LoadingDialog extends Dialog {

    public TextView messageView;

    public LoadingDialog(@NonNull Context context) {

        super(context, R.style.Theme_Dialog_Confirm);
        setContentView(R.layout.dialog_loading);
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(this, 1));
        // This overrides the WRAP_CONTENT width set above with full width and a fade animation;
        // the later setAttributes call is the one that takes effect.
        final WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.gravity = Gravity.CENTER;
        layout.windowAnimations = R.style.fade;
        getWindow().setAttributes(layout);
        // This must come after setContentView, or findViewById returns null and show would throw.
        this.messageView = findViewById(R.id.tv_loading_text);

    }

    @Override
    public void show() {
        super.show();
        // Every show resets the text to the wait message, so any progress text set before show is
        // overwritten.
        this.messageView.setText(getContext().getString(R.string.msg_wait));
    }

    /**
     * Left empty so the back key neither cancels nor dismisses; the CancelListener above fires
     * only if code calls cancel.
     */
    @Override
    public void onBackPressed() {
    }

}
