package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.processing.ProcessCallback;
import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.WatermarkActivity;

/**
 * Hands a finished bitmap to a background watermark worker. On error it tears down the pending run
 * and releases both input bitmaps.
 */
public final class WatermarkCallback implements ProcessCallback {
    public final WatermarkActivity activity;
    public final Bitmap sourceBitmap;
    public final Bitmap watermarkBitmap;
    public final Rect cropRect;
    public final Rect markRect;

    public WatermarkCallback(WatermarkActivity activity, Bitmap sourceBitmap, Rect cropRect, Rect markRect, Bitmap watermarkBitmap) {
        this.activity = activity;
        this.sourceBitmap = sourceBitmap;
        this.cropRect = cropRect;
        this.markRect = markRect;
        this.watermarkBitmap = watermarkBitmap;
    }

    @Override
    public void processBitmap(final Bitmap originBitmap) {
        // A closing screen will never use the result, so the bitmap passed in is recycled at once.
        if (activity.isFinishing()) {
            originBitmap.recycle();
            return;
        }

        WatermarkWorker task = new WatermarkWorker(this, originBitmap, sourceBitmap, cropRect, markRect, watermarkBitmap);
        new Thread(task).start();
    }

    @Override
    public void showError(String error) {
        if (activity.isFinishing()) {
            return;
        }

        activity.dismissDialog();
        // This callback's bitmaps are recycled after this point, so it must not be used again.
        activity.pendingCall = null;
        watermarkBitmap.recycle();
        sourceBitmap.recycle();
        // A blank error falls back to the generic failure text.
        UiUtils.showToast(activity, UiUtils.isBlank(error) ? activity.getString(R.string.watermark_fail) : error);
    }
}
