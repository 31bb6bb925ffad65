/*
 * Talks to the app's backend and downloads files. http and upload both prefix a path with the host
 * from the system property "recovery.api.host". They gather app and device fields into JSON,
 * encode it with ThumbSignatures.encode into a "content" form field, and enqueue an OkHttp call.
 * Replies are decoded with ThumbSignatures.decode, parsed as BaseResult, and routed to
 * HttpRequestListener on OkHttp's callback thread. download streams a URL into a file through
 * getInputStream and write2SDFromInput.
 */
package com.renrozo.recovery.web;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.UiUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrozo.recovery.R;
import com.renrozo.recovery.biz.UserContext;

import app.storage.StorageUtils;
import app.storage.ThumbSignatures;

import app.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiRequest {

    private static final String TAG = "ApiRequest";

    /**
     * Builds a POST carrying the package name as the app_key header, with an empty form when
     * formBody is null. If building throws, for example when OkHttp rejects an invalid URL, it
     * returns null.
     */
    private static Request create(Context context, String url, FormBody formBody) {
        Request request = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("app_key", context.getPackageName())
            ;
            builder.post(formBody == null ? new FormBody.Builder().build() : formBody);
            request = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Joins dir and fileName with exactly one slash, so "/sdcard/x" and "a.jpg" give
     * "/sdcard/x/a.jpg". Returns true only when write2SDFromInput returns a file; an IOException
     * from opening or closing the stream gives false.
     */
    public static boolean download (String url, String dir, String fileName) {

        StorageUtils.ensureDirectory(dir);
        String path = String.format("%s%s",
                dir.endsWith("/") ? dir : dir + "/",
                fileName);
        File file;
        // The network stream is closed once written, so its connection is released.
        try (InputStream input = ApiRequest.getInputStream(url)) {
            file = write2SDFromInput(path, input);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return file != null;
    }

    /**
     * Uses a plain URLConnection with default settings. A malformed URL is caught and yields null,
     * while other IO errors reach the caller.
     */
    public static InputStream getInputStream(String url) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream  = new URL(url).openConnection().getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Adds its fields to the caller's JSONObject itself, so that object comes back changed.
     */
    public static <T> void http(Context context, String url, JSONObject data, HttpRequestListener<T> listener) {

        if (data == null) {
            data = new JSONObject();
        }

        // The url argument is a path such as a WebUrl constant.
        url = System.getProperty("recovery.api.host", "https://api.example") + url;
        FormBody.Builder formBuilder = new FormBody.Builder();
        try {
            // If collecting any field throws, the exception is only printed and the request is
            // still sent, possibly without the "content" field.
            data.put("app_pkg", context.getPackageName());
            data.put("app_uid", UserContext.getInstance().getUser(context).getOpenId());
            data.put("app_brand", android.os.Build.BRAND);
            data.put("app_sdk", android.os.Build.VERSION.SDK_INT + "");
            data.put("app_model", android.os.Build.MODEL);
            data.put("app_channel", "2000");
            data.put("app_version", String.format("%d", 210));
            data.put("app_api", android.os.Build.VERSION.RELEASE + "");
            data.put("app_ram", DeviceUtils.getRamInfo(context));
            data.put("app_sd", DeviceUtils.getSdInfo());
            data.put("app_cpu", UserContext.getInstance().getCpuInfo(context));

            formBuilder.add("content", ThumbSignatures.encode(data.toJSONString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = create(context, url, formBuilder.build());

        // A new client is built for each call, with a 30 s connect timeout and a 20 s read
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // Transport failures report WebUrl.ErrorNetwork (203) rather than an HTTP status.
                listener.onError(WebUrl.ErrorNetwork, context.getString(R.string.api_network_error));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                // Any status of 330 or more becomes a service error with code 0. Lower statuses go
                // on to read the body.
                if (response.code() >= 330) {

                    response.close();
                    listener.onError(0, context.getString(R.string.api_service_error));

                } else {
                    ResponseBody responseBody = response.body();
                    try {

                        // Reads the whole body; a blank body reports the HTTP status with a
                        // data-error message.
                        String json = responseBody.string();

                        if (UiUtils.isBlank(json)) {

                            listener.onError(response.code(), context.getString(R.string.api_data_error));

                        } else {
                            BaseResult<T> result =  JSON.parseObject(ThumbSignatures.decode(json), BaseResult.class);
                            // The app-level code in the body decides the outcome: WebUrl.Success
                            // (200) passes content to onSuccess, and any other code passes code
                            // and msg to onError.
                            if (result.code == WebUrl.Success) {
                                listener.onSuccess(result.content);
                            } else {
                                listener.onError(result.code, result.msg);
                            }
                        }
                    } catch (Exception e) {
                        // Decode or parse failures are reported as code 0.
                        listener.onError(0, context.getString(R.string.api_data_error));
                    } finally {
                        // The body is closed on every path through the try.
                        if (responseBody != null) {
                            responseBody.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the file as multipart part "file" with filename "picture" and type image/jpg, plus the
     * same encoded "content" field. Returns the enqueued Call so the caller can cancel it. If
     * setup throws, it returns null after calling onError(0, message) on the caller's thread.
     */
    public static <T> Call upload(Context context, String url, File file, HttpRequestListener listener) {
        Request request;
        Call call;
        JSONObject data;
        url = System.getProperty("recovery.api.host", "https://api.example") + url;
        try {
            data = new JSONObject();
            data.put("app_pkg", context.getPackageName());
            data.put("app_uid", UserContext.getInstance().getUser(context).getOpenId());
            data.put("app_brand", android.os.Build.BRAND);
            data.put("app_sdk", android.os.Build.VERSION.SDK_INT+"");
            data.put("app_model", android.os.Build.MODEL);
            data.put("app_channel", "2000");
            data.put("app_version", String.format("%d", 210));
            data.put("app_api", android.os.Build.VERSION.RELEASE+"");
            data.put("app_ram", DeviceUtils.getRamInfo(context));
            data.put("app_sd", DeviceUtils.getSdInfo());
            data.put("app_cpu", UserContext.getInstance().getCpuInfo(context));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);

            RequestBody req = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "picture", requestFile)
                    .addFormDataPart("content", ThumbSignatures.encode(data.toJSONString()))
                    .build();

            request = new Request.Builder()
                    .url(url)
                    .addHeader("app_key", context.getPackageName())
                    .post(req)
                    .build();

            // Upload timeouts are 300 s each, far longer than in http.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            call = client.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    listener.onError(WebUrl.ErrorNetwork, context.getString(R.string.api_network_error));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {

                    // 413 is checked before the general 330-or-more branch so it gets its own
                    // too-large message; other error statuses append the status number to the
                    // message.
                    if (response.code() == 413) {

                        response.close();
                        listener.onError(0, context.getString(R.string.upload_error_large));

                    } else if (response.code() >= 330) {

                        response.close();
                        listener.onError(0, context.getString(R.string.api_service_error) + response.code());

                    } else {
                        ResponseBody responseBody = response.body();
                        try {

                            String json = responseBody.string();
                            if (UiUtils.isBlank(json)) {

                                listener.onError(response.code(), context.getString(R.string.api_data_error));

                            } else {

                                BaseResult result =  JSON.parseObject(ThumbSignatures.decode(json), BaseResult.class);
                                if (result.code == WebUrl.Success) {
                                    listener.onSuccess(result.content);
                                } else {
                                    listener.onError(result.code, result.msg);
                                }
                            }

                        } catch (Exception e) {
                            listener.onError(0, context.getString(R.string.api_data_error));

                        } finally {
                            if (responseBody != null) {
                                responseBody.close();
                            }
                        }
                    }
                }
            });

            return call;

        } catch (Exception e) {

            e.printStackTrace();
            listener.onError(0, e.getMessage());
        }

        return null;
    }

    /**
     * Replaces any existing file at path, copies at most 256 KB per read until read returns 0 or
     * -1, and returns the file, or null on failure. The input stream is left open, and download's
     * try-with-resources closes it.
     */
    public static File write2SDFromInput(String path, InputStream inputStream) {
        File file = null;
        OutputStream output = null;
        try {
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 256];
            int count = inputStream.read(buffer);

            while (count > 0) {
                output.write(buffer, 0, count);
                count = inputStream.read(buffer);
            }

            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
