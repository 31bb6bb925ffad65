/*
 * Callbacks for the two steps of QQ login on AuthActivity. Mode 0 takes the login reply, stores
 * the openid and access token in tencentApi, and starts a user-info request that reports to a new
 * mode 1 listener. Mode 1 copies the nickname and avatar into the saved user and sends them to the
 * server through ResultListener. Mode 1 reports any failure as a failed login. In mode 0, cancel
 * and warning only hide the loading view.
 */
package app.handlers;

import androidx.appcompat.app.ResultListener;

import app.motion.DispatchRunnable;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.web.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqLoginListener implements IUiListener {
    public final AuthActivity activity;
    public final int action;// 0: login result, otherwise: user info

    public QqLoginListener(AuthActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onComplete(Object response) {
        switch (this.action) {
            default:
                try {
                    // Both figureurl_qq_2 and nickname must be present. A missing key throws, and
                    // the catch reports a failed login.
                    String imgUrl = ((JSONObject) response).getString("figureurl_qq_2");
                    String nickname = ((JSONObject) response).getString("nickname");
                    // The stored user is updated and saved before the server call, so the local
                    // profile keeps the QQ data even if the request fails.
                    UserDto userDto = UserContext.getInstance().getUser(this.activity);
                    userDto.setOpenId(this.activity.tencentApi.getOpenId());
                    userDto.setAvatar(imgUrl);
                    userDto.setNickName(nickname);
                    UserContext.getInstance().setUser(this.activity, userDto);
                    com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                    params.put("type", 1);
                    // The openid is sent under code, together with the profile fields.
                    params.put("code", userDto.getOpenId());
                    params.put("avatar", userDto.getAvatar());
                    params.put("nickName", userDto.getNickName());
                    ApiRequest.http(this.activity, "/app/l", params, new ResultListener(0, this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.activity.showLoginResult(false);
                }
                break;
            case 0:
                JSONObject jsonObject = (JSONObject) response;
                // A null or empty reply counts as a failed login.
                if (null == jsonObject || jsonObject.length() == 0) {
                    // 处理错误
                    this.activity.showLoginResult(false);
                } else {
                    try {
                        // ret 0 means success. Any other value, or a missing key that raises
                        // JSONException, reports failure.
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            this.activity.tencentApi.setOpenId(jsonObject.getString("openid"));
                            // The openid and token must be set before getQQToken is read for the
                            // user-info request.
                            this.activity.tencentApi.setAccessToken(jsonObject.getString("access_token"), jsonObject.getString("expires_in"));
                            // Get QQ user info
                            UserInfo info = new UserInfo(this.activity, this.activity.tencentApi.getQQToken());
                            info.getUserInfo(new QqLoginListener(this.activity, 1));
                        } else {
                            this.activity.showLoginResult(false);
                        }
                    } catch (JSONException ex) {
                        // 处理错误
                        ex.printStackTrace();
                        this.activity.showLoginResult(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onWarning(int code) {
        switch (this.action) {
            default:
                this.activity.showLoginResult(false);
                break;
            case 0:
                this.activity.hideLoading();
                break;
        }
    }

    @Override
    public void onError(UiError error) {
        switch (this.action) {
            default:
                this.activity.showLoginResult(false);
                break;
            case 0:
                // Code 11 posts the SDK's error message to the UI thread, and the loading view is
                // then hidden.
                this.activity.runOnUiThread(new DispatchRunnable(11, this.activity, error.errorMessage));
                this.activity.hideLoading();
                break;
        }
    }

    @Override
    public void onCancel() {
        switch (this.action) {
            default:
                this.activity.showLoginResult(false);
                break;
            case 0:
                this.activity.hideLoading();
                break;
        }
    }
}
