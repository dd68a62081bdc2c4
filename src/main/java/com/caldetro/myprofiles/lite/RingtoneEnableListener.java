/*
 * Stores and saves the ringtone switch under "bIsRingtoneEnable", then refreshes the ringtone
 * summary to match.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class RingtoneEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	RingtoneEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.ringtoneEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsRingtoneEnable",
				PerfSetting.currentProfile.ringtoneEnabled);

		// The tone title shows only when enabled and a URI is set; an empty URI or a disabled
		// switch shows the no-change text.
		if (PerfSetting.currentProfile.ringtoneEnabled && PerfSetting.currentProfile.ringtoneUri.length() > 0)
			this.settings.ringtonePref.setSummary(PerfSetting.currentProfile.ringtone);
		else
			this.settings.ringtonePref.setSummary(R.string.perf_no_change);

		return true;
	}
}
