package com.google.android.exoplayer2.audio;

import android.graphics.Bitmap;

import app.handlers.CompressApplyTask;

import com.renrozo.recovery.activity.CompressActivity;

/**
 * Background job of the compress screen's target-size modes 0, 1 and 2 (kind 1). It keeps the
 * full size while a quality of at least 30 fits the target, finding the highest quality that
 * fits; otherwise it shrinks the image step by step (down to 10%), where quality may fall to 5.
 * The result always goes to CompressApplyTask on the UI thread, target being its token; its last
 * flag says whether the bytes fit, and null bytes mean the encode failed.
 */
public final class CompressSearchTask implements Runnable {
    public static final int MIN_QUALITY = 5;
    public static final int FLOOR_QUALITY = 30;
    public static final int MAX_QUALITY = 95;
    public static final float MIN_SCALE = 0.1f;

    public final CompressActivity activity;
    public final long target;
    public final int kind;

    public CompressSearchTask(CompressActivity activity, long target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bitmap source = activity.sourceBitmap;
        byte[] best = null;
        float bestScale = 1f;
        int bestQuality = MIN_QUALITY;
        boolean fits = false;
        try {
            float scale = 1f;
            while (true) {
                Bitmap scaled = CompressActivity.scaleBitmap(source, scale);
                if (scaled == null) {
                    break;
                }
                boolean lastScale = scale <= MIN_SCALE;
                byte[] floor = CompressActivity.compressBitmap(scaled, FLOOR_QUALITY);
                if (floor == null) {
                    recycle(scaled, source);
                    break;
                }
                int low;
                int high;
                if (floor.length <= target) {
                    best = floor;
                    bestQuality = FLOOR_QUALITY;
                    low = FLOOR_QUALITY + 1;
                    high = MAX_QUALITY;
                } else if (lastScale) {
                    // At the smallest size the quality may go under the floor; if even the lowest
                    // does not fit, the lowest is still shown.
                    best = CompressActivity.compressBitmap(scaled, MIN_QUALITY);
                    bestQuality = MIN_QUALITY;
                    if (best == null || best.length > target) {
                        bestScale = scale;
                        recycle(scaled, source);
                        break;
                    }
                    low = MIN_QUALITY + 1;
                    high = FLOOR_QUALITY - 1;
                } else {
                    recycle(scaled, source);
                    // JPEG size follows the pixel count, so each side shrinks by the square root of
                    // the overshoot (with a little room), at least 5% a step.
                    float next = scale * (float) Math.sqrt((double) target / floor.length) * 0.95f;
                    scale = Math.max(MIN_SCALE, Math.min(scale - 0.05f, Math.round(next * 100f) / 100f));
                    continue;
                }
                // Binary search for the highest quality that still fits.
                while (low <= high) {
                    int mid = (low + high) / 2;
                    byte[] bytes = CompressActivity.compressBitmap(scaled, mid);
                    if (bytes != null && bytes.length <= target) {
                        best = bytes;
                        bestQuality = mid;
                        low = mid + 1;
                    } else {
                        high = mid - 1;
                    }
                }
                bestScale = scale;
                fits = true;
                recycle(scaled, source);
                break;
            }
        } catch (Throwable throwable) {
            best = null;
            fits = false;
        }
        activity.runOnUiThread(new CompressApplyTask(activity, target, best, bestScale, bestQuality, fits));
    }

    /**
     * Frees a scaled copy, never the source itself (scaleBitmap returns the source at full size).
     */
    public static void recycle(Bitmap scaled, Bitmap source) {
        if (scaled != source) {
            scaled.recycle();
        }
    }
}
