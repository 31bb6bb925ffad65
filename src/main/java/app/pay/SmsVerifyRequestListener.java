/*
 * Receives the result of SMS verification and passes it to the UI thread. Success goes to
 * SmsVerifiedRunnable with the message, the context and the phone that was verified, and errors go
 * to DispatchRunnable with code 10.
 */
package app.pay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renrozo.recovery.web.HttpRequestListener;
import app.motion.DispatchRunnable;

public final class SmsVerifyRequestListener implements HttpRequestListener<String> {

    @NonNull
    public final PhoneBindDialog dialog;

    @NonNull
    public final Context context;

    @NonNull
    public final String phone;

    @Override
    public void onSuccess(@NonNull String message) {

        dialog.activity.runOnUiThread(new com.google.android.exoplayer2.source.SmsVerifiedRunnable(this, message, context, phone, 1));
    }

    @Override
    public void onError(int errorCode, @NonNull String message) {

        // errorCode is dropped here; only this listener and the message are passed on.
        dialog.activity.runOnUiThread(new DispatchRunnable(10, this, message));
    }

    public SmsVerifyRequestListener(@NonNull PhoneBindDialog dialog, @NonNull Context context, @NonNull String phone) {
        this.dialog = dialog;
        this.context = context;
        this.phone = phone;
    }

}
