/*
 * Applies the bytes from a mode 3 compression on the UI thread. If the activity has left mode 3,
 * the result is dropped. A null result shows a failure toast. Otherwise the bytes are saved at the
 * given size with keepOriginal true. onCompressFinished runs on every path.
 */
package app.handlers;

import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;

public final class CompressFinishTask implements Runnable {
    public final CompressActivity activity;
    public final byte[] compressed;
    public final int width;
    public final int height;

    public CompressFinishTask(CompressActivity activity, byte[] compressed, int width, int height) {
        this.activity = activity;
        this.compressed = compressed;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (this.activity.compressMode != 3) {
            this.activity.onCompressFinished();
            return;
        }

        if (this.compressed == null) {
            this.activity.onCompressFinished();
            UiUtils.showToast(this.activity, this.activity.getString(R.string.compress_fail));
            return;
        }

        // These are the same 100% scale and 80% quality defaults that CompressInitTask sets when
        // an image is first shown.
        this.activity.scalePercent = 100;
        this.activity.qualityPercent = 80;
        this.activity.saveCompressed(this.compressed, this.width, this.height, true);
        this.activity.onCompressFinished();
    }
}
