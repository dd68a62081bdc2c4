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

		PerfSetting.profile.brightnessAuto = owner.owner.autoBrightnessCheckBox
				.isChecked();

		// In both branches the bar's percentage is kept, so switching auto off later brings back
		// the last manual level.
		if (PerfSetting.profile.brightnessAuto) {
			PerfSetting.profile.brightnessAuto = true;
			PerfSetting.profile.brightness = owner.owner.brightnessSeekBar
					.getProgress();
			owner.owner.brightnessPref
					.setSummary(R.string.perf_brightness_auto);
		}
		else {
			PerfSetting.profile.brightnessAuto = false;
			PerfSetting.profile.brightness = owner.owner.brightnessSeekBar
					.getProgress();
			try {
				String summary = Integer
						.toString(PerfSetting.profile.brightness)
						+ " %";
				owner.owner.brightnessPref.setSummary(summary);
			}
			catch (final Exception e) {
			}
		}

		PerfSetting.profile.saveProfile();

		// After saving, the brightness from when the dialog opened is restored. Clearing the
		// backup makes this run at most once.
		if (owner.owner.brightnessBackup != null) {
			owner.owner.brightnessBackup.applyBrightness(
					PerfSetting.brightnessTarget,
					owner.owner.brightnessBackup.brightness, false);

			owner.owner.brightnessBackup = null;
		}

	}

}
