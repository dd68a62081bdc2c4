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
		obj = obj.toString();
		int pos = setting.wimaxPref.findIndexOfValue(((String) (obj)));
		// A value not among the entries gives index -1 and throws here.
		setting.wimaxPref.setSummary(setting.wimaxPref.getEntries()[pos]);
		setting.wimaxPref.setValue(((String) (obj)));
		PerfSetting.currentProfile.wimaxState = ((String) (obj));
		MyProfiles.saveSetting((new StringBuilder()).append(PerfSetting.currentProfile.profileId).append("szWimax").toString(),
				PerfSetting.currentProfile.wimaxState);
		return false;
	}
}
