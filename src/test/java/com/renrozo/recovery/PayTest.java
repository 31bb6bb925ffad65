/*
 * Robolectric tests of the VIP purchase screen: the product and channel lists, a WeChat order
 * replayed through WXPayEntryActivity, and an Alipay order refreshed on resume. openPay signs a
 * user in, opens the settings tab of HomeActivity and follows the VIP button's intent into a
 * PayActivity held by controller. It then waits for three products and two channels. Orders are
 * looked up on the server by pay.extraText, and markPaid marks an order paid so the next check
 * makes the user a VIP. tearDown destroys controller after every test, so each test must call
 * openPay first.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.activity.HomeActivity;
import com.renrozo.recovery.activity.PayActivity;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.pay.PayChannelViewHolder;
import app.pay.ProductViewHolder;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ApiServer server;
    private Application app;
    private ActivityController<PayActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
    }

    @After
    public void tearDown() {
        // Unregisters it from EventBus, which outlives the test.
        controller.pause().stop().destroy();
    }

    private HomeActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Settings is reached through the navigation_3 tab; idling runs posted work before the
        // caller looks up the tab's views.
        home.findViewById(R.id.navigation_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A signed-in user taps the settings tab's VIP button; the lists come from /app/c. */
    private PayActivity openPay(String uid) {
        AccountTest.signIn(server, uid, "13800000009");
        HomeActivity home = openSettings();
        home.findViewById(R.id.btn_vip).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        // The screen is ready only once both lists have loaded: three products in the adapter and
        // two channel rows laid out.
        TestServer.idleUntil(() -> pay.productAdapter.getItemCount() == 3 && pay.chargeList.getChildCount() == 2);
        return pay;
    }

    /** The rows as the list shows them selected, e.g. "010"; taps the row at tap first (-1: none). */
    private static String rows(RecyclerView list, int tap) {
        if (tap >= 0) {
            list.findViewHolderForAdapterPosition(tap).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        // findViewHolderForAdapterPosition is used for every position, so all rows must be laid
        // out for this to read them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(list.findViewHolderForAdapterPosition(i).itemView.isSelected() ? 1 : 0);
        }
        return out.toString();
    }

    @Test
    public void listsAndSelection() {
        PayActivity pay = openPay("lists_user");
        // By rank, highest first: 永久 ¥68, 年度 ¥38, 月度 ¥18; 支付宝, 微信支付.
        assertEquals("永久会员", ((ProductViewHolder) pay.productList.findViewHolderForAdapterPosition(0)).nameText.getText().toString());
        // The first product is selected by default and its price, ¥68, is shown.
        assertEquals("100", rows(pay.productList, -1));
        assertEquals("¥68", pay.priceText.getText().toString());
        assertEquals("支付宝", ((PayChannelViewHolder) pay.chargeList.findViewHolderForAdapterPosition(0)).nameText.getText().toString());
        // The first channel is also selected by default.
        assertEquals("10", rows(pay.chargeList, -1));

        // Tapping row 2 moves the selection to the last product and the price to ¥18; tapping
        // channel row 1 selects the second channel.
        assertEquals("001", rows(pay.productList, 2));
        assertEquals("¥18", pay.priceText.getText().toString());
        assertEquals("01", rows(pay.chargeList, 1));
    }

    /** WeChat's pay reply for the order, through WXPayEntryActivity. */
    private static void weChatPaid(String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = prepayId;
        // AccountTest.weChatReply builds the intent that carries resp; the entry activity is
        // expected to finish once it has handled it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, AccountTest.weChatReply(WXPayEntryActivity.class, resp)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatOrderUnpaidThenPaid() {
        PayActivity pay = openPay("wx_pay_user");
        rows(pay.chargeList, 1);
        pay.findViewById(R.id.btn_pay).performClick();
        // extraText holds the order id once the order exists and the loading dialog is cleared.
        TestServer.idleUntil(() -> !pay.extraText.isEmpty() && pay.loadingDialog == null);
        JSONObject order = server.order(pay.extraText);
        // The default first product and the second channel give productId 3 and chargeType 2.
        assertEquals(3, order.getIntValue("productId"));
        assertEquals(2, order.getIntValue("chargeType"));
        // No WeChat app takes the request; WeChat's reply is played here.
        String unpaid = app.getString(R.string.pay_notice_fail) + "800012345";
        // An ERR_OK reply alone doesn't grant VIP: while the server has the order unpaid, the
        // dialog shows pay_notice_fail followed by 800012345, and the screen stays open.
        weChatPaid("wx" + pay.extraText);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && unpaid.equals(AccountTest.dialogText(R.id.tv_content)));
        assertFalse(pay.isFinishing());
        assertFalse(UserContext.getInstance().getUser(app).isVip());

        // Once markPaid has marked the order paid, the same reply finishes the screen and the
        // stored user becomes a VIP.
        assertTrue(server.markPaid(pay.extraText));
        weChatPaid("wx" + pay.extraText);
        TestServer.idleUntil(pay::isFinishing);
        assertEquals(app.getString(R.string.pay_vip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserContext.getInstance().getUser(app).isVip());
        // A freshly opened settings tab shows the VIP status starting with mime_vip_date.
        String status = ((TextView) openSettings().findViewById(R.id.tv_vip_status)).getText().toString();
        assertTrue(status, status.startsWith(app.getString(R.string.mime_vip_date)));
    }

    @Test
    public void alipayOrderFailsThenResumeRefresh() {
        PayActivity pay = openPay("ali_pay_user");
        pay.findViewById(R.id.btn_pay).performClick();
        // The served SDK answers without an Alipay app (not 9000).
        TestServer.idleUntil(() -> app.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The default first channel places the order with chargeType 1.
        assertEquals(1, server.order(pay.extraText).getIntValue("chargeType"));

        // Back on the screen after the test marked the order paid: the refresh on resume (/app/u).
        server.markPaid(pay.extraText);
        // Pause then resume triggers the refresh, and 300 ms of looper time lets delayed work run
        // before the wait.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idleUntil(pay::isFinishing);
        assertEquals(app.getString(R.string.pay_vip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserContext.getInstance().getUser(app).isVip());
    }
}
