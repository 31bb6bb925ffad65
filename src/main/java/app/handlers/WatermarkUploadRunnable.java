/*
 * Runs on the UI thread and sends the encoded patch and mask as a multipart POST to
 * /api/app/inpaint/process-patch via OkHttp enqueue. The reply goes to an InpaintCallback wrapping
 * a WatermarkCallback, which is built from the activity, the two cut bitmaps and the two rects.
 * The resulting Call is kept in activity.pendingCall.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renrozo.recovery.activity.WatermarkActivity;

import app.net.HttpClientHolder;
import app.net.InpaintCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 后端服务调用，
 */
public final class WatermarkUploadRunnable implements Runnable {

    public final WatermarkActivity activity;
    public final byte[] imageBytes;
    public final byte[] maskBytes;
    public final Rect patchRect;
    public final Bitmap maskPatch;
    public final Rect maskRect;
    public final Bitmap imagePatch;

    public WatermarkUploadRunnable(WatermarkActivity activity, byte[] imageBytes, byte[] maskBytes, Rect patchRect, Bitmap maskPatch, Rect maskRect, Bitmap imagePatch) {
        this.activity = activity;
        this.imageBytes = imageBytes;
        this.maskBytes = maskBytes;
        this.patchRect = patchRect;
        this.maskPatch = maskPatch;
        this.maskRect = maskRect;
        this.imagePatch = imagePatch;
    }

    @Override
    public void run() {
        // WatermarkCallback takes the bitmaps and rects in this order: mask cut, patch rect,
        // mask rect, image cut.
        WatermarkCallback callback = new WatermarkCallback(activity, maskPatch, patchRect, maskRect, imagePatch);

        OkHttpClient client = HttpClientHolder.client;

        // x, y, w and h give the patch's place in the original image's pixels; Rect(96,40,400,360)
        // sends 96, 40, 304 and 320.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", "patch.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), imageBytes))
                .addFormDataPart("mask", "mask.png",
                        RequestBody.create(MediaType.parse("image/png"), maskBytes))
                .addFormDataPart("x", String.valueOf(patchRect.left))
                .addFormDataPart("y", String.valueOf(patchRect.top))
                .addFormDataPart("w", String.valueOf(patchRect.width()))
                .addFormDataPart("h", String.valueOf(patchRect.height()))
                .addFormDataPart("format", "png")
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("recovery.inpaint.host", "https://www.service.example") + "/api/app/inpaint/process-patch")
                .addHeader("app_key", activity.getPackageName())
                .post(body)
                .build();

        Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp calls the callback later on its own worker thread.
        call.enqueue(new InpaintCallback(callback, activity));
        // Assigned after enqueue, so the activity holds the call that is already in flight.
        activity.pendingCall = call;
    }
}
