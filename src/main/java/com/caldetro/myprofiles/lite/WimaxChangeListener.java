package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class WimaxChangeListener
implements android.preference.Preference.OnPreferenceChangeListener {
	final PerfSetting setting;
	
	WimaxChangeListener(PerfSetting perfsetting)
	{
		setting = perfsetting;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// Returns false so the preference does not store it itself; the value is set by hand and
		// saved under profileId plus "szWimax".
		String newValue = obj.toString();
		int pos = setting.wimaxPref.findIndexOfValue(newValue);
		// A value not among the entries gives index -1 and throws here.
		setting.wimaxPref.setSummary(setting.wimaxPref.getEntries()[pos]);
		setting.wimaxPref.setValue(newValue);
		PerfSetting.currentProfile.wimaxState = newValue;
		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szWimax",
				PerfSetting.currentProfile.wimaxState);
		return false;
	}
}
