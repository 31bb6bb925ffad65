package com.renrozo.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Starts the API server replacement once per test sandbox and points every host setting at it;
 * waits for the app's background work (OkHttp threads, scan workers) while running the main looper.
 */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    /**
     * Also clears the app's process-wide caches, as a fresh process would: Robolectric gives each
     * test a new application but keeps the statics of the classes it loaded.
     */
    public static synchronized ApiServer get() {
        app.util.AppUtils.prefs = null;
        app.util.AppUtils.storage = null;
        try {
            java.lang.reflect.Field instance = com.renrozo.recovery.biz.UserContext.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            for (String host : new String[]{"api", "result", "inpaint", "page"}) {
                System.setProperty("recovery." + host + ".host", server.baseUrl());
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Counted, not timed: Robolectric may fake the clocks of the code it loads.
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i == 500) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
