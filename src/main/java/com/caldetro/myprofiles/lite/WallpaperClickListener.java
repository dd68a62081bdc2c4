package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

/**
 * Opens the gallery to pick this profile's wallpaper. The result comes back through this
 * activity's onActivityResult with request code 268435457, which stores the image's file path.
 */
final class WallpaperClickListener implements Preference.OnPreferenceClickListener
{
	final PerfSetting	settings;

	WallpaperClickListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent newIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The request code must match the one checked in onActivityResult. Returning true marks
		// the click as handled.
		this.settings.startActivityForResult(newIntent, 268435457);

		return true;
	}
}
