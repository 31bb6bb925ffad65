/*
 * Shows a dialog where a lower and an upper limit are chosen with two seek bars or with the preset
 * cases in onClick. Both paths write minLimit and maxLimit and then call updateSummary; a value of
 * zero or less leaves that side unbounded. mode 1 formats values as sizes with a bar maximum of
 * 2*1024*1024, other modes print pixels with a maximum of 2*1024.
 */
package app.pay;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrozo.core.album.app.AlbumActivity;
import com.renrozo.recovery.R;
import app.util.DeviceUtils;

public final class SizeLimitDialog extends Dialog implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public TextView summaryView;
    public int mode;
    public SeekBar minBar;
    public SeekBar maxBar;

    public int smallRange = 2 * 1024;
    public int largeRange = 2 * 1024 * 1024;
    /**
     * Working limits edited by the bars and presets, plus the saved pair that show copies back
     * into them; all four start at 0.
     */
    public int minLimit, maxLimit, savedMax, savedMin;

    public SizeLimitDialog(AlbumActivity context, int mode) {
        super(context, R.style.Theme_Dialog_Confirm);
        this.mode = mode;
        setContentView(R.layout.dialog_seekbar);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new CancelListener(this, 4));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.fade;
        getWindow().setAttributes(lp);
        summaryView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(new SizeLimitClickListener(this, 0));
        // Both bars share one maximum; minLimit and maxLimit are still 0 here because show has not
        // yet loaded the saved pair.
        int max = mode == 1 ? largeRange : smallRange;
        minBar = findViewById(R.id.sb_min);
        minBar.setMax(max);
        minBar.setProgress(minLimit > max ? max : minLimit);
        minBar.setOnSeekBarChangeListener(new LimitSeekListener(this, 0));
        maxBar = findViewById(R.id.sb_max);
        maxBar.setMax(max);
        maxBar.setProgress(maxLimit > max ? max : maxLimit);
        maxBar.setOnSeekBarChangeListener(new LimitSeekListener(this, 1));
        findViewById(R.id.tv_0).setOnClickListener(new SizeLimitClickListener(this, 1));
        findViewById(R.id.tv_1).setOnClickListener(new SizeLimitClickListener(this, 2));
        findViewById(R.id.tv_2).setOnClickListener(new SizeLimitClickListener(this, 3));
        findViewById(R.id.tv_3).setOnClickListener(new SizeLimitClickListener(this, 4));
    }

    public final String formatValue(int value) {
        // For example, in mode 2 a value of 256 becomes "256px"; mode 1 hands the value to
        // DeviceUtils.formatSize with a two-decimal pattern.
        return mode == 1 ? DeviceUtils.formatSize(value,"#.##") : value + "px";
    }

    public final void updateSummary() {
        String result = "";
        // Picks no limit, greater than min, less than max, or a range; min 1024 with max 0 gives
        // the limit_gt text followed by the formatted min.
        if (minLimit <= 0 && maxLimit <= 0) {
            result = getContext().getString(R.string.limit_no);
        } else if (minLimit > 0 && maxLimit <= 0) {
            result = String.format("%s%s", getContext().getString(R.string.limit_gt),
                    formatValue(minLimit));
        } else if (maxLimit > 0 && minLimit <= 0) {
            result = String.format("%s%s", getContext().getString(R.string.limit_lt),
                    formatValue(maxLimit));
        } else {
            result = String.format("%s 至 %s之间", formatValue(minLimit), formatValue(maxLimit));
        }
        summaryView.setText(result);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_0:
                minLimit = 0;
                maxLimit = 0;
                break;
            case R.id.tv_1:
                // Mode 2 presets are pixel sizes; other modes use 20*1024 and 512*1024 as
                // boundaries, and a max of 0 in the last preset leaves the top open.
                if (mode == 2) {
                    minLimit = 0;
                    maxLimit = 256;
                    break;
                }
                minLimit = 0;
                maxLimit = 20 * 1024;
                break;
            case R.id.tv_2:
                if (mode == 2) {
                    minLimit = 256;
                    maxLimit = 1024;
                    break;
                }
                minLimit = 20 * 1024;
                maxLimit = 512 * 1024;
                break;
            case R.id.tv_3:
                if (mode == 2) {
                    minLimit = 1024;
                    maxLimit = 0;
                    break;
                }
                minLimit = 512 * 1024;
                maxLimit = 0;
                break;
        }
        // Setting progress can call back into LimitSeekListener, but no callback comes when
        // progress is unchanged, so updateSummary is still called here.
        minBar.setProgress(minLimit);
        maxBar.setProgress(maxLimit);
        updateSummary();
    }

    @Override
    public final void show() {
        // Each showing starts from the saved pair, replacing whatever the working limits held
        // before.
        maxLimit = savedMax;
        minLimit = savedMin;
        super.show();
    }
}
