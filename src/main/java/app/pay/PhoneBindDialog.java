/*
 * Binds a phone number by SMS code. The get-code button checks the phone and sends it to
 * /app/sms/code; on success SmsCodeRunnable starts an SmsCountDownTimer that keeps the button
 * unclickable for 60 seconds. The register button checks the phone and the code and sends both to
 * /app/sms/verify. The cancel button and the cancel listener both dismiss the dialog and stop the
 * timer, and call onFinish so the button comes back.
 */
package app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.R;
import com.renrozo.recovery.web.ApiRequest;
import app.util.UiUtils;

public final class PhoneBindDialog extends Dialog {

    public EditText codeEdit;

    public EditText phoneEdit;

    public Button getCodeButton;

    /**
     * Created on the first successful code request and reused after that; until then it is null,
     * which both cancel paths check.
     */
    public SmsCountDownTimer timer;

    /**
     * The request listeners use it to run their results on the UI thread.
     */
    public Activity activity;

    /**
     * Dispatches on the view id, so one handler serves all three buttons; any other id does
     * nothing.
     */
    public void onClick(View view) {

        final Context context = getContext();
        switch (view.getId()) {
            case R.id.btGet:
                final String number = this.phoneEdit.getText().toString().trim();
                if (UiUtils.isBlank(number)) {
                    UiUtils.showToast(context, getContext().getString(R.string.bind_phone_null));
                } else if (!number.matches("^1[3456789]\\d{9}$")) {
                    UiUtils.showToast(context, getContext().getString(R.string.bind_phone_error));
                } else {
                    final JSONObject body = new JSONObject();
                    body.put("phone", number);
                    // SmsCodeRequestListener toasts the server's reply and starts the countdown
                    // only on success.
                    ApiRequest.http(context, "/app/sms/code", body, new SmsCodeRequestListener(this));
                }
            break;
            case R.id.btRegister:
                // The checks run in order (phone blank, phone format, code blank), so only the
                // first failure is toasted and nothing is sent.
                final String phone = this.phoneEdit.getText().toString().trim();
                final String code = this.codeEdit.getText().toString().trim();
                if (UiUtils.isBlank(phone)) {
                    UiUtils.showToast(context, getContext().getString(R.string.bind_phone_null));
                } else if (!phone.matches("^1[3456789]\\d{9}$")) {
                    UiUtils.showToast(context, getContext().getString(R.string.bind_phone_error));
                } else if (UiUtils.isBlank(code)) {
                    UiUtils.showToast(context, getContext().getString(R.string.bind_sms_null));
                } else {
                    final JSONObject body = new JSONObject();
                    body.put("phone", phone);
                    body.put("code", code);
                    // The phone is passed along so the verify listener still has it after success.
                    ApiRequest.http(context, "/app/sms/verify", body, new SmsVerifyRequestListener(this, context, phone));
                }
            break;
            case R.id.btn_cancel:
                // dismiss does not fire the cancel listener, so the timer is stopped here as well,
                // and onFinish is called directly because cancel skips it.
                this.dismiss();
                if (this.timer != null) {
                    this.timer.cancel();
                    this.timer.onFinish();
                }
            break;
        }
    }

    public PhoneBindDialog(@NonNull FragmentActivity activity) {

        super(activity, R.style.Theme_Dialog_Confirm);
        this.activity = activity;
        // The content must be set before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.dialog_phone);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(this, 3));
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        wl.windowAnimations = R.style.fade;
        window.setAttributes(wl);
        this.getCodeButton = this.findViewById(R.id.btGet);
        this.phoneEdit = this.findViewById(R.id.etPhone);
        this.codeEdit = this.findViewById(R.id.etNumber);
        // Each button gets its own DialogClickListener; the kinds differ, but all of them forward
        // to onClick, which tells the buttons apart by id.
        this.findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(this, 0));
        this.findViewById(R.id.btRegister).setOnClickListener(new DialogClickListener(this, 1));
        this.getCodeButton.setOnClickListener(new DialogClickListener(this, 2));
    }

}
