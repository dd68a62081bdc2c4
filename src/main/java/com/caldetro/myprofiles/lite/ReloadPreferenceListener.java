/*
 * Reacts to a new Wi-Fi choice in the profile editor: shows the chosen entry as the summary and
 * stores the value in PerfSetting.currentProfile.wifiState, saved under "szWiFi" with the
 * profile's id in front.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

//===========================================================================
final class ReloadPreferenceListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	ReloadPreferenceListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		// Writes the shared owner.selectedIndex; the value must be one of wifiPref's entry values,
		// or the entry lookup below throws.
		owner.selectedIndex = owner.wifiPref.findIndexOfValue(newStringValue);
		owner.wifiPref.setSummary(owner.wifiPref.getEntries()[owner.selectedIndex]);
		owner.wifiPref.setValue(newStringValue);
		PerfSetting.currentProfile.wifiState = newStringValue;
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szWiFi", PerfSetting.currentProfile.wifiState);
		
		return false;
	}
}
//===========================================================================
