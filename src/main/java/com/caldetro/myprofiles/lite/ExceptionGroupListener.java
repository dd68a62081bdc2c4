/*
 * Stores the new boolean from the exception-group switch on the profile being edited and saves it
 * under the profile id plus "bExceptionGroup"; returning true keeps the switch state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class ExceptionGroupListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	ExceptionGroupListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference arg0, Object newValue)
	{
		PerfSetting.currentProfile.exceptionGroup = (Boolean) newValue;

		MyProfiles.saveSetting(
				PerfSetting.currentProfile.profileId + "bExceptionGroup", PerfSetting.currentProfile.exceptionGroup);

		return true;
	}
}
