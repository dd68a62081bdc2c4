/*
 * Opens IconSelector for a result with request code 0, passing the index of the profile being
 * edited; the chosen icon returns through the settings screen's activity result.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;

final class IconClickListener implements Preference.OnPreferenceClickListener
{
	final PerfSetting	settings;

	IconClickListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		Intent newIntent = new Intent(this.settings, IconSelector.class);
		newIntent.putExtra("iOptionButtonIndex", this.settings.optionIndex);
		this.settings.startActivityForResult(newIntent, 0);
		
		return true;
	}
}
