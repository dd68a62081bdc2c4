/*
 * Stores the new boolean from the app kill switch on the profile being edited and saves it under
 * the profile id plus "bIsAppKillEnable"; returning true lets the switch keep its state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

// appkill
final class AppKillEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	AppKillEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.appKillEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsAppKillEnable", PerfSetting.currentProfile.appKillEnabled);

		return true;
	}
}
