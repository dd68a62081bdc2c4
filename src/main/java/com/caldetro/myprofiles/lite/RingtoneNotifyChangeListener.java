/*
 * Applies a new notification tone to the profile being edited: it resolves the URI to a title and
 * a file path, stores and saves all three values, and shows the title as the summary.
 */
package com.caldetro.myprofiles.lite;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

final class RingtoneNotifyChangeListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	RingtoneNotifyChangeListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Uri uri = Uri.parse(newValue.toString());
		Ringtone tone = RingtoneManager.getRingtone(MyProfiles.appContext, uri);
		// Unlike the ringtone listener, an empty or unresolved value is not stored, so the
		// previous notification tone stays.
		if (tone != null)
		{
			String name;

			try
			{
				name = tone.getTitle(MyProfiles.appContext);
			}
			catch (Exception ex)
			{
				name = "";
			}

			PerfSetting.currentProfile.ringtoneNotify = name;
			PerfSetting.currentProfile.ringtoneNotifyUri = newValue.toString();
			PerfSetting.currentProfile.ringtoneNotifyPath = MyProfiles.getPathFromUri(uri);

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtoneNotify",
					PerfSetting.currentProfile.ringtoneNotify);

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtoneNotifyUri",
					PerfSetting.currentProfile.ringtoneNotifyUri);

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtoneNotifyPath",
					PerfSetting.currentProfile.ringtoneNotifyPath);

			this.settings.notifyRingtonePref.setSummary(PerfSetting.currentProfile.ringtoneNotify);
		}

		// True lets the preference keep the new value even when nothing was stored.
		return true;
	}
}
