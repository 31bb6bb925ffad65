package app.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in for Glide's Downsampler.DecodeCallbacks under the names DataHolder implements
 * (onObtainBounds, onDecodeComplete).
 */
public interface DecodeCallbacks {
    void resetCounter();

    void deliverBitmap(Bitmap bitmap, BitmapPool pool);
}
