package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken (the SDK is not served by any
 * registry): the session a profile request is made with.
 */
public class QQToken {
    private final String openId;
    private final String accessToken;
    private final long expireTime;

    public QQToken(String openId, String accessToken, long expireTime) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * An open id and an access token that has not expired.
     */
    public boolean isSessionValid() {
        return openId != null && !openId.isEmpty() && accessToken != null && !accessToken.isEmpty()
                && System.currentTimeMillis() < expireTime;
    }
}
