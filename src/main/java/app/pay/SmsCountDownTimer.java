/*
 * Counts down 60 seconds in 1-second ticks, showing the seconds left on the dialog's get-code
 * button and keeping it unclickable until onFinish restores the label and makes it clickable
 * again.
 */
package app.pay;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.renrozo.recovery.R;

public final class SmsCountDownTimer extends CountDownTimer {
    @NonNull
    public final PhoneBindDialog dialog;

    @Override
    public void onFinish() {
        dialog.getCodeButton.setText(dialog.getContext().getString(R.string.bind_sms_get));
        dialog.getCodeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,999 ms left shows as 59s.
        dialog.getCodeButton.setText("倒计时:"+millisUntilFinished / 1000+"s");
        dialog.getCodeButton.setClickable(false);
    }

    public SmsCountDownTimer(@NonNull PhoneBindDialog dialog) {
        super(60000, 1000);
        this.dialog = dialog;
    }

}
