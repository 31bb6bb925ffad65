package com.google.android.exoplayer2.source;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.MainFragment;
import com.renrozo.recovery.web.ApiRequest;

import app.handlers.AuthResponseListener;
import app.pay.PhoneBindDialog;
import app.pay.SmsVerifyRequestListener;
import app.util.UiUtils;

/**
 * Kind 1: the UI-thread step after "/app/sms/verify" accepted the code. The dialog closes and the
 * verified number is bound through "/app/ut" for the home screen, the same request the bind
 * confirmation sends, so success opens the feature the user chose.
 */
public final class SmsVerifiedRunnable implements Runnable {
    public final SmsVerifyRequestListener listener;
    public final String message;
    public final Context context;
    public final String phone;
    public final int kind;

    public SmsVerifiedRunnable(SmsVerifyRequestListener listener, String message, Context context, String phone, int kind) {
        this.listener = listener;
        this.message = message;
        this.context = context;
        this.phone = phone;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                UiUtils.showToast(context, message);
                PhoneBindDialog dialog = listener.dialog;
                dialog.dismiss();
                // Stopped the way the cancel button does, so the code button is usable again.
                if (dialog.timer != null) {
                    dialog.timer.cancel();
                    dialog.timer.onFinish();
                }
                // HomeActivity tags the home tab "fragment0".
                Fragment fragment = ((FragmentActivity) dialog.activity).getSupportFragmentManager().findFragmentByTag("fragment0");
                if (fragment instanceof MainFragment && fragment.isAdded()) {
                    JSONObject body = new JSONObject();
                    body.put("phone", phone);
                    ApiRequest.http(context, "/app/ut", body, new AuthResponseListener(0, fragment, context));
                }
                break;
        }
    }
}
