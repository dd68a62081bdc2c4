/*
 * Applies a new airplane-mode choice to the profile being edited: it syncs the list preference's
 * index, summary and value, stores the choice on PerfSetting.currentProfile and saves it under the
 * profile id plus "szAirplane". On SDK 17 and up, any choice other than "default" also shows a
 * notice and broadcasts an encoded command intent for another component to run.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;

final class AirplaneChangeListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	AirplaneChangeListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newName = newValue.toString();

		settings.selectedIndex = settings.airplanePref.findIndexOfValue(newName);
		settings.airplanePref.setSummary(settings.airplanePref.getEntries()[settings.selectedIndex]);

		settings.airplanePref.setValue(newName);
		PerfSetting.currentProfile.airplaneState = newName;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAirplane",
				PerfSetting.currentProfile.airplaneState);
		
		if (MyProfiles.sdkVersion >= 17)
		{
			if (!newName.equals("default"))
			{
				MyProfiles.showMessage(settings, MyProfiles.getResourceString(R.string.perf_root_require));
				
				Intent newIntent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
				newIntent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_airplane));
				newIntent.putExtra("strCmd", "a1");
				newIntent.putExtra("strArg", "");
				settings.sendBroadcast(newIntent);
			}
		}

		// Returning false tells the framework not to apply the change itself, because setValue
		// above already did.
		return false;
	}
}
