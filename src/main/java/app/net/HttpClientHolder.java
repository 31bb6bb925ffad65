package app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared client for the inpaint service. Inpainting takes a while on the server, so reads wait
 * longer than the API calls do.
 */
public final class HttpClientHolder {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    private HttpClientHolder() {
    }
}
