package com.google.android.exoplayer2.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.WatermarkActivity;

/**
 * The app's image hand-over steps for the photo tools; kind picks the case:
 * 4 (background, target CompressActivity, first the picked path, second the follow-up Runnable)
 * decodes the picked image and posts kind 5; 5 (UI thread, first the Bitmap or null) dismisses the
 * loading dialog and installs the bitmap, then runs the follow-up, or toasts compress_fail;
 * 6 (UI thread, target WatermarkActivity, first the decoded Bitmap or null) installs the picked
 * image on the watermark screen in brush mode.
 */
public final class PickedImageRunnable implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public PickedImageRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                CompressActivity activity = (CompressActivity) target;
                String filePath = (String) first;
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    // Same halving as the lossless job: the longer side ends at most 4096. The
                    // real size is kept for the origin label.
                    int maxDimension = Math.max(opts.outWidth, opts.outHeight);
                    int scale = 1;
                    while (maxDimension / scale > 4096) {
                        scale *= 2;
                    }
                    BitmapFactory.Options loadOpts = new BitmapFactory.Options();
                    loadOpts.inSampleSize = scale;
                    loadOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(filePath, loadOpts);
                    if (bitmap != null) {
                        activity.imageWidth = opts.outWidth;
                        activity.imageHeight = opts.outHeight;
                    }
                } catch (Throwable th) {
                    bitmap = null;
                }
                activity.runOnUiThread(new PickedImageRunnable(activity, bitmap, second, 5));
                break;
            }
            case 5: {
                CompressActivity activity = (CompressActivity) target;
                Bitmap bitmap = (Bitmap) first;
                activity.dismissDialog();
                if (bitmap == null) {
                    UiUtils.showToast(activity, activity.getString(R.string.compress_fail));
                    return;
                }
                if (activity.isFinishing()) {
                    bitmap.recycle();
                    return;
                }
                // A running job may still read the old bitmap, so it is left to the garbage
                // collector then.
                Bitmap old = activity.sourceBitmap;
                activity.sourceBitmap = bitmap;
                if (old != null && old != bitmap && !activity.compressing && !old.isRecycled()) {
                    old.recycle();
                }
                ((Runnable) second).run();
                break;
            }
            default: {
                WatermarkActivity activity = (WatermarkActivity) target;
                Bitmap bitmap = (Bitmap) first;
                activity.dismissDialog();
                if (bitmap == null) {
                    UiUtils.showToast(activity, activity.getString(R.string.watermark_fail));
                    return;
                }
                if (activity.isFinishing()) {
                    bitmap.recycle();
                    return;
                }
                Bitmap oldOriginal = activity.originalBitmap;
                Bitmap oldResult = activity.resultBitmap;
                // The new image starts in brush mode with an empty mask; the view lets go of the
                // old bitmaps before they are recycled.
                activity.originalBitmap = bitmap;
                activity.resultBitmap = null;
                activity.showingResult = false;
                activity.savedPath = "";
                activity.maskView.setImageBitmap(bitmap);
                if (oldResult != null && oldResult != oldOriginal && oldResult != bitmap) {
                    oldResult.recycle();
                }
                if (oldOriginal != null && oldOriginal != bitmap) {
                    oldOriginal.recycle();
                }
                // The brush bar shows the default brush set for this image (size = progress + 8).
                int progress = Math.round(activity.maskView.getBrushSizePx()) - 8;
                activity.brushSeekBar.setProgress(Math.max(0, Math.min(activity.brushSeekBar.getMax(), progress)));
                activity.updateViews();
                break;
            }
        }
    }
}
