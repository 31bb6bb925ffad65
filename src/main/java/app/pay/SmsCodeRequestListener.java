/*
 * Receives the result of the SMS code request and moves it onto the UI thread: both outcomes toast
 * the server's message, and only success (kind 1) starts the resend countdown.
 */
package app.pay;

import androidx.annotation.NonNull;

import com.renrozo.recovery.web.HttpRequestListener;

public final class SmsCodeRequestListener implements HttpRequestListener<String> {

    @NonNull
    public final PhoneBindDialog dialog;

    @Override
    public void onSuccess(@NonNull String message) {
        dialog.activity.runOnUiThread(new SmsCodeRunnable(this, message, 1));
    }

    @Override
    public void onError(int errorCode, @NonNull String message) {
        // errorCode is not passed on; only the message reaches the toast.
        dialog.activity.runOnUiThread(new SmsCodeRunnable(this, message, 0));
    }

    public SmsCodeRequestListener(@NonNull PhoneBindDialog dialog) {
        this.dialog = dialog;
    }
}
