/*
 * Applies a theme chosen in a list preference. The entry's index, not its value, is saved as the
 * theme, and then the tabs refresh.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class ThemeListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral general;

	ThemeListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		String newValue = (obj.toString());
		general.selectedIndex = general.themeColorPref.findIndexOfValue(newValue);
		general.themeColorPref.setSummary(general.themeColorPref.getEntries()[general.selectedIndex]);
		general.themeColorPref.setValue(newValue);
		MyProfiles.theme = general.selectedIndex;
		MyProfiles.saveSetting("iTheme", MyProfiles.theme);
		MyProfiles.refreshTabs(true);
		// Returning false keeps the framework from storing the value a second time after setValue.
		return false;
	}
}
