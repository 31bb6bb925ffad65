/*
 * Robolectric tests of the settings tab in HomeActivity and the screens it opens: the account
 * header, the device info screen, the agreement web page and the customer-service form. Every test
 * starts signed out, because setUp calls signIn(null, false). A test can then sign in again before
 * calling openSettings, which builds the activity so that it reads whatever UserContext holds at
 * that moment. The service-form tests check what reached the ApiServer through last(), which scans
 * the server's recorded service requests.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.core.album.app.DeviceActivity;
import com.renrozo.recovery.activity.AuthActivity;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.activity.HtmlActivity;
import com.renrozo.recovery.biz.ConfigDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.biz.UserDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared ApiServer from TestServer.get(); its state and recorded requests carry over from
     * earlier tests, so assertions filter by each test's own uid.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // Besides returning the server, TestServer.get() clears AppUtils.prefs, AppUtils.storage
        // and the UserContext singleton, so each test starts with no stored user or config.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Grants the permission on the shadow application, so the app's own permission checks see
        // it as granted.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        signIn(null, false);
    }

    /** Stores the server's user with this id (null: signed out) and its config, as the app does. */
    private void signIn(String uid, boolean vip) {
        // An empty UserDto is what gets stored for a null uid, so signing out is done by storing a
        // user without server fields.
        UserDto user = new UserDto();
        if (uid != null) {
            JSONObject record = server.addUser(uid);
            record.put("nickName", "测试用户");
            // status 1 marks a VIP and 0 a regular user; with the existing end value, this is what
            // the header tests expect.
            record.put("status", vip ? 1 : 0);
            record.put("end", vip ? 1907841600000L : 0); // 2030-06-16 noon UTC
            // fastjson maps the server record's JSON field names onto UserDto, so the stored user
            // matches what a real login reply would give.
            user = JSON.toJavaObject(record, UserDto.class);
        }
        UserContext.getInstance().setUser(app, user);
        // The config is stored again on every sign-in, so a config changed by an earlier step does
        // not carry into a later sign-in.
        UserContext.getInstance().setConfig(app, JSON.toJavaObject(server.config(), ConfigDto.class));
    }

    /** Opens the home screen and taps the settings tab. */
    private ActivityController<HomeActivity> openSettings() {
        // setup() runs the activity through create, start and resume before the tab is tapped.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.navigation_3).performClick();
        // Runs the work posted by the tab switch, so the settings fragment's views are filled
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Reads a TextView's text from the host's hierarchy; an id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutHeader() {
        ActivityController<HomeActivity> controller = openSettings();
        HomeActivity home = controller.get();
        assertEquals(app.getString(R.string.mime_click_login), text(home, R.id.tv_username));
        ImageView head = home.findViewById(R.id.iv_head);
        // getCreatedFromResId shows that the avatar came from the default_head resource and was
        // not loaded from a user image.
        assertEquals(R.drawable.default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.vip_right), text(home, R.id.tv_vip_status));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_vip).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_quit).getVisibility());

        // VIP taps and the service row ask a signed-out user to log in
        home.findViewById(R.id.btn_vip).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the intent started by the service row.
        assertEquals(AuthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_custom).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // config.apply: everything is free, no VIP button
        ConfigDto config = JSON.toJavaObject(server.config(), ConfigDto.class);
        config.apply = true;
        UserContext.getInstance().setConfig(app, config);
        // The header is expected to change only after pause and resume, so the fragment recomputes
        // it from the stored config on resume.
        controller.pause().resume();
        assertEquals(app.getString(R.string.vip_right_apply), text(home, R.id.tv_vip_status));
        assertEquals(View.GONE, home.findViewById(R.id.btn_vip).getVisibility());
    }

    @Test
    public void vipHeader() {
        signIn("vip_user", true);
        HomeActivity home = openSettings().get();
        assertEquals("测试用户", text(home, R.id.tv_username));
        // Only a prefix of the formatted end time is compared: the VIP date label followed by a
        // two-digit year and the month.
        assertTrue(text(home, R.id.tv_vip_status).startsWith(app.getString(R.string.mime_vip_date) + "30年6月1"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_quit).getVisibility());
    }

    @Test
    public void deviceInfo() {
        signIn("device_user", false);
        // ShadowStatFs uses 4096-byte blocks, so 393216 available blocks × 4096 = 1,610,612,736
        // bytes = 1.5 × 2^30, which the screen must show as "1.5GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 393216, 393216); // 1.5 GB free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 768 shifted left by 20 gives 805,306,368 bytes, which is 768 × 2^20 and must show as
        // "768MB".
        memory.availMem = 768L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        HomeActivity home = openSettings().get();
        home.findViewById(R.id.rl_device).performClick();
        // Builds DeviceActivity from the exact intent the row tap started, so any extras it
        // carries are used.
        Activity device = Robolectric.buildActivity(DeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(Build.MODEL, text(device, R.id.tv_dev_model));
        assertEquals(Build.BRAND, text(device, R.id.tv_dev_brand));
        assertEquals(Build.BOARD, text(device, R.id.tv_dev_board));
        assertEquals(Build.VERSION.SDK_INT + "", text(device, R.id.tv_dev_android_version));
        assertEquals("1.5GB", text(device, R.id.tv_dev_rest_disk));
        assertEquals("768MB", text(device, R.id.tv_dev_rest_memory));
        // The device id row shows the signed-in user's id and is visible only when a user is
        // stored.
        assertEquals("device_user", text(device, R.id.tv_dev_id));
        assertEquals(View.VISIBLE, device.findViewById(R.id.rl_dev_id).getVisibility());

        // After signing out, a newly built DeviceActivity has to hide the id row.
        signIn(null, false);
        device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(View.GONE, device.findViewById(R.id.rl_dev_id).getVisibility());
    }

    @Test
    public void agreementPage() {
        HomeActivity home = openSettings().get();
        home.findViewById(R.id.rl_agreement).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The agreement URL is built from the server base URL and handed over in the html.ext.url
        // extra.
        String url = server.baseUrl() + "/contract_2000.html";
        assertEquals(url, intent.getStringExtra("html.ext.url"));
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.title_agreement), text(page, R.id.tv_title));
        WebView web = page.webView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // a link inside the page loads in place; loading shows until progress reaches 100
        String missing = server.baseUrl() + "/missing.html";
        // Seeds the shadow's history and runs the page-load callbacks, so the agreement page
        // counts as loaded before a link is followed.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Calls the client's link hook directly; the next assertion expects the activity to load
        // the link in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, missing);
        shadowOf(web).pushEntryToHistory(missing);
        assertEquals(missing, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingLayout.getVisibility());
        // The loading layout is still visible straight after the link and goes away only once the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
        // a 404 on a page swaps the web view for the error layout
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(missing); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request, new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Back returns to the agreement page, then closes the screen
        page.onBackPressed();
        assertEquals(url, web.getOriginalUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        assertFalse(page.isFinishing());
        // With no page left to go back to, the second back press finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceRequestReachesServer() {
        signIn("cs_user", false);
        // With activity checking on, startActivity fails when nothing can handle the intent, so
        // the chat link cannot open and the app shows its install hint instead.
        shadowOf(app).checkActivities(true); // no QQ on this phone
        HomeActivity home = openSettings().get();
        home.findViewById(R.id.rl_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_tel)).setText("123456");
        ((TextView) dialog.findViewById(R.id.tv_remark)).setText("照片恢复不了");
        // The submit click closes the dialog and tries the chat link at once; the server request
        // runs in the background.
        dialog.findViewById(R.id.btn_commit).performClick();
        assertEquals(app.getString(R.string.mime_check_qq_setup), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Polls until the server has recorded a request from this uid, because the upload runs off
        // the main thread.
        TestServer.idleUntil(() -> server.serviceRequests().stream().anyMatch(r -> "cs_user".equals(r.getString("uid"))));
        JSONObject sent = last("cs_user");
        assertEquals("123456", sent.getString("tel"));
        assertEquals("照片恢复不了", sent.getString("remark"));
        // The success toast comes only after the server reply has been handled on the main looper.
        TestServer.idleUntil(() -> "提交成功，客服会尽快联系您".equals(ShadowToast.getTextOfLatestToast()));

        // within the hour, with something to open the chat link: no form, the stored number again
        shadowOf(app).checkActivities(false);
        int before = server.serviceRequests().size();
        home.findViewById(R.id.rl_custom).performClick();
        // A second tap within the hour shows no new form: the latest dialog is still the one from
        // the first tap.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + server.config().getString("qqNum"),
                shadowOf(home).getNextStartedActivity().getDataString());
        // The second tap still sends a request, reusing the stored number without a remark.
        TestServer.idleUntil(() -> server.serviceRequests().size() > before);
        assertEquals("123456", last("cs_user").getString("tel"));
        assertNull(last("cs_user").getString("remark"));
    }

    /**
     * Returns the last recorded service request whose uid matches, or null when the server has
     * none for it.
     */
    private JSONObject last(String uid) {
        JSONObject found = null;
        for (JSONObject r : server.serviceRequests()) {
            if (uid.equals(r.getString("uid"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void badNumberRefused() {
        signIn("cs_bad", false);
        HomeActivity home = openSettings().get();
        home.findViewById(R.id.rl_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_remark)).setText("照片恢复不了");
        dialog.findViewById(R.id.btn_commit).performClick();
        assertEquals(app.getString(R.string.msg_valid_qq), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.tv_tel)).setText("123456");
        ((TextView) dialog.findViewById(R.id.tv_remark)).setText(" ");
        dialog.findViewById(R.id.btn_commit).performClick();
        assertEquals(app.getString(R.string.msg_valid_question), ShadowToast.getTextOfLatestToast());
        // Each refusal leaves the dialog open, so the user can correct the field.
        assertTrue(dialog.isShowing());
        assertNull(last("cs_bad"));
    }
}
