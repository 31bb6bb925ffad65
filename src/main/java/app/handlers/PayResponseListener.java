/*
 * Handles replies to pay-related requests made from PayActivity, with mode choosing what to store
 * and what follows. Mode 0 and the default map the reply to ApplicationDto and store it whole.
 * Mode 0 then posts ResponseRunnable 8, while the default calls PayActivity.runPayResult. Modes 2
 * and 3 store only the embedded user and call runPayResult when its orderStatus is 1. On error,
 * mode 2 asks messageHandler for message 101 later, the default posts PayResultRunnable mode 1,
 * and modes 0 and 3 do nothing.
 */
package app.handlers;

import com.alibaba.fastjson.JSON;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.ApplicationDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.web.HttpRequestListener;

import app.tasks.ResponseRunnable;

public final class PayResponseListener implements HttpRequestListener {

    public final int mode;
    public final PayActivity activity;

    public PayResponseListener(PayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // Every mode does the same cast and call; the split by mode happens inside handleResult.
        switch (mode) {
            case 0:
                handleResult((JSON) data);
                break;
            case 2:
                handleResult((JSON) data);
                break;
            case 3:
                handleResult((JSON) data);
                break;
            default:
                handleResult((JSON) data);
                break;

        }
    }

    public void handleResult(JSON result) {
        switch (mode) {

            case 0:
                // Each branch skips storing and follow-up when the activity is already finishing.
                if (!activity.isFinishing()) {
                    final ApplicationDto applicationDto = JSON.toJavaObject(result, ApplicationDto.class);
                    UserContext.getInstance().setApplication(activity, applicationDto);
                    activity.runOnUiThread(new ResponseRunnable(8, this));
                }
                break;
            case 2:
                if (!activity.isFinishing()) {
                    final ApplicationDto applicationDto = JSON.toJavaObject(result, ApplicationDto.class);
                    UserContext.getInstance().setUser(activity, applicationDto.user);
                    // runPayResult is triggered only by orderStatus 1; any other value leaves the
                    // screen unchanged. The response must include a non-null user.
                    if (applicationDto.user.orderStatus == 1) {
                        PayActivity.runPayResult(activity);
                    }
                }
                break;
            case 3:
                if (!activity.isFinishing()) {
                    final ApplicationDto applicationDto = JSON.toJavaObject(result, ApplicationDto.class);
                    UserContext.getInstance().setUser(activity, applicationDto.user);
                    if (applicationDto.user.orderStatus == 1) {
                        PayActivity.runPayResult(activity);
                    }
                }
                break;
            // The default mode always calls runPayResult after saving, without checking the order
            // status.
            default:
                if (!activity.isFinishing()) {
                    final ApplicationDto applicationDto = JSON.toJavaObject(result, ApplicationDto.class);
                    UserContext.getInstance().setApplication(activity, applicationDto);
                    PayActivity.runPayResult(activity);
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        switch (mode) {
            case 0:
                break;
            case 2:
                // The delay is in milliseconds, so message 101 arrives 1000 ms after the error.
                activity.messageHandler.sendEmptyMessageDelayed(101, 1000);
                break;
            case 3:
                break;
            default:
                // Mode 1 of PayResultRunnable shows the failure notice and leaves the screen open.
                activity.runOnUiThread(new PayResultRunnable(activity, 1));

                break;
        }
    }
}
