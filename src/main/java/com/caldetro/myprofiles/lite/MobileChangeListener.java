package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class MobileChangeListener
implements android.preference.Preference.OnPreferenceChangeListener {
	final PerfSetting setting;
	
	MobileChangeListener(PerfSetting perfsetting)
	{
		setting = perfsetting;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// Returning false stops the preference from storing the value itself; it is set and saved
		// by hand, under profileId plus "szMobile".
		String newValue = obj.toString();
		int pos = setting.mobilePref.findIndexOfValue(newValue);
		// An unknown value makes findIndexOfValue return -1, and the array index then throws.
		setting.mobilePref.setSummary(setting.mobilePref.getEntries()[pos]);
		setting.mobilePref.setValue(newValue);
		PerfSetting.currentProfile.mobileState = newValue;
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szMobile",
				PerfSetting.currentProfile.mobileState);
		return false;
	}
}
