package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.motion.DispatchRunnable;

import com.renrozo.recovery.activity.WatermarkActivity;

/**
 * Background step after the inpaint reply: pastes the returned patch into a copy of the original
 * image where the mask is painted, then hands the copy to the UI thread (DispatchRunnable 20; a
 * null copy there shows the failure toast). The mask's red channel is the weight, so the soft
 * edges of a stroke blend the patch into the original.
 */
public final class WatermarkWorker implements Runnable {
    public final WatermarkCallback callback;
    public final Bitmap resultPatch;
    public final Bitmap maskPatch;
    public final Rect patchRect;
    public final Rect maskRect;
    public final Bitmap imagePatch;

    public WatermarkWorker(WatermarkCallback callback, Bitmap resultPatch, Bitmap maskPatch, Rect patchRect, Rect maskRect, Bitmap imagePatch) {
        this.callback = callback;
        this.resultPatch = resultPatch;
        this.maskPatch = maskPatch;
        this.patchRect = patchRect;
        this.maskRect = maskRect;
        this.imagePatch = imagePatch;
    }

    @Override
    public void run() {
        WatermarkActivity activity = callback.activity;
        Bitmap merged = null;
        Bitmap patch = resultPatch;
        try {
            Bitmap original = activity.originalBitmap;
            if (original != null && !original.isRecycled()) {
                int width = patchRect.width();
                int height = patchRect.height();
                // The service may answer in another size; the patch is fitted to the cut it
                // stands for.
                if (patch.getWidth() != width || patch.getHeight() != height) {
                    patch = Bitmap.createScaledBitmap(resultPatch, width, height, true);
                }
                merged = original.copy(Bitmap.Config.ARGB_8888, true);
                // Only the painted bounds can change; they lie inside the cut.
                Rect area = new Rect(maskRect);
                if (area.intersect(patchRect) && area.intersect(0, 0, merged.getWidth(), merged.getHeight())) {
                    int areaWidth = area.width();
                    int[] pixels = new int[areaWidth];
                    int[] fills = new int[areaWidth];
                    int[] weights = new int[areaWidth];
                    for (int y = area.top; y < area.bottom; y++) {
                        int patchX = area.left - patchRect.left;
                        int patchY = y - patchRect.top;
                        merged.getPixels(pixels, 0, areaWidth, area.left, y, areaWidth, 1);
                        patch.getPixels(fills, 0, areaWidth, patchX, patchY, areaWidth, 1);
                        maskPatch.getPixels(weights, 0, areaWidth, patchX, patchY, areaWidth, 1);
                        for (int x = 0; x < areaWidth; x++) {
                            int weight = weights[x] >> 16 & 0xff;
                            if (weight == 0) {
                                continue;
                            }
                            int keep = 255 - weight;
                            int pixel = pixels[x];
                            int fill = fills[x];
                            int red = ((pixel >> 16 & 0xff) * keep + (fill >> 16 & 0xff) * weight) / 255;
                            int green = ((pixel >> 8 & 0xff) * keep + (fill >> 8 & 0xff) * weight) / 255;
                            int blue = ((pixel & 0xff) * keep + (fill & 0xff) * weight) / 255;
                            pixels[x] = (pixel & 0xff000000) | red << 16 | green << 8 | blue;
                        }
                        merged.setPixels(pixels, 0, areaWidth, area.left, y, areaWidth, 1);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Out of memory or a bitmap recycled by a closing screen: reported as a failure.
            if (merged != null) {
                merged.recycle();
            }
            merged = null;
        }
        if (patch != resultPatch) {
            patch.recycle();
        }
        resultPatch.recycle();
        maskPatch.recycle();
        imagePatch.recycle();

        if (activity.isFinishing()) {
            if (merged != null) {
                merged.recycle();
            }
            return;
        }
        activity.runOnUiThread(new DispatchRunnable(20, callback, merged));
    }
}
