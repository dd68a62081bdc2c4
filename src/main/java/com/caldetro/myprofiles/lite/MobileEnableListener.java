/*
 * Stores the new boolean from the mobile switch on the profile being edited and saves it under the
 * profile id plus "bIsMobileEnable"; returning true keeps the switch state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class MobileEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	MobileEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference arg0, Object newValue)
	{
		PerfSetting.currentProfile.mobileEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsMobileEnable",
				PerfSetting.currentProfile.mobileEnabled);

		return true;
	}
}
