/*
 * Forwards slider moves to the shared brightness preview handler, and applies the final value
 * directly when the drag ends.
 */
package com.caldetro.myprofiles.lite;

import android.os.Message;
import android.widget.SeekBar;

final class BrightnessSeekListener implements
		SeekBar.OnSeekBarChangeListener {

	final BrightnessClickListener owner;

	BrightnessSeekListener(final BrightnessClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		PerfSetting.previewBrightness = progress;

		// Each move posts a message whose what code is the progress, delivered after 50 ms.
		Message msg = PerfSetting.brightnessPreviewHandler.obtainMessage(progress);
		PerfSetting.brightnessPreviewHandler.sendMessageDelayed(msg, 50);
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// previewBrightness is cleared before the direct apply, so the shared preview value no
		// longer holds the drag position.
		PerfSetting.previewBrightness = 0;
		PerfSetting.currentProfile.applyBrightness(PerfSetting.window,
				seekBar.getProgress(), true);
	}

}
