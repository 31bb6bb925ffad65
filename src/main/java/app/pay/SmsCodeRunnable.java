/*
 * Runs on the UI thread for SmsCodeRequestListener: kind 0 only toasts the message, and any other
 * kind also starts the dialog's countdown.
 */
package app.pay;

import androidx.annotation.NonNull;

import app.util.UiUtils;

public final class SmsCodeRunnable implements Runnable {

    @NonNull
    public final SmsCodeRequestListener listener;
    @NonNull
    public final String message;

    @Override
    public void run() {
        switch (kind) {
            case 0:
                UiUtils.showToast(listener.dialog.activity, this.message);
            break;
            default:
                UiUtils.showToast(listener.dialog.activity, this.message);

                final PhoneBindDialog dialog = listener.dialog;
                // The timer is created on the first success and reused for later requests on the
                // same dialog.
                if (dialog.timer == null) {
                    dialog.timer = new SmsCountDownTimer(dialog);
                }
                dialog.timer.start();
        }
    }

    public SmsCodeRunnable(SmsCodeRequestListener listener, String message, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.message = message;
    }

    public final int kind;

}
