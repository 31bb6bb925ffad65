package com.renrozo.recovery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrozo.recovery.R;

import org.greenrobot.eventbus.EventBus;

import app.motion.DispatchRunnable;
import app.util.UiUtils;

/**
 * WeChat's callback screen for a payment (PayReq). A paid reply posts WXEventMessage type 2 with the
 * prepay id, and PayActivity then checks the order on the server. Any other outcome shows the
 * failure and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    /**
     * Runs on the UI thread through DispatchRunnable's default branch. A blank message only closes
     * the screen.
     */
    public static void handleMessage(WXPayEntryActivity activity, String message) {
        if (!UiUtils.isBlank(message)) {
            UiUtils.showToast(activity, message);
        }
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The client only learns that WeChat accepted the payment; the server decides whether
            // the order is paid.
            EventBus.getDefault().post(new WXEventMessage(2, ((PayResp) resp).prepayId));
            runOnUiThread(new DispatchRunnable(22, this, ""));
        } else {
            runOnUiThread(new DispatchRunnable(22, this, getString(R.string.pay_fail)));
        }
    }
}
