/*
 * Reacts to a new sync choice in the profile editor: shows the chosen entry as the summary and
 * stores the value in PerfSetting.currentProfile.syncState, saved under that profile's own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class SyncListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	SyncListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		// The index is local here, so the shared owner.selectedIndex is left untouched; the value
		// must be one of syncPref's entry values.
		int selectedIndex = owner.syncPref.findIndexOfValue(newStringValue);
		owner.syncPref.setSummary(owner.syncPref.getEntries()[selectedIndex]);
		owner.syncPref.setValue(newStringValue);
		PerfSetting.currentProfile.syncState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szSync", PerfSetting.currentProfile.syncState);
		
		return false;
	}
}
