package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's com.tencent.connect.UserInfo (the SDK is not served by any
 * registry). The real one asks QQ's servers for the profile of a signed-in session; here the only
 * profiles are the ones a test gave Tencent.setTestLoginReply, and any other request fails.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers with {ret, nickname, figureurl_qq_2} for a valid session whose open id has a test
     * profile, otherwise with an error.
     */
    public void getUserInfo(IUiListener listener) {
        JSONObject profile = token != null && token.isSessionValid() ? Tencent.getTestProfile(token.getOpenId()) : null;
        if (profile == null) {
            listener.onError(new UiError("获取QQ用户信息失败"));
        } else {
            listener.onComplete(profile);
        }
    }
}
