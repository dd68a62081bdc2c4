/*
 * Reacts to a new Wi-Fi hotspot choice in the profile editor: shows the chosen entry as the
 * summary and stores the value in PerfSetting.currentProfile.wifiApState, saved under that
 * profile's own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class WiFiApListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	WiFiApListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		// Writes the shared owner.selectedIndex field, which other PerfSetting listeners also
		// overwrite.
		owner.selectedIndex = owner.wifiApPref.findIndexOfValue(newStringValue);
		owner.wifiApPref.setSummary(owner.wifiApPref.getEntries()[owner.selectedIndex]);
		owner.wifiApPref.setValue(newStringValue);
		PerfSetting.currentProfile.wifiApState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szWiFiAP", PerfSetting.currentProfile.wifiApState);
		
		return false;
	}
}
