/*
 * Tests of UserContext.syncApplication and ApiRequest.http against the local ApiServer, a port
 * with nothing listening on it, and a server that always fails. The API host comes from the
 * recovery.api.host system property. TestServer sets that property only when it first starts the
 * server, so any test that changes it restores it in a finally block. listener() turns the result
 * callbacks into a two-slot array that idleUntil can poll.
 */
package com.renrozo.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.biz.ProductDto;
import com.renrozo.recovery.biz.UserContext;
import com.renrozo.recovery.web.ApiRequest;
import com.renrozo.recovery.web.HttpRequestListener;
import com.renrozo.recovery.web.WebUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import server.ApiServer;

/** Config sync and the API client against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void syncFillsAndStoresUserConfigProductsAndChargesSortedByRank() {
        server.addUser("sync-user");
        // Sets the openId on the cached user, so the sync asks the server for this user.
        UserContext.getInstance().getUser(app).setOpenId("sync-user");
        UserContext.getInstance().syncApplication(app);
        // charges are stored last
        TestServer.idleUntil(() -> !UserContext.getInstance().getCharges(app).isEmpty());

        List<String> products = new ArrayList<>();
        for (ProductDto p : UserContext.getInstance().getProducts(app)) {
            products.add(p.getProductName());
        }
        // The server's products have to come back ordered by rank, as this expected list shows.
        assertEquals(Arrays.asList("永久会员", "年度会员", "月度会员"), products);
        assertEquals("支付宝", UserContext.getInstance().getCharges(app).get(0).getChargeName());
        assertEquals("800012345", UserContext.getInstance().getConfig(app).getQqNum());
        assertEquals("sync-user", UserContext.getInstance().getUser(app).getOpenId());
        // The products also have to be saved in prefs, not only kept in memory.
        assertTrue(AppUtils.prefs.getString("pref.app.products", "").contains("永久会员"));
    }

    @Test
    public void replyWithAnotherCodeReachesOnErrorWithItsMessage() {
        JSONObject data = new JSONObject();
        data.put("phone", "13800000000");
        data.put("code", "000000");
        // Slot 0 gets the error code, or "success" if onSuccess runs, and slot 1 gets the message;
        // slot 0 is the one polled.
        String[] error = new String[2];
        ApiRequest.http(app, WebUrl.VerifyCode, data, listener(error));
        TestServer.idleUntil(() -> error[0] != null);
        // The server answers a wrong code with a reply code other than success, which reaches
        // onError as WebUrl.Fail with the server's message.
        assertEquals(String.valueOf(WebUrl.Fail), error[0]);
        assertEquals("验证码错误", error[1]);
    }

    @Test
    public void unreachableServerGivesErrorNetwork() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free port; closing the socket again leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("recovery.api.host", "http://127.0.0.1:" + closedPort);
        try {
            String[] error = new String[2];
            ApiRequest.http(app, WebUrl.Channel, null, listener(error));
            TestServer.idleUntil(() -> error[0] != null);
            // A failed connection maps to WebUrl.ErrorNetwork and the app's network error text.
            assertEquals(String.valueOf(WebUrl.ErrorNetwork), error[0]);
            assertEquals(app.getString(R.string.api_network_error), error[1]);
        } finally {
            System.setProperty("recovery.api.host", server.baseUrl());
        }
    }

    @Test
    public void failedSyncRetriesOnceThenKeepsTheCache() throws Exception {
        // Seeds the cache with one product that a failed sync must not overwrite.
        UserContext.getInstance().setProducts(app, new ArrayList<>(Arrays.asList(JSON.parseObject(
                "{\"id\":9,\"productName\":\"cached\",\"rank\":1}", ProductDto.class))));
        AtomicInteger calls = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Every request gets a 500 with no body (length -1); the counter goes up only after
            // the response has been sent.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            calls.incrementAndGet();
        });
        failing.start();
        System.setProperty("recovery.api.host", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            UserContext.getInstance().syncApplication(app);
            // Two calls means the first attempt and exactly one retry.
            TestServer.idleUntil(() -> calls.get() == 2);
            // A real-time pause, then the count is checked again, so a third attempt within that
            // window would fail the test.
            Thread.sleep(300);
            assertEquals(2, calls.get());
            assertEquals("cached", UserContext.getInstance().getProducts(app).get(0).getProductName());
        } finally {
            System.setProperty("recovery.api.host", server.baseUrl());
            failing.stop(0);
        }
    }

    /**
     * onError sets the message before the code, so by the time the polled slot 0 is non-null, slot
     * 1 is already filled.
     */
    private static HttpRequestListener<Object> listener(String[] error) {
        return new HttpRequestListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                error[0] = "success";
            }

            @Override
            public void onError(int code, String msg) {
                error[1] = msg;
                error[0] = String.valueOf(code);
            }
        };
    }
}
