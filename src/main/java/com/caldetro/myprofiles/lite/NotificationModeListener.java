/*
 * Maps the notification-mode choice to the two flags showNotify and showNotifyIcon, saves both,
 * redraws or removes the notification, and enables the lock-screen option only when notifications
 * are shown.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.preference.Preference;

final class NotificationModeListener implements Preference.OnPreferenceChangeListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	NotificationModeListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String newStringValue = newValue.toString();
		owner.selectedIndex = owner.showNotifyListPref.findIndexOfValue(newStringValue);
		owner.showNotifyListPref.setSummary(owner.showNotifyListPref.getEntries()[owner.selectedIndex]);
		owner.showNotifyListPref.setValue(newStringValue);
		// "none" clears both flags, "ongoing" sets only showNotify, and "both" sets both; any
		// other value leaves the flags as they were, but they are still saved.
		if (newStringValue.equals("none"))
		{
			MyProfiles.showNotify = false;
			MyProfiles.showNotifyIcon = false;
		}
		else if (newStringValue.equals("ongoing"))
		{
			MyProfiles.showNotify = true;
			MyProfiles.showNotifyIcon = false;
		}
		else if (newStringValue.equals("both"))
		{
			MyProfiles.showNotify = true;
			MyProfiles.showNotifyIcon = true;
		}
		MyProfiles.saveSetting("bIsShowNotify", MyProfiles.showNotify);
		MyProfiles.saveSetting("bIsShowNotifyIcon", MyProfiles.showNotifyIcon);
		if (MyProfiles.currentProfile >= MyProfiles.profileList.size())
			MyProfiles.showProfileNotification(MyProfiles.createUnknownProfile());
		else
			MyProfiles.showProfileNotification(MyProfiles.getProfileAt(MyProfiles.currentProfile));
		// When notifications are off, the one just drawn is cancelled and the MyProfiles service
		// is started through the owner.
		if (!MyProfiles.showNotify)
		{
			MyProfiles.cancelNotification();
			owner.startService(new Intent(owner, MyProfiles.class));
		}
		
		// The lock-screen option follows showNotify, so it is greyed out whenever the mode is
		// "none".
		owner.showNotifyLockscreenPref.setEnabled(MyProfiles.showNotify);
		
		return false;
	}
}
