/*
 * Switches the brightness dialog between automatic and manual brightness. Automatic mode hides the
 * slider, and both modes re-apply brightness to the window for a live preview.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class AutoBrightnessListener implements
		CompoundButton.OnCheckedChangeListener {

	final BrightnessClickListener owner;

	AutoBrightnessListener(final BrightnessClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		if (isChecked) {
			owner.owner.brightnessSeekBar.setVisibility(View.GONE);
			PerfSetting.currentProfile.applyBrightness(PerfSetting.window, 500,
					false);
		}
		else {
			owner.owner.brightnessSeekBar.setVisibility(View.VISIBLE);

			// On returning to manual mode, the preview uses the slider's current position rather
			// than the value stored in the profile.
			final int progress = owner.owner.brightnessSeekBar
					.getProgress();
			PerfSetting.currentProfile.applyBrightness(PerfSetting.window,
					progress, true);
		}
	}

}
