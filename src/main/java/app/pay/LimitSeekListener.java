/*
 * Copies a seek bar's progress into one limit of its SizeLimitDialog, chosen by which, then
 * refreshes the dialog's summary text; touch start and stop are ignored.
 */
package app.pay;

import android.widget.SeekBar;

public final class LimitSeekListener implements SeekBar.OnSeekBarChangeListener {

	// 0 moves the lower limit, any other value the upper limit
	public final int which;
	public final SizeLimitDialog owner;

	public LimitSeekListener(SizeLimitDialog owner, int which) {
		this.which = which;
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (which == 0) {
			owner.minLimit = progress;
		} else {
			owner.maxLimit = progress;
		}
		owner.updateSummary();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
