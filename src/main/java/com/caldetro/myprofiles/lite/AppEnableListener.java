/*
 * Stores the new boolean from the app switch on the profile being edited and saves it under the
 * profile id plus "bIsAppEnable"; returning true lets the switch keep its state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class AppEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	AppEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.appEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsAppEnable", PerfSetting.currentProfile.appEnabled);

		return true;
	}
}
