/*
 * Opens the brightness dialog for the current profile. It records the system brightness and mode
 * in previousProfile, previews the profile's own brightness on the window, and wires the checkbox
 * and slider to live-preview listeners. OK and Cancel are handed to listeners that restore the
 * window from previousProfile and then clear it, so previousProfile is the state shared between
 * this click and those buttons.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

final class BrightnessClickListener implements
		Preference.OnPreferenceClickListener {

	final PerfSetting owner;

	BrightnessClickListener(final PerfSetting owner) {
		this.owner = owner;
	}

	@Override
	public final boolean
			onPreferenceClick(final Preference preference) {

		// A fresh snapshot is taken on every click, so a later restore targets the state seen at
		// this opening.
		owner.previousProfile = new ProfileSettings();

		final LayoutInflater factory = (LayoutInflater) owner
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		final View layout = factory.inflate(
				R.layout.dlg_brightness, (ViewGroup) owner
						.findViewById(R.id.RelativeLayout01));
		layout.setScrollBarStyle(1);

		// Stored brightness is treated as a percentage. Any value above 100 is reset to 75 before
		// it seeds the preview and the slider.
		if (PerfSetting.currentProfile.brightness > 100)
			PerfSetting.currentProfile.brightness = 75;

		// initialization
		// opened the dialog, a preview needs to be shown.
		try {
			owner.previousProfile.brightnessEnabled = true;
			owner.previousProfile.brightnessAuto = Settings.System.getInt(
					MyProfiles.appContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			owner.previousProfile.brightness = Settings.System.getInt(
					MyProfiles.appContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// System brightness runs from 0 to 255, and this converts it to a percent. For
			// example, 128 * 100 / 255 gives 50.
			owner.previousProfile.brightness = (owner.previousProfile.brightness) * 100 / 255;
			PerfSetting.currentProfile.applyBrightness(PerfSetting.window,
					PerfSetting.currentProfile.brightness, false);
		}
		catch (final Settings.SettingNotFoundException e) {
			// If either setting is missing, the snapshot keeps only the fields set before the
			// failure, and the preview apply is skipped.
			e.printStackTrace();
		}

		owner.brightnessSeekBar = (SeekBar) layout
				.findViewById(R.id.seekBar1);
		owner.autoBrightnessCheckBox = (CheckBox) layout
				.findViewById(R.id.checkBox1);

		// The checkbox and slider get their initial values before any listener is attached, so
		// these calls trigger no preview.
		owner.autoBrightnessCheckBox.setChecked(PerfSetting.currentProfile.brightnessAuto);
		owner.brightnessSeekBar.setProgress(PerfSetting.currentProfile.brightness);

		if (PerfSetting.currentProfile.brightnessAuto)
			owner.brightnessSeekBar.setVisibility(View.GONE);

		owner.autoBrightnessCheckBox
				.setOnCheckedChangeListener(new AutoBrightnessListener(this));

		owner.brightnessSeekBar
				.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(
				owner);
		builder.setTitle(R.string.perf_brightness);
		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new BrightnessOkListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new BrightnessCancelListener(this));
		builder.setOnCancelListener(new PerfCancelListener(this));
		builder.show();

		return true;
	}

}
