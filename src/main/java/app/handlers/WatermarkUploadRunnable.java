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

    /**
     * Runs on the main thread. It posts the JPEG patch and PNG mask as a multipart form to the
     * inpaint endpoint and hands the reply to InpaintCallback.
     */
    public final WatermarkActivity activity;
    public final byte[] imageBytes;
    public final byte[] maskBytes;
    public final Rect patchRect;
    public final Bitmap patchBitmap;
    public final Rect maskRect;
    public final Bitmap maskBitmap;

    public WatermarkUploadRunnable(WatermarkActivity activity, byte[] imageBytes, byte[] maskBytes, Rect patchRect, Bitmap patchBitmap, Rect maskRect, Bitmap maskBitmap2) {
        this.activity = activity;
        this.imageBytes = imageBytes;
        this.maskBytes = maskBytes;
        this.patchRect = patchRect;
        this.patchBitmap = patchBitmap;
        this.maskRect = maskRect;
        this.maskBitmap = maskBitmap2;
    }

    @Override
    public void run() {
        WatermarkActivity act = activity;
        byte[] imgBytes = imageBytes;
        byte[] mskBytes = maskBytes;
        Rect pRect = patchRect;
        Bitmap patchBmp = patchBitmap;
        Rect mRect = maskRect;
        Bitmap maskBmp = maskBitmap;

        // WatermarkCallback takes the bitmaps and rects in this order: patch bitmap, patch rect,
        // mask rect, mask bitmap.
        WatermarkCallback callback = new WatermarkCallback(act, patchBmp, pRect, mRect, maskBmp);

        OkHttpClient client = HttpClientHolder.client;

        // x and y are the patch's top-left corner in original-image pixels. w and h are its size.
        // The format field is always "png".
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", "patch.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), imgBytes))
                .addFormDataPart("mask", "mask.png",
                        RequestBody.create(MediaType.parse("image/png"), mskBytes))
                .addFormDataPart("x", String.valueOf(pRect.left))
                .addFormDataPart("y", String.valueOf(pRect.top))
                .addFormDataPart("w", String.valueOf(pRect.width()))
                .addFormDataPart("h", String.valueOf(pRect.height()))
                .addFormDataPart("format", "png")
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("recovery.inpaint.host", "https://www.service.example") + "/api/app/inpaint/process-patch")
                .addHeader("app_key", act.getPackageName())
                .post(body)
                .build();

        // enqueue returns at once, and OkHttp runs the request on its own threads.
        Call call = client.newCall(request);
        call.enqueue(new InpaintCallback(callback, act));
        // pendingCall is assigned only after enqueue has returned.
        act.pendingCall = call;
    }
}
