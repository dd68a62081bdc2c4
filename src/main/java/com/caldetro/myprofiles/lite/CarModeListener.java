/*
 * Reacts to a new car-mode choice in the profile editor: shows the chosen entry as the summary and
 * stores the value in PerfSetting.currentProfile.carModeState, saved under that profile's own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class CarModeListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	CarModeListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		// The index goes into the shared owner.selectedIndex field rather than a local, so
		// whichever listener ran last leaves its index there.
		owner.selectedIndex = owner.carModePref.findIndexOfValue(newStringValue);
		owner.carModePref.setSummary(owner.carModePref.getEntries()[owner.selectedIndex]);
		owner.carModePref.setValue(newStringValue);
		PerfSetting.currentProfile.carModeState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szCarMode", PerfSetting.currentProfile.carModeState);
		
		return false;
	}
}
