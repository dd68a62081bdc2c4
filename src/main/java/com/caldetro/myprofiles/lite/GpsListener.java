/*
 * Reacts to a new GPS choice in the profile editor: shows the chosen entry as the summary and
 * stores the value in PerfSetting.currentProfile.gpsState, saved per profile. Any choice except
 * "default" also broadcasts a command to apply it.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;

final class GpsListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	GpsListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		int selectedIndex = owner.gpsPref.findIndexOfValue(newStringValue);
		owner.gpsPref.setSummary(owner.gpsPref.getEntries()[selectedIndex]);
		owner.gpsPref.setValue(newStringValue);
		PerfSetting.currentProfile.gpsState = newStringValue;
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szGps", PerfSetting.currentProfile.gpsState);
		
		// Any non-default choice broadcasts command "a0" with an empty argument; the root notice
		// is skipped once settingsWidgetExported is set.
		if (!newStringValue.equals("default"))
		{
			if (!MyProfiles.settingsWidgetExported) MyProfiles.showMessage(owner, MyProfiles.getResourceString(R.string.perf_root_require));
			// The action string comes from ProfileHelper.decryptString. The extras carry the
			// setting's display name, the command, an empty argument and bShow false, and the
			// broadcast is sent through the owner activity.
			Intent intent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
			intent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_gps));
			intent.putExtra("strCmd", "a0");
			intent.putExtra("strArg", "");
			intent.putExtra("bShow", false);
			owner.sendBroadcast(intent);
		}
		
		// False stops the framework from applying the value, so the setValue call above updates
		// the list.
		return false;
	}
}
