/*
 * One seek-bar listener shared by two screens. Action 0 drives CompressActivity's scale and
 * quality sliders, and any other action sets the brush size on WatermarkActivity's mask. activity
 * is cast to the screen that matches the action, so the two constructor arguments must agree. For
 * compression, moving a slider only updates the percentage and its label. The compression itself
 * runs through updateRunnable, posted 250 ms after the finger lifts.
 */
package app.handlers;

import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.renrozo.recovery.R;
import com.renrozo.recovery.activity.CompressActivity;
import com.renrozo.recovery.activity.WatermarkActivity;

public final class CompressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AppCompatActivity activity;
    public final int action;// 0: compress, otherwise: watermark brush size

    public CompressSeekBarListener(AppCompatActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.action) {
            case 0:
                if (fromUser) {
                    // Only user moves are applied, so programmatic updates such as syncSeekBars
                    // don't feed back. Scale maps progress 0 to 10% and 40 to 50%, and quality
                    // maps progress 0 to 5%.
                    if (seekBar.getId() == R.id.sb_scale) {
                        ((CompressActivity) activity).scalePercent = Math.max(10, progress + 10);
                        ((CompressActivity) activity).updateScaleText();
                    } else if (seekBar.getId() == R.id.sb_quality) {
                        ((CompressActivity) activity).qualityPercent = Math.max(5, progress + 5);
                        ((CompressActivity) activity).updateQualityText();
                    }
                }
                break;
            default:
                if (fromUser) {
                    ((WatermarkActivity) activity).maskView.setBrushSizePx(progress + 8.0F);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                ((CompressActivity) activity).uiHandler.removeCallbacks(((CompressActivity) activity).updateRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.action) {
            case 0:
                ((CompressActivity) activity).uiHandler.removeCallbacks(((CompressActivity) activity).updateRunnable);
                ((CompressActivity) activity).uiHandler.postDelayed(((CompressActivity) activity).updateRunnable, 250L);
                break;
            default:
                break;
        }
    }
}
