/*
 * Saves a new widget style from a list preference and redraws the widget right away with the
 * current profile's icon.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class WidgetStyleListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral general;

	WidgetStyleListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		String newValue = obj.toString();
		general.selectedIndex = general.widgetStylePref.findIndexOfValue(newValue);
		general.widgetStylePref.setSummary(general.widgetStylePref.getEntries()[general.selectedIndex]);
		general.widgetStylePref.setValue(newValue);

		MyProfiles.widgetStyle = newValue;
		MyProfiles.saveSetting("szWidgetStyle", MyProfiles.widgetStyle);
		// 1000 means no current profile; in that case, or when the index is past the end of the
		// list, an unknown profile is drawn instead. Example: currentProfile 2 with 3 profiles
		// uses profile 2.
		if ((MyProfiles.currentProfile != 1000) && (MyProfiles.currentProfile < MyProfiles.profileList.size()))
		{
			MyProfiles.updateWidget(MyProfiles.getProfileAt(MyProfiles.currentProfile), MyProfiles.getProfileAt(MyProfiles.currentProfile).getIconBitmap());
		}
		else
		{
			ProfileSettings unknownProfile = MyProfiles.createUnknownProfile();
			MyProfiles.updateWidget(unknownProfile, unknownProfile.getIconBitmap());
		}
		// Returns false because setValue already stored the value.
		return false;
	}
}
