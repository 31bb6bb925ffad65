/*
 * Receives the outcome of processing one patch of WatermarkActivity's image. A result bitmap goes
 * to WatermarkWorker on a new thread, along with the mask and source patches and their rectangles.
 * An error closes the dialog, clears pendingCall, recycles both patches and shows a toast. If the
 * activity is finishing, the result is recycled and nothing else happens.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.processing.ProcessCallback;
import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.WatermarkActivity;

public final class WatermarkCallback implements ProcessCallback {
    public final WatermarkActivity activity;
    public final Bitmap maskPatch;
    public final Bitmap imagePatch;
    public final Rect patchRect;
    public final Rect maskRect;

    public WatermarkCallback(WatermarkActivity activity, Bitmap maskPatch, Rect patchRect, Rect maskRect, Bitmap imagePatch) {
        this.activity = activity;
        this.maskPatch = maskPatch;
        this.patchRect = patchRect;
        this.maskRect = maskRect;
        this.imagePatch = imagePatch;
    }

    @Override
    public void processBitmap(final Bitmap resultPatch) {
        if (activity.isFinishing()) {
            resultPatch.recycle();
            return;
        }

        new Thread(new WatermarkWorker(this, resultPatch, maskPatch, patchRect, maskRect, imagePatch)).start();
    }

    @Override
    public void showError(String error) {
        if (activity.isFinishing()) {
            return;
        }

        activity.dismissDialog();
        activity.pendingCall = null;
        // Both input patches are recycled here because no worker is started on this path.
        imagePatch.recycle();
        maskPatch.recycle();
        // A blank error message falls back to the generic failure string.
        UiUtils.showToast(activity, UiUtils.isBlank(error) ? activity.getString(R.string.watermark_fail) : error);
    }
}
