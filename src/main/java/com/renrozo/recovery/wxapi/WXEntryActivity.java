package com.renrozo.recovery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.web.HttpRequestListener;

import org.greenrobot.eventbus.EventBus;

import app.motion.DispatchRunnable;
import app.util.UiUtils;

/**
 * WeChat's callback screen for the login request (SendAuth). An accepted auth code is exchanged for
 * the user at "/app/l"; the user is stored and WXEventMessage type 1 is posted before the screen
 * closes. Any other outcome shows its message and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, HttpRequestListener {
    public IWXAPI api;

    /**
     * Runs on the UI thread through DispatchRunnable 21. A blank message only closes the screen.
     */
    public static void handleMessage(WXEntryActivity activity, String message) {
        if (!UiUtils.isBlank(message)) {
            UiUtils.showToast(activity, message);
        }
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent that does not come from WeChat has nothing to deliver.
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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            JSONObject params = new JSONObject();
            params.put("code", ((SendAuth.Resp) resp).code);
            ApiRequest.http(this, "/app/l", params, this);
        } else {
            // Denied, cancelled or not a login reply.
            runOnUiThread(new DispatchRunnable(21, this, getString(R.string.login_fail)));
        }
    }

    /**
     * The "/app/l" reply is the user. It is stored before the event, so the auth screen reads it
     * when it reacts.
     */
    @Override
    public void onSuccess(Object data) {
        if (data == null) {
            runOnUiThread(new DispatchRunnable(21, this, getString(R.string.login_fail)));
            return;
        }
        UserDto user = JSON.toJavaObject((JSON) data, UserDto.class);
        UserContext.getInstance().setUser(this, user);
        EventBus.getDefault().post(new WXEventMessage(1, user.getOpenId()));
        runOnUiThread(new DispatchRunnable(21, this, ""));
    }

    @Override
    public void onError(int errorCode, String message) {
        runOnUiThread(new DispatchRunnable(21, this, message));
    }
}
