/*
 * Reacts to a new mobile-network choice in the profile editor: shows the chosen entry as the
 * summary and stores the value in PerfSetting.currentProfile.mobileNetworkState, saved per
 * profile. A broadcast command follows only in some cases.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;

final class MobileNetworkListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting owner;
	//-----------------------------------------------------------------------
	MobileNetworkListener(PerfSetting owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		int selectedIndex = owner.mobileNetworkPref.findIndexOfValue(newStringValue);
		owner.mobileNetworkPref.setSummary(owner.mobileNetworkPref.getEntries()[selectedIndex]);
		owner.mobileNetworkPref.setValue(newStringValue);
		PerfSetting.currentProfile.mobileNetworkState = newStringValue;
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szMobileNetwork", PerfSetting.currentProfile.mobileNetworkState);
		
		// The command goes out only when MyProfiles.sdkVersion is above 20 and the choice is not
		// "default". Unlike the GPS listener, the root notice is always shown here.
		if (MyProfiles.sdkVersion > 20 && !newStringValue.equals("default"))
		{
			MyProfiles.showMessage(owner, MyProfiles.getResourceString(R.string.perf_root_require));
			Intent intent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
			intent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_mobile_network));
			intent.putExtra("strCmd", "a1");
			intent.putExtra("strArg", "");
			// Command "a1" is sent without a bShow extra.
			owner.sendBroadcast(intent);
		}
		
		return false;
	}
}
