/*
 * Stores and saves the notification tone switch under "bIsRingtoneNotifyEnable", then refreshes
 * that tone's summary to match.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class RingtoneNotifyEnableListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	RingtoneNotifyEnableListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		PerfSetting.currentProfile.ringtoneNotifyEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bIsRingtoneNotifyEnable",
				PerfSetting.currentProfile.ringtoneNotifyEnabled);

		// The title shows only when enabled and a URI is set; an empty URI or a disabled switch
		// shows the no-change text.
		if (PerfSetting.currentProfile.ringtoneNotifyEnabled && PerfSetting.currentProfile.ringtoneNotifyUri.length() > 0)
			this.settings.notifyRingtonePref.setSummary(PerfSetting.currentProfile.ringtoneNotify);
		else
			this.settings.notifyRingtonePref.setSummary(R.string.perf_no_change);

		return true;
	}
}
