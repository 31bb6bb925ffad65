/*
 * Applies a manual (mode 4) compression on the UI thread after CompressTask finishes. The result
 * is kept only if the activity is still in mode 4 and the sliders still hold the scale and quality
 * the job used. A slider move made meanwhile makes the result stale, and it is dropped.
 * onCompressFinished runs on every path.
 */
package app.handlers;

import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;

public final class CompressResultTask implements Runnable {
    public final CompressActivity activity;
    public final float scale;
    public final int quality;
    public final byte[] compressed;

    public CompressResultTask(CompressActivity activity, float scale, int quality, byte[] compressed) {
        this.activity = activity;
        this.scale = scale;
        this.quality = quality;
        this.compressed = compressed;
    }

    @Override
    public void run() {
        boolean stillManualMode = this.activity.compressMode == 4;
        // For example, scale 0.37 rounds to 37 and must equal scalePercent. Moving the slider to
        // 38 in the meantime discards this result.
        boolean sameScale = Math.round(this.scale * 100f) == this.activity.scalePercent;
        boolean sameQuality = this.quality == this.activity.qualityPercent;
        if (!stillManualMode || (!sameScale || !sameQuality)) {
            this.activity.onCompressFinished();
            return;
        }

        if (this.compressed == null) {
            this.activity.onCompressFinished();
            UiUtils.showToast(this.activity, this.activity.getString(R.string.compress_fail));
            return;
        }

        this.activity.saveCompressed(
                this.compressed,
                Math.max(1, Math.round(this.activity.originalWidth * this.scale)),
                Math.max(1, Math.round(this.activity.originalHeight * this.scale)),
                this.compressed.length <= this.activity.targetBytes
        );
        this.activity.onCompressFinished();
    }
}
