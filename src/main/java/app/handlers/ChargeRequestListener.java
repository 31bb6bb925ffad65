/*
 * Takes the server's order reply for the product and charge method picked in PayActivity, and
 * starts the matching payment. For chargeType 1, the reply is mapped to AliPayRequest and posted
 * through DispatchRunnable 18. Any other type maps it to WXPayRequest, posts ResponseRunnable 9,
 * and sends a PayReq through an IWXAPI built from activity.appId. Both paths first store the order
 * number in activity.extraText. Errors are posted to TaskRunnable with the error code and message.
 */
package app.handlers;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.alipay.AliPayRequest;
import com.renrozo.recovery.biz.ChargeDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.web.HttpRequestListener;
import com.renrozo.recovery.wxapi.WXPayRequest;

import app.motion.DispatchRunnable;
import app.tasks.ResponseRunnable;

public final class ChargeRequestListener implements HttpRequestListener {

    public final PayActivity activity;
    public final ChargeDto charge;

    public ChargeRequestListener(PayActivity activity, ChargeDto charge) {
        this.activity = activity;
        this.charge = charge;
    }

    @Override
    public void onSuccess(Object data) {
        final JSON result = (JSON) data;
        // Nothing starts when the activity is already closing, so no payment opens over a finished
        // screen.
        if (!activity.isFinishing()) {
            if (charge.chargeType == 1) {
                AliPayRequest pay = JSON.toJavaObject(result, AliPayRequest.class);
                activity.extraText = pay.orderNo;
                activity.runOnUiThread(new DispatchRunnable(18, this, pay));
            } else {
                activity.runOnUiThread(new ResponseRunnable(9, this));
                WXPayRequest wxPayRequest = JSON.toJavaObject(result, WXPayRequest.class);
                activity.extraText = wxPayRequest.orderNo;

                // activity.appId is set by PayButtonClickListener just before the request, so it
                // holds the selected charge's app id.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, activity.appId);
                PayReq request = new PayReq();
                request.appId = activity.appId;
                request.partnerId = wxPayRequest.partnerId;
                request.prepayId = wxPayRequest.prepayId;
                request.packageValue = wxPayRequest.packageValue;
                request.nonceStr = wxPayRequest.nonceStr;
                request.timeStamp = wxPayRequest.timeStamp;
                request.sign = wxPayRequest.sign;
                // extData carries the current user's open id with the pay request; getUser must
                // return a user here.
                request.extData = UserContext.getInstance().getUser(activity).getOpenId();
                // The app id is registered on this api instance before the request is sent through
                // it.
                msgApi.registerApp(activity.appId);
                msgApi.sendReq(request);
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        activity.runOnUiThread(new com.google.android.exoplayer2.drm.TaskRunnable(errorCode, 3, this, message));
    }
}
