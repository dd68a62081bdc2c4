/*
 * Reacts to a new auto-rotate choice in the profile editor: shows the chosen entry as the summary
 * and stores the value in PerfSetting.currentProfile.autoRotateState, saved under that profile's
 * own key.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class AutoRotateListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	AutoRotateListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		// The value must be one of the list's entry values, because an unknown value gives -1 here
		// and the entry lookup on the next line throws.
		int selectedIndex = owner.autoRotatePref.findIndexOfValue(newStringValue);
		owner.autoRotatePref.setSummary(owner.autoRotatePref.getEntries()[selectedIndex]);
		owner.autoRotatePref.setValue(newStringValue);
		PerfSetting.currentProfile.autoRotateState = newStringValue;
		// The key carries the profile's profileId, so each profile keeps its own value.
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAutoRotate", PerfSetting.currentProfile.autoRotateState);
		
		return false;
	}
}
