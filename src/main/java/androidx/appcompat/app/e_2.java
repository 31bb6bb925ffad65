package androidx.appcompat.app;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.HttpRequestListener;

import app.handlers.PayResultRunnable;

/**
 * Kind 11 is the "/app/n" order-check reply for PayActivity: target is the activity, first the
 * order number and second the trade number it asked about. The reply content is {orderNo,
 * orderStatus, user}; orderStatus 1 means paid. Kind 10 (AppUtils.createLauncher) only holds its
 * three values.
 */
public final class e_2 implements HttpRequestListener {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public e_2(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onSuccess(Object data) {
        PayActivity activity = (PayActivity) target;
        if (activity.isFinishing()) {
            return;
        }
        JSONObject state = (JSONObject) data;
        // Only a paid state for the order that was asked about counts.
        if (state != null && state.getIntValue("orderStatus") == 1 && String.valueOf(first).equals(state.getString("orderNo"))) {
            // The reply carries the user with the new VIP term, so it is stored before the success
            // toast closes the screen.
            UserDto user = state.getObject("user", UserDto.class);
            if (user != null) {
                UserContext.getInstance().setUser(activity, user);
            }
            PayActivity.runPayResult(activity);
        } else {
            activity.runOnUiThread(new PayResultRunnable(activity, 1));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        PayActivity activity = (PayActivity) target;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new PayResultRunnable(activity, 1));
        }
    }
}
