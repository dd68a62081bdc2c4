package com.caldetro.myprofiles.lite;

import android.preference.Preference;

/**
 * Writes the sound toggle to the profile being edited and saves it under that profile's key
 * prefix.
 */
final class SoundEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	SoundEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The preference sends a Boolean here. Any other type would throw ClassCastException.
		PerfSetting.currentProfile.soundEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsSoundEnable",
				PerfSetting.currentProfile.soundEnabled);

		// Returning true lets the preference keep the new checked state.
		return true;
	}
}
