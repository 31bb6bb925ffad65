/*
 * Background job for manual compression. It scales sourceBitmap, compresses the result at quality,
 * and posts the bytes (null if scaling failed) to CompressResultTask on the UI thread, which
 * decides whether they are still wanted.
 */
package app.handlers;

import android.graphics.Bitmap;

import com.renrozo.recovery.activity.CompressActivity;

public final class CompressTask implements Runnable {
    public final CompressActivity activity;
    public final float scale;
    public final int quality;

    public CompressTask(CompressActivity activity, float scale, int quality) {
        this.activity = activity;
        this.scale = scale;
        this.quality = quality;
    }

    @Override
    public void run() {
        Bitmap result = CompressActivity.scaleBitmap(this.activity.sourceBitmap, this.scale);
        byte[] compressed = result != null ? CompressActivity.compressBitmap(result, this.quality) : null;
        // The scaled copy is recycled after compressing, but the source is not, since scaleBitmap
        // may return it unchanged.
        if(result != null && result != this.activity.sourceBitmap){
            result.recycle();
        }

        this.activity.runOnUiThread(new CompressResultTask(this.activity, this.scale, this.quality, compressed));
    }
}
