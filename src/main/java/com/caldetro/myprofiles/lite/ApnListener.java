/*
 * Reacts to a new APN choice in the profile editor: shows the chosen entry as the summary and
 * stores the value in PerfSetting.currentProfile.apnState, saved under that profile's own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class ApnListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	ApnListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		int selectedIndex = owner.apnPref.findIndexOfValue(newStringValue);
		owner.apnPref.setSummary(owner.apnPref.getEntries()[selectedIndex]);
		owner.apnPref.setValue(newStringValue);
		PerfSetting.currentProfile.apnState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApn", PerfSetting.currentProfile.apnState);
		// False stops the framework from applying the value itself, so the setValue call above is
		// what updates the list.
		return false;
	}
}
