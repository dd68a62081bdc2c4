/*
 * Stores the new boolean from the wallpaper switch on the profile being edited and saves it under
 * the profile id plus "bWallpaper"; returning true keeps the switch state.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class WallpaperListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	WallpaperListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference arg0, Object newValue)
	{
		PerfSetting.currentProfile.wallpaperEnabled = (Boolean) newValue;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "bWallpaper",
				PerfSetting.currentProfile.wallpaperEnabled);

		return true;
	}
}
