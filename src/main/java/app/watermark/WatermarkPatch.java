package app.watermark;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The part of the image sent for inpainting. patchRect is the cut in original-image pixels and
 * maskRect the painted bounds inside it; patchBitmap is the image cut and maskBitmap the mask cut
 * (white where painted, black elsewhere), both patchRect in size.
 */
public final class WatermarkPatch {
    public final Rect patchRect;
    public final Rect maskRect;
    public final Bitmap patchBitmap;
    public final Bitmap maskBitmap;

    public WatermarkPatch(Rect patchRect, Rect maskRect, Bitmap patchBitmap, Bitmap maskBitmap) {
        this.patchRect = patchRect;
        this.maskRect = maskRect;
        this.patchBitmap = patchBitmap;
        this.maskBitmap = maskBitmap;
    }
}
