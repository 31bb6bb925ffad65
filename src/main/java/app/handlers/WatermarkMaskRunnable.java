/*
 * Turns the user's painted mask into a small, 8-aligned patch and hands it to the uploader. Mode 0
 * runs off the UI thread: it finds the bounding box of painted pixels and widens it by a margin.
 * It then aligns the patch size to multiples of 8, cuts matching image and mask bitmaps, encodes
 * them, and posts WatermarkUploadRunnable to the UI thread. When the mask is missing or no patch
 * results, it posts itself back with mode 1 or 2 instead.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.WatermarkActivity;

import app.net.HttpClientHolder;
import app.watermark.WatermarkPatch;

import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;

import app.util.UiUtils;

/**
 * 遮罩提取在背景线程执行的 Runnable。
 * 遍历遮罩像素获取 bounding box，提取 patch，回主线程发起上传。
 */
public final class WatermarkMaskRunnable implements Runnable {

    public final int mode;
    public final WatermarkActivity activity;

    public WatermarkMaskRunnable(WatermarkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final Bitmap maskBitmap = activity.maskView.getMaskBitmap();

                if (maskBitmap == null) {
                    activity.runOnUiThread(new WatermarkMaskRunnable(activity, 1));
                    return;
                }

                final Bitmap originalBitmap = activity.originalBitmap;

                // 计算遮罩中已绘制像素的边界
                int maskWidth = maskBitmap.getWidth();
                int maskHeight = maskBitmap.getHeight();
                // One row buffer is reused for each getPixels call, so the scan never holds a
                // full-size pixel array.
                int[] row = new int[maskWidth];
                // left and top start past the far edge and right and bottom at -1, so the first
                // painted pixel sets all four; with none found, right stays below left.
                int left = maskWidth;
                int top = maskHeight;
                int bottom = -1;
                int right = -1;
                for (int y = 0; y < maskHeight; y++) {
                    maskBitmap.getPixels(row, 0, maskWidth, 0, y, maskWidth, 1);
                    for (int x = 0; x < maskWidth; x++) {
                        int pixel = row[x];
                        // A pixel counts as painted when its red channel is at least 128: the
                        // mask is opaque, black with white strokes.
                        if ((pixel >> 16 & 0xff) >= 128) {
                            if (x < left) {
                                left = x;
                            }
                            top = y < top ? y : top;
                            if (x > right) {
                                right = x;
                            }
                            if (y > bottom) {
                                bottom = y;
                            }
                        }
                    }
                }
                Rect maskBounds;
                if (right >= left && bottom >= top) {
                    // right and bottom are inclusive, hence +1 for Rect's exclusive edges; a
                    // single painted pixel at (10,20) gives Rect(10,20,11,21).
                    maskBounds = new Rect(left, top, right + 1, bottom + 1);
                } else {
                    maskBounds = null;
                }

                // 提取 patch 区域：向外扩展边距，并按 8 像素对齐
                final WatermarkPatch patch;
                if (maskBounds != null) {
                    // The margin is half the box's longer side clamped to 128..512: a 100x40 box
                    // gives 50, raised to 128, and a 2000-wide box gives 1000, cut to 512.
                    int margin = Math.max(128, Math.min((int) (Math.max(maskBounds.width(), maskBounds.height()) * 0.5F), 512));
                    int imageWidth = originalBitmap.getWidth();
                    int imageHeight = originalBitmap.getHeight();
                    // The grown box is clipped to originalBitmap, and the same rect later cuts the
                    // mask, so the mask must be at least that large.
                    int patchLeft = Math.max(0, maskBounds.left - margin);
                    int patchTop = Math.max(0, maskBounds.top - margin);
                    int cropRight = Math.min(imageWidth, maskBounds.right + margin);
                    int cropBottom = Math.min(imageHeight, maskBounds.bottom + margin);
                    int cropWidth = cropRight - patchLeft;
                    int cropHeight = cropBottom - patchTop;
                    // Rounds up to the next multiple of 8; a crop width of 301 becomes 304,
                    // leaving 3 pixels to add.
                    int alignedWidth = cropWidth <= 0 ? 8 : (cropWidth + 8 - 1) / 8 * 8;
                    int alignedHeight = cropHeight <= 0 ? 8 : (cropHeight + 8 - 1) / 8 * 8;
                    int extraWidth = alignedWidth - cropWidth;
                    int extraHeight = alignedHeight - cropHeight;
                    // Extra pixels go right as far as the image allows, and the rest go left;
                    // height is handled the same way with bottom, then top.
                    int growRight = Math.min(extraWidth, imageWidth - cropRight);
                    int patchRight = cropRight + growRight;
                    int growLeft = extraWidth - growRight;
                    int growBottom = Math.min(extraHeight, imageHeight - cropBottom);
                    int patchBottom = cropBottom + growBottom;
                    int growTop = extraHeight - growBottom;
                    if (growLeft > 0) {
                        patchLeft -= Math.min(growLeft, patchLeft);
                    }
                    if (growTop > 0) {
                        patchTop -= Math.min(growTop, patchTop);
                    }
                    int spanHeight = patchBottom - patchTop;
                    // When the edges cannot absorb the extra, the size is trimmed back from the
                    // right or bottom. An image 301 wide, fully covered, gets growRight 0 and
                    // patchLeft 0, so the width stays 301, remainder 5, and patchRight becomes
                    // 296.
                    int widthRemainder = (patchRight - patchLeft) % 8;
                    if (widthRemainder != 0) {
                        int trimmedRight = patchRight - widthRemainder;
                        if (trimmedRight >= patchLeft) {
                            patchRight = trimmedRight;
                        } else {
                            patchLeft = Math.min(patchLeft + widthRemainder, patchRight - 8);
                        }
                    }
                    int heightRemainder = spanHeight % 8;
                    if (heightRemainder != 0) {
                        int trimmedBottom = patchBottom - heightRemainder;
                        if (trimmedBottom >= patchTop) {
                            patchBottom = trimmedBottom;
                        } else {
                            patchTop = Math.min(patchTop + heightRemainder, patchBottom - 8);
                        }
                    }
                    // Each side is at least 8; if that pushes the patch past the image, it slides
                    // back left or up, but not below 0.
                    int patchWidth = Math.max(8, patchRight - patchLeft);
                    int patchHeight = Math.max(8, patchBottom - patchTop);
                    if (patchLeft + patchWidth > imageWidth) {
                        patchLeft = Math.max(0, imageWidth - patchWidth);
                    }
                    if (patchTop + patchHeight > imageHeight) {
                        patchTop = Math.max(0, imageHeight - patchHeight);
                    }
                    Rect patchBounds = new Rect(patchLeft, patchTop, patchWidth + patchLeft, patchHeight + patchTop);
                    int boundsWidth = patchBounds.width();
                    int boundsHeight = patchBounds.height();
                    // A patch with no area leaves patch null, which later posts mode 2.
                    if (boundsWidth > 0 && boundsHeight > 0) {
                        Bitmap imagePatch = Bitmap.createBitmap(originalBitmap, patchBounds.left, patchBounds.top, boundsWidth, boundsHeight);
                        Bitmap maskPatch = Bitmap.createBitmap(maskBitmap, patchBounds.left, patchBounds.top, boundsWidth, boundsHeight);
                        // maskBounds is copied so the patch holds its own rect.
                        patch = new WatermarkPatch(patchBounds, new Rect(maskBounds), imagePatch, maskPatch);
                    } else {
                        patch = null;
                    }
                } else {
                    patch = null;
                }

                // The full mask is not read again; only the cut bitmaps in patch are used below.
                maskBitmap.recycle();

                if (patch == null) {
                    // 没有画水印，回主线程提示
                    activity.runOnUiThread(new WatermarkMaskRunnable(activity, 2));
                    return;
                }

                // 编码上传数据（后台线程做，避免阻塞 UI）
                Bitmap patchBmp = patch.patchBitmap;
                OkHttpClient client = HttpClientHolder.client;
                // The buffer sizes are starting capacities only; the streams grow as needed.
                ByteArrayOutputStream imageStream = new ByteArrayOutputStream(262144);
                // The image goes as JPEG at quality 92 and the mask as PNG, which is lossless and
                // ignores the quality value.
                patchBmp.compress(Bitmap.CompressFormat.JPEG, 92, imageStream);
                byte[] imageBytes = imageStream.toByteArray();
                Bitmap maskBmp = patch.maskBitmap;
                ByteArrayOutputStream maskStream = new ByteArrayOutputStream(131072);
                maskBmp.compress(Bitmap.CompressFormat.PNG, 100, maskStream);
                byte[] maskBytes = maskStream.toByteArray();

                // 捕获所有需要的数据
                final Rect patchRect = new Rect(patch.patchRect);
                final Rect maskRect = new Rect(patch.maskRect);
                // maskPatch is the mask cut and imagePatch the image cut.
                // WatermarkUploadRunnable receives them in that order.
                final Bitmap maskPatch = patch.maskBitmap;
                final Bitmap imagePatch = patch.patchBitmap;

                // 回主线程发起上传
                activity.runOnUiThread(new WatermarkUploadRunnable(
                        activity, imageBytes, maskBytes, patchRect, maskPatch, maskRect, imagePatch));
                break;
            }
            case 1:
                // Modes 1 and 2 do the same thing; they differ only in which failure posted them.
                activity.dismissDialog();
                UiUtils.showToast(activity, activity.getString(R.string.watermark_mask_empty));
                break;
            default:
                // 提取失败
                activity.dismissDialog();
                UiUtils.showToast(activity, activity.getString(R.string.watermark_mask_empty));
                break;
        }
    }
}
