package com.google.android.exoplayer2.util;

import android.os.Handler;
import android.os.Message;

import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.web.ApiRequest;

import app.handlers.PayResponseListener;

/**
 * Handler callback of PayActivity.messageHandler (kind 1, target the activity). Message 100 comes
 * after every resume: once a payment was started it refreshes the user with "/app/u" through
 * PayResponseListener mode 2, whose error posts message 101 for one more try in mode 3.
 */
public final class a_2 implements Handler.Callback {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        PayActivity activity = (PayActivity) target;
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 100:
                // Before any payment the user has no new order to look for.
                if (activity.isPaying) {
                    ApiRequest.http(activity, "/app/u", null, new PayResponseListener(activity, 2));
                }
                return true;
            case 101:
                ApiRequest.http(activity, "/app/u", null, new PayResponseListener(activity, 3));
                return true;
            default:
                return false;
        }
    }
}
