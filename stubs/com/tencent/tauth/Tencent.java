package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not served by any registry).
 * A plain sign-in service: one instance per app id keeps the session the app sets (open id, access
 * token, expiry). No QQ app is installed here, so login() answers the listener with an error; only
 * a test's own call to setTestLoginReply makes the next login deliver a reply, and gives
 * UserInfo a profile for that open id.
 */
public class Tencent {
    private static Tencent instance;
    private static JSONObject testLoginReply;
    private static String testOpenId;
    private static JSONObject testProfile;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTime;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /**
     * The real SDK reads the QQ app's answer from the result intent. No QQ activity is ever
     * started here, so there is no answer to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Test-only: the next login answers {ret 0, openid, access_token, expires_in} for openId, and
     * UserInfo answers {ret 0, nickname, figureurl_qq_2} for it.
     */
    public static synchronized void setTestLoginReply(String openId, String nickname, String avatarUrl) {
        try {
            testLoginReply = new JSONObject();
            testLoginReply.put("ret", 0);
            testLoginReply.put("openid", openId);
            testLoginReply.put("access_token", "token_" + openId);
            testLoginReply.put("expires_in", "7776000");
            testProfile = new JSONObject();
            testProfile.put("ret", 0);
            testProfile.put("nickname", nickname);
            testProfile.put("figureurl_qq_2", avatarUrl);
            testOpenId = openId;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The test profile for openId, or null.
     */
    public static synchronized JSONObject getTestProfile(String openId) {
        return openId != null && openId.equals(testOpenId) ? testProfile : null;
    }

    /**
     * Answers at once: the test reply if one is waiting (used once), otherwise the error the SDK
     * gives without a QQ app.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject reply;
        synchronized (Tencent.class) {
            reply = testLoginReply;
            testLoginReply = null;
        }
        if (reply == null) {
            listener.onError(new UiError("未安装QQ客户端"));
            return;
        }
        listener.onComplete(reply);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expireTime = 0L;
    }

    public boolean isSessionValid() {
        return getQQToken().isSessionValid();
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken, expireTime);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * expiresIn is the token's lifetime in seconds, as the login reply gives it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0L;
        }
        this.expireTime = System.currentTimeMillis() + seconds * 1000L;
    }
}
