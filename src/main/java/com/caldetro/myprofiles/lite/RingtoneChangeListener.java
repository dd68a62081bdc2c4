/*
 * Applies a new ringtone choice to the profile being edited: it resolves the URI to a title and a
 * file path, stores and saves all three values, and shows the title as the summary.
 */
package com.caldetro.myprofiles.lite;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

final class RingtoneChangeListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	RingtoneChangeListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Uri uri = Uri.parse(newValue.toString());
		Ringtone tone = RingtoneManager.getRingtone(MyProfiles.appContext, uri);
		// An empty value (silent) is accepted even with no Ringtone found; calling getTitle on a
		// null tone then throws, and the catch sets the name to empty.
		if (tone != null || newValue.toString().equals(""))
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

			PerfSetting.currentProfile.ringtone = name;
			PerfSetting.currentProfile.ringtoneUri = newValue.toString();
			PerfSetting.currentProfile.ringtonePath = MyProfiles.getPathFromUri(uri);

			// hardcode
			if (newValue.toString().equals("") && ProfileHelper.isGalaxyTabOrNewer())
			{
				PerfSetting.currentProfile.ringtone = MyProfiles.getResourceString(R.string.profile_def02);
				
				PerfSetting.currentProfile.ringtoneUri = "silent";
			}

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtone",
					PerfSetting.currentProfile.ringtone);

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtoneUri",
					PerfSetting.currentProfile.ringtoneUri);

			MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szRingtonePath",
					PerfSetting.currentProfile.ringtonePath);

			this.settings.ringtonePref.setSummary(PerfSetting.currentProfile.ringtone);
		}

		// Returns true either way, so the preference keeps the value even when no Ringtone
		// resolved and nothing was saved.
		return true;
	}
}
