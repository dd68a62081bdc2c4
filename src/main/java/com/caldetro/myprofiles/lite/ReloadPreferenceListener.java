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
		// Uses wifiPref, but the value is stored as the profile's ringtone.
		owner.selectedIndex = owner.wifiPref.findIndexOfValue(newStringValue);
		owner.wifiPref.setSummary(owner.wifiPref.getEntries()[owner.selectedIndex]);
		owner.wifiPref.setValue(newStringValue);
		// Applied right away and not saved through saveSetting here; currentProfile must be
		// non-null.
		PerfSetting.currentProfile.ringtone = newStringValue;
		PerfSetting.currentProfile.applyRingtone();
		
		return false;
	}
}
//===========================================================================
