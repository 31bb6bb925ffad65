/*
 * Runs on the UI thread with the bytes from a target-size compression and applies them to
 * CompressActivity. token holds the targetBytes value that was in force when the job began. If the
 * user has since left modes 0 to 2 or picked another target, the result is stale and is dropped.
 * Every path ends with onCompressFinished, including the null-result failure.
 */
package app.handlers;

import app.util.UiUtils;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;

public final class CompressApplyTask implements Runnable {
    public final CompressActivity activity;
    public final long token;
    public final byte[] compressed;
    public final float scale;
    public final int quality;
    public final boolean keepOriginal;

    public CompressApplyTask(CompressActivity activity, long token, byte[] compressed, float scale, int quality, boolean keepOriginal) {
        this.activity = activity;
        this.token = token;
        this.compressed = compressed;
        this.scale = scale;
        this.quality = quality;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public void run() {
        boolean currentMode = this.activity.compressMode == 0 || this.activity.compressMode == 1 || this.activity.compressMode == 2;
        // Comparing against the live targetBytes catches a target change made while the job was
        // running.
        boolean sameTarget = this.activity.targetBytes == this.token;
        if (!currentMode || !sameTarget) {
            this.activity.onCompressFinished();
            return;
        }

        if (this.compressed == null) {
            this.activity.onCompressFinished();
            UiUtils.showToast(this.activity, this.activity.getString(R.string.compress_fail));
            return;
        }

        // scale is a fraction. For example, 0.5 becomes scalePercent 50, and a 1000-pixel-wide
        // original is saved 500 wide. Math.max keeps a tiny scale or a zero original size from
        // giving a 0-pixel side.
        this.activity.scalePercent = Math.round(this.scale * 100f);
        this.activity.qualityPercent = this.quality;
        this.activity.saveCompressed(
                this.compressed,
                Math.max(1, Math.round(this.activity.originalWidth * this.scale)),
                Math.max(1, Math.round(this.activity.originalHeight * this.scale)),
                this.keepOriginal);
        this.activity.onCompressFinished();
    }
}
