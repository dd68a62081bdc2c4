/*
 * Reacts to a new location provider: shows the chosen entry as the summary, stores the value in
 * MyProfiles.locationProvider under a global key, then picks the location profile again and
 * refreshes the views.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class LocationProviderListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	LocationProviderListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.locationProviderPref.findIndexOfValue(newStringValue);
		owner.locationProviderPref.setSummary(owner.locationProviderPref.getEntries()[owner.selectedIndex]);
		owner.locationProviderPref.setValue(newStringValue);
		MyProfiles.locationProvider = newStringValue;
		MyProfiles.saveSetting("szLocationProvider", MyProfiles.locationProvider);
		
		// Runs after the save so the profile selection and the three view refreshes all use the
		// new provider.
		CellLocationListener.selectLocationProfile();
		CellView.refresh();
		LocationView.refresh();
		ScheduleView.refresh();
		
		return false;
	}
}
