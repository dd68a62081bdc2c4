/*
 * Reacts to a new notification text colour: parses the hex value, saves it globally, and redraws
 * the current profile's notification so the colour takes effect.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class NotificationColorListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	NotificationColorListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.notifyTextColorPref.findIndexOfValue(newStringValue);
		owner.notifyTextColorPref.setSummary(owner.notifyTextColorPref.getEntries()[owner.selectedIndex]);
		owner.notifyTextColorPref.setValue(newStringValue);
		// Lowercased hex text is parsed as an int, so "FFFFFF" gives 16777215; a value must fit a
		// positive int (at most 7fffffff), or parseInt throws.
		MyProfiles.notificationTextColor = Integer.parseInt(newStringValue.toLowerCase(), 16);
		MyProfiles.saveSetting("iNotificationTextColor", MyProfiles.notificationTextColor);
		// An index at or past the end of profileList means no listed profile is current, so a
		// placeholder from createUnknownProfile is shown instead.
		if (MyProfiles.currentProfile >= MyProfiles.profileList.size())
			MyProfiles.showProfileNotification(MyProfiles.createUnknownProfile());
		else
			MyProfiles.showProfileNotification(MyProfiles.getProfileAt(MyProfiles.currentProfile));
		// The notification is always redrawn first and then removed if notifications are turned
		// off.
		if (!MyProfiles.showNotify) MyProfiles.cancelNotification();
		
		return false;
	}
}
