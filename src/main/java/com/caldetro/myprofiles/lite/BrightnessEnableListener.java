/*
 * Stores the new boolean from the brightness switch on the profile being edited and saves it under
 * the profile id plus "bIsBrightnessEnable"; returning true lets the switch keep its state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class BrightnessEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	BrightnessEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.brightnessEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsBrightnessEnable",
				PerfSetting.currentProfile.brightnessEnabled);

		return true;
	}
}
