/*
 * Stores the new boolean from the app-2 switch on the profile being edited and saves it under the
 * profile id plus "bIsApp2Enable"; returning true lets the preference keep its new state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class App2EnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	App2EnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.app2Enabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsApp2Enable",
				PerfSetting.currentProfile.app2Enabled);

		return true;
	}
}
