/*
 * Runs on CompressActivity's UI thread in one of two roles. Action 0 just starts compressByScale.
 * Any other action sets up the screen once an image has loaded: it reads the bitmap's dimensions
 * and enters mode 3 at 100% scale and 80% quality. It also swaps the upload area for the editing
 * area, fills the size labels and loads the file into the before side of the comparison view.
 * Finally it refreshes the sliders, labels and mode-specific UI.
 */
package app.handlers;

import android.view.View;

import com.bumptech.glide.Glide;
import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;

import java.io.File;

public final class CompressInitTask implements Runnable {
    public final CompressActivity activity;
    public final int action;// 0: compress by scale, otherwise: show the loaded image

    public CompressInitTask(CompressActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (this.action) {
            default:
                // A null sourceBitmap leaves both dimensions at 0. Later scaled output sizes then
                // fall back to the 1-pixel minimum used by the result tasks.
                this.activity.originalWidth = this.activity.sourceBitmap != null ? this.activity.sourceBitmap.getWidth() : 0;
                this.activity.originalHeight = this.activity.sourceBitmap != null ? this.activity.sourceBitmap.getHeight() : 0;
                this.activity.compressMode = 3;
                this.activity.scalePercent = 100;
                this.activity.qualityPercent = 80;

                this.activity.uploadArea.setVisibility(View.GONE);
                this.activity.mainArea.setVisibility(View.VISIBLE);
                this.activity.findViewById(R.id.ll_buttons).setVisibility(View.VISIBLE);
                this.activity.saveDcimButton.setVisibility(View.VISIBLE);
                this.activity.changeButton.setVisibility(View.VISIBLE);
                // Unlike the other buttons, viewBigButton may be null, so it is checked first.
                if (this.activity.viewBigButton != null) {
                    this.activity.viewBigButton.setVisibility(View.VISIBLE);
                }
                // The label uses the file's own size (imageWidth/imageHeight), while output sizes use
                // originalWidth/originalHeight read from the bitmap.
                this.activity.originSizeText.setText(this.activity.getString(R.string.compress_origin_size_template, this.activity.imageWidth, this.activity.imageHeight, CompressActivity.formatSize(this.activity.originalFileSize)));
                if (this.activity.targetSizeText != null) {
                    this.activity.targetSizeText.setText(CompressActivity.formatSize(this.activity.targetBytes));
                }

                Glide.with(this.activity)
                        .load(new File(this.activity.sourcePath))
                        .dontAnimate()
                        .into(this.activity.compareView.getBeforeView());
                // The comparison divider starts at the midpoint.
                this.activity.compareView.setSplitRatio(0.5f);
                this.activity.fitPreview(this.activity.imageWidth, this.activity.imageHeight);
                // The sliders are synced after scalePercent and qualityPercent are set above, so
                // they show 100 and 80.
                this.activity.syncSeekBars();
                this.activity.updateScaleText();
                this.activity.updateQualityText();
                this.activity.updateModeUi();
                break;
            case 0:
                this.activity.compressByScale();
                break;
        }
    }
}
