/*
 * Renames the profile being edited, updating its summary, the stored and saved "szName" value, the
 * screen title, the default value and the main and schedule views.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class NameChangeListener implements Preference.OnPreferenceChangeListener
{
	final PerfSetting	settings;

	NameChangeListener(PerfSetting settings)
	{
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newName = newValue.toString();

		settings.namePref.setSummary(newName);
		PerfSetting.currentProfile.profileName = newName;

		MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szName", PerfSetting.currentProfile.profileName);

		settings.titleLabel.setText(newName);
		settings.namePref.setDefaultValue(newName);

		MainView.refreshList();
		ScheduleView.refresh();

		// update notification bar
		if (MyProfiles.currentProfile == settings.optionIndex)
		{
			MyProfiles.showProfileNotification(PerfSetting.currentProfile);
			MyProfiles.updateWidget(PerfSetting.currentProfile, PerfSetting.currentProfile.getIconBitmap());
		}

		// Returning false stops the framework's own write, because the name is applied and saved
		// above.
		return false;
	}
}
