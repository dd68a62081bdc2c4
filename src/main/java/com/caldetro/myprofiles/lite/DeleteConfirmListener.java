/*
 * Carries out a confirmed delete: type 0 removes a profile, 1 removes a schedule rule together
 * with its alarms, and 2 removes a location. Each branch removes the list entry at position, saves
 * the new count, refreshes its view and reindexes the stored entries from position onward. A click
 * is ignored once MainView no longer reports the dialog shown.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;
import com.caldetro.myprofiles.rules.ProfileScheduler;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	private final int position;
	private final int type;
	DeleteConfirmListener(int type, int position)
	{
		this.type = type;
		this.position = position;
	}
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		if (!MainView.dialogShown) return;
		
		MainView.incDialog();
		if (this.type == 0)
		{
			// if the deleted profile is selected, update widget
			if (MyProfiles.currentProfile == this.position)
			{
				MyProfiles.currentProfile = 1000;
				ProfileSettings p = MyProfiles.createUnknownProfile();
				MyProfiles.showProfileNotification(p);
				MyProfiles.updateWidget(p, p.getIconBitmap());
				MyProfiles.appContext.sendBroadcast(new Intent("MyProfiles.Change"));
				MainView.refreshList();
			}
			else if (this.position < MyProfiles.currentProfile)
				MyProfiles.currentProfile--;
			
			MyProfiles.profileList.remove(this.position);
			MyProfiles.profileCount--;
			MainView.refreshList();
			MyProfiles.saveSetting("iCurrentProfile", MyProfiles.currentProfile);
			MyProfiles.saveSetting("iListProfileCount", MyProfiles.profileCount);
			MyProfiles.reindexProfiles(position);
		}
		else if (this.type == 1)
		{
			// Alarms are cancelled while the rule can still be read at position, before it is
			// removed.
			ProfileScheduler.cancelAlarms(ProfileScheduler.getRule(position));
			MyProfiles.scheduleList.remove(position);
			MyProfiles.scheduleCount = MyProfiles.scheduleList.size();
			ScheduleView.refresh();
			MyProfiles.saveSetting("iListScheduleCount", MyProfiles.scheduleCount);
			ProfileScheduler.updateProfiles();
			MyProfiles.reindexSchedules(position);
		}
		else if (this.type == 2)
		{
			if (MyProfiles.locationList.get(this.position).locationGuid == MyProfiles.recordLocationGuid)
			{
				MyProfiles.stopRecordLocation();
			}
			MyProfiles.locationList.remove(this.position);
			MyProfiles.locationCount = MyProfiles.locationList.size();
			LocationView.refresh();
			MyProfiles.saveSetting("iListLocationCount", MyProfiles.locationCount);
			MyProfiles.reindexLocations(this.position);
		}
	}
}
