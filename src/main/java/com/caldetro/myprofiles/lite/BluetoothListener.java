/*
 * Reacts to a new Bluetooth choice in the profile editor: shows the chosen entry as the summary
 * and stores the value in PerfSetting.currentProfile.bluetoothState, saved under that profile's
 * own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class BluetoothListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	BluetoothListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		int selectedIndex = owner.btPref.findIndexOfValue(newStringValue);
		owner.btPref.setSummary(owner.btPref.getEntries()[selectedIndex]);
		owner.btPref.setValue(newStringValue);
		// PerfSetting.currentProfile must be set before this listener runs; a null profile throws
		// here.
		PerfSetting.currentProfile.bluetoothState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szBT", PerfSetting.currentProfile.bluetoothState);
		
		return false;
	}
}
