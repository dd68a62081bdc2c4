/*
 * Commits the brightness dialog. It stores the auto flag and the slider percentage in the current
 * profile, updates the preference summary and saves. It then puts the window back to the
 * brightness captured when the dialog opened.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class BrightnessOkListener implements
		DialogInterface.OnClickListener {

	final BrightnessClickListener owner;

	BrightnessOkListener(final BrightnessClickListener owner) {
		this.owner = owner;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {

		PerfSetting.currentProfile.brightnessAuto = owner.owner.autoBrightnessCheckBox
				.isChecked();

		if (PerfSetting.currentProfile.brightnessAuto) {
			PerfSetting.currentProfile.brightnessAuto = true;
			// The slider value is stored even in automatic mode, so the manual level survives a
			// later switch back to manual.
			PerfSetting.currentProfile.brightness = owner.owner.brightnessSeekBar
					.getProgress();
			owner.owner.brightnessPref
					.setSummary(R.string.perf_brightness_auto);
		}
		else {
			PerfSetting.currentProfile.brightnessAuto = false;
			PerfSetting.currentProfile.brightness = owner.owner.brightnessSeekBar
					.getProgress();
			try {
				// The summary reads, for example, "75 %".
				String summary = Integer
						.toString(PerfSetting.currentProfile.brightness)
						+ " %";
				owner.owner.brightnessPref.setSummary(summary);
			}
			catch (final Exception e) {
			}
		}

		PerfSetting.currentProfile.saveProfile();

		// Restoring after the save undoes the live preview on the window. The null check limits
		// this to one run per opening.
		if (owner.owner.previousProfile != null) {
			owner.owner.previousProfile.applyBrightness(
					PerfSetting.window,
					owner.owner.previousProfile.brightness, false);

			owner.owner.previousProfile = null;
		}

	}

}
