/*
 * Validates a typed SD card path and normalizes its slashes. It saves the path only when the
 * storage there is writable; otherwise a toast reports the path as invalid.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;
import android.widget.Toast;

final class SdPathListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral general;

	SdPathListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// Each "//" pass roughly halves a run of slashes, so runs of up to 32 collapse to one.
		String path = obj.toString().replace("\\", "/").replace("//", "/").replace("//", "/").replace("//", "/").replace("//", "/").replace("//", "/");
		// Example: "/mnt\sdcard//" becomes "/mnt/sdcard/", then "/mnt/sdcard/@#$", then
		// "/mnt/sdcard".
		String marked = path + "@#$";
		// strips a trailing slash
		path = marked.replace("/@#$", "").replace("@#$", "");
		if (ProfileHelper.isStorageWritable(path))
		{
			MyProfiles.sdPath = path;
			MyProfiles.saveSetting("szSDPath", MyProfiles.sdPath);
			general.sdcardPathPref.setSummary(MyProfiles.sdPath);
			general.sdcardPathPref.setText(MyProfiles.sdPath);
			general.sdcardPathPref.setDefaultValue(MyProfiles.sdPath);
		}
		else
		{
			MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_sdpath_not_valid), Toast.LENGTH_LONG, false, null);
		}
		// Returns false because the preference text was set above, or left unchanged on failure.
		return false;
	}
}
