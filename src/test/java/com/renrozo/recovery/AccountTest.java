/*
 * Tests sign-in, sign-out, account deletion and phone binding by driving the real screens under
 * Robolectric against the TestServer backend. The stored user in UserContext is the shared state:
 * setUp resets it to an empty UserDto, and signIn writes a server record into it the way a login
 * would. WeChat replies are sent through the SDK's own channel to the entry activity, while QQ
 * answers come from a test reply set on Tencent. Helpers click a view and then idle the main
 * looper, so posted UI work has run before each assertion.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.FixActivity;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;
import com.renrozo.recovery.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // Each test starts signed out: storing an empty UserDto is what the sign-out and deletion
        // tests later expect to find again through isLogin().
        UserContext.getInstance().setUser(app, new UserDto());
    }

    /** Signs in (as the app stores a user) the server's user with this id. */
    static void signIn(ApiServer server, String uid, String phone) {
        // The returned JSONObject is the server's own record for this id, so adding the phone here
        // makes server and app agree. A null phone gives a signed-in user with no bound number,
        // which is the case askAndAllow needs.
        JSONObject record = server.addUser(uid);
        record.put("phone", phone);
        UserContext.getInstance().setUser(RuntimeEnvironment.getApplication(), JSON.toJavaObject(record, UserDto.class));
    }

    /**
     * WeChat's answer, sent the way the WeChat app sends it: through the SDK's own channel to the
     * app's entry activity. Returns the intent that starts it.
     */
    static Intent weChatReply(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The bundle carries the response fields plus the token key, packed in the form the SDK's
        // receiving side unpacks.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Robolectric records the activity start instead of launching it, so the next line can
        // pick up the very intent the SDK built for the entry class.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The login screen, opened from the settings tab's login row. */
    private AuthActivity openAuth() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_3).performClick();
        // Switching tabs posts its fragment work, so the looper is idled before the login row is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_login).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of that view in the latest dialog; null while the latest dialog has no such view. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog has been shown yet and when the latest dialog lacks the
        // view, so a caller can assert null instead of catching an exception.
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private UserDto user() {
        return UserContext.getInstance().getUser(app);
    }

    @Test
    public void weChatLogin() {
        AuthActivity auth = openAuth();
        // Signed out, the WeChat button shows and the logout row stays hidden; the logout test
        // checks the opposite state.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tv_wx).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.tv_logout).getVisibility());
        click(auth, R.id.tv_privacy);
        assertEquals(server.baseUrl() + "/policy_2000.html", shadowOf(auth).getNextStartedActivity().getStringExtra("html.ext.url"));
        // Before the agreement box at ll_check is ticked, a login tap only shows the login_read
        // toast and sends no request.
        click(auth, R.id.tv_wx);
        assertEquals(string(R.string.login_read), toast());
        click(auth, R.id.ll_check);
        click(auth, R.id.tv_wx);
        // No WeChat app here: the request can't go out.
        assertEquals(string(R.string.login_fail), toast());
        // Once the request fails, the loading view is hidden again with INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, auth.loadingView.getVisibility());

        // The reply is built with ERR_OK, code "code42" and state "wx_login". The user stored
        // after login has openId "wx_code42", so the test checks what the server returned for that
        // code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code42";
        resp.state = "wx_login";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatReply(WXEntryActivity.class, resp)).setup().get();
        // Login finishes off the main thread, so the test idles until the AuthActivity finishes
        // instead of idling only once.
        TestServer.idleUntil(auth::isFinishing);
        // The entry activity finishes itself after handing the reply on, whether login succeeds or
        // not.
        assertTrue(entry.isFinishing());
        assertEquals(string(R.string.login_success), toast());
        assertEquals("wx_code42", user().getOpenId());
        assertEquals("微信用户", user().getNickName());
    }

    @Test
    public void weChatLoginDenied() {
        // With no AuthActivity open, an ERR_AUTH_DENIED reply reaching the entry activity still
        // shows login_fail and leaves the stored user signed out.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatReply(WXEntryActivity.class, resp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals(string(R.string.login_fail), toast());
        assertFalse(user().isLogin());
    }

    @Test
    public void qqLogin() {
        AuthActivity auth = openAuth();
        click(auth, R.id.ll_check);
        click(auth, R.id.tv_qq);
        // No QQ app: the stand-in answers with its error.
        assertEquals("未安装QQ客户端", toast());
        assertFalse(user().isLogin());

        // The next QQ tap gets this openid, nickname and avatar from the test reply and no longer
        // fails.
        Tencent.setTestLoginReply("qq_openid_7", "小企鹅", "https://q.example/a.png");
        click(auth, R.id.tv_qq);
        TestServer.idleUntil(auth::isFinishing);
        assertEquals(string(R.string.login_success), toast());
        UserDto user = user();
        assertEquals("qq_openid_7", user.getOpenId());
        // The nickname is checked on the server's record rather than the stored user, which shows
        // the login also wrote the user to the server.
        assertEquals("小企鹅", server.user("qq_openid_7").getString("nickName"));
        assertEquals("https://q.example/a.png", user.getAvatar());
        // Signs the QQ SDK session out at the end of the test.
        Tencent.createInstance("YOUR_QQ_APP_ID", app).logout(app);
    }

    @Test
    public void logout() {
        signIn(server, "logout_user", "13800000001");
        AuthActivity auth = openAuth();
        // With a user signed in, the WeChat button is hidden.
        assertEquals(View.GONE, auth.findViewById(R.id.tv_wx).getVisibility());
        click(auth, R.id.tv_logout);
        assertEquals(string(R.string.dialog_msg_logout), dialogText(R.id.tv_content));
        clickInDialog(R.id.btn_commit);
        assertTrue(auth.isFinishing());
        assertEquals(string(R.string.msg_quit_success), toast());
        assertFalse(user().isLogin());
        // Logging out only clears the stored user: the server still has the record, whereas
        // deleteAccount expects it to be gone.
        assertNotNull(server.user("logout_user"));
    }

    @Test
    public void deleteAccount() {
        signIn(server, "delete_user", "13800000002");
        AuthActivity auth = openAuth();
        click(auth, R.id.tv_logoff);
        // The dialog is captured before the commit so the test can later check that it was closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_logoff), dialogText(R.id.btn_commit));
        clickInDialog(R.id.btn_commit);
        TestServer.idleUntil(auth::isFinishing);
        // A further idle after the activity finishes lets the work posted at the end run first,
        // such as the toast and the dialog dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.msg_logoff_success), toast());
        assertFalse(dialog.isShowing());
        assertFalse(user().isLogin());
        assertNull(server.user("delete_user"));
    }

    /** Signed in without a phone, the user taps a repair tool and allows the phone-number permission. */
    private HomeActivity askAndAllow(String uid) {
        signIn(server, uid, null);
        // All-files access is granted first, so the repair tool's first prompt is the
        // phone-binding message rather than a storage request.
        allFilesAccess();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.fix_color);
        assertEquals(string(R.string.dialog_bind_phone), dialogText(R.id.tv_content));
        clickInDialog(R.id.btn_commit);
        // Robolectric only records a permission request and never answers it. The test grants the
        // permission and then calls onRequestPermissionsResult itself with the recorded request
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_NUMBERS"}, request.requestedPermissions);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_NUMBERS");
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The user has granted all-files access (API 30+). */
    private void allFilesAccess() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void bindPhoneBySms() {
        HomeActivity home = askAndAllow("sms_user");
        // The phone gives no number: the SMS dialog.
        assertEquals("未获取到您的手机号码，请使用短信验证", toast());
        Dialog sms = ShadowDialog.getLatestDialog();
        type(sms, R.id.etPhone, "13812345678");
        clickInDialog(R.id.btGet);
        // The send button stops being clickable once the countdown starts, which happens only
        // after the server has sent the code. Waiting for that makes smsCode below safe to read.
        TestServer.idleUntil(() -> !sms.findViewById(R.id.btGet).isClickable());
        assertTrue(dialogText(R.id.btGet).startsWith("倒计时:"));
        String code = server.smsCode("13812345678");

        // Any code other than the real one is wrong. If the server's code is "000000" the test
        // types "111111", and otherwise it types "000000".
        type(sms, R.id.etNumber, code.equals("000000") ? "111111" : "000000");
        clickInDialog(R.id.btRegister);
        TestServer.idleUntil(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the dialog open and leaves the server record with no phone.
        assertTrue(sms.isShowing());
        assertNull(server.user("sms_user").getString("phone"));

        type(sms, R.id.etNumber, code);
        clickInDialog(R.id.btRegister);
        TestServer.idleUntil(() -> "手机号码绑定成功".equals(toast()));
        assertFalse(sms.isShowing());
        assertEquals("13812345678", server.user("sms_user").getString("phone"));
        // After binding, the tool the user tapped at the start opens.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FixActivity.class.getName(), opened.getComponent().getClassName());
        opensWithoutAsk(home);
    }

    @Test
    public void bindPhoneByLineNumber() {
        // A line number from TelephonyManager replaces the SMS path with a confirmation dialog
        // that names the number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13900001111");
        HomeActivity home = askAndAllow("line_user");
        assertEquals("手机号码【13900001111】将绑定您当前登录账号", dialogText(R.id.tv_content));
        clickInDialog(R.id.btn_commit);
        TestServer.idleUntil(() -> "手机号码绑定成功".equals(toast()));
        assertEquals("13900001111", server.user("line_user").getString("phone"));
        assertEquals(FixActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        opensWithoutAsk(home);
    }

    /** The user keeps the bound number: the next feature opens with no ask, here and after a restart. */
    private static void opensWithoutAsk(HomeActivity home) {
        // Pass 0 uses the given screen and pass 1 uses a freshly built HomeActivity, so the
        // binding must persist beyond one activity instance.
        for (int start = 0; start < 2; start++) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(home, R.id.fix_scan);
            // The latest dialog is unchanged, so the tap showed no new dialog before the next
            // screen started.
            assertEquals(before, ShadowDialog.getLatestDialog());
            assertEquals(FixActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            TestServer.get();
            // The parameter is reassigned, so the second pass clicks on the new screen.
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        }
    }

    @Test
    public void featureOpensWithoutAskWhenPhoneBoundOrSignedOut() {
        allFilesAccess();
        // A null uid tests the signed-out case, relying on the empty user from setUp. "bound_user"
        // tests a user who already has a phone. Neither case may show a dialog.
        for (String uid : new String[]{null, "bound_user"}) {
            if (uid != null) {
                signIn(server, uid, "13800000003");
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Dialog before = ShadowDialog.getLatestDialog();
            click(home, R.id.fix_color);
            assertEquals(before, ShadowDialog.getLatestDialog());
            assertNotNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
