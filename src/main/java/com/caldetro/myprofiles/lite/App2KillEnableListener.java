/*
 * Stores the new boolean from the app-2 kill switch on the profile being edited and saves it under
 * the profile id plus "bIsApp2KillEnable"; returning true lets the switch keep its state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

// appkill
final class App2KillEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	App2KillEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.app2KillEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsApp2KillEnable", PerfSetting.currentProfile.app2KillEnabled);

		return true;
	}
}
