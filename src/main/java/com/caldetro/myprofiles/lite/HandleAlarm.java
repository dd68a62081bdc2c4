package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Acts on an alarm forwarded by AlarmHandler, by the code in iScheduleGUID: 50000 lock end, 50001
 * activation timer end, 50003 location recording, 50004/50006 location checks, 51000 profile;
 * rule and calendar alarms only need the evaluation that follows every code.
 */
public final class HandleAlarm extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Both extras default to 0, which matches no code here, so an alarm without them only
		// leads to the evaluation at the end.
		int scheduleGuid = intent.getIntExtra("iScheduleGUID", 0);
		int profileGuid = intent.getIntExtra("iProfileGUID", 0);

		if (scheduleGuid == 50000) {
			// The alarm fires within the minute of lockTime, which may still be a few seconds
			// ahead, so the lock is ended here rather than by checkLockExpiry.
			if (MyProfiles.locked) {
				MainView.toggleLock(context);
			}
		} else if (scheduleGuid == 50001) {
			// Switching to the end profile with cancelActivation also ends the timer; with no
			// end profile (none was current at the start) the timer ends all the same.
			if (MyProfiles.activated) {
				ProfileSettings p = MyProfiles.findProfileByGuid(MyProfiles.activeForProfileGuidEnd);
				ProfileRule rule = new ProfileRule();
				rule.type = 101;
				// The pseudo rule carries type 101 as its GUID too, with the timer's start profile
				// as its profile.
				rule.scheduleGuid = rule.type;
				rule.profileGuid = MyProfiles.activeForProfileGuidStart;
				// The end profile can come back as the placeholder with GUID 0. Any GUID below
				// 1000 switches nothing, so only the timer flag is cleared and saved.
				if (p.profileGuid >= 1000) {
					MyProfiles.activateProfile(p.profileId, true, rule);
				} else {
					MyProfiles.activated = false;
					MyProfiles.saveSetting("bIsActivated", MyProfiles.activated);
					MyProfiles.refreshTabs(false);
					MainView.refreshList();
				}
			}
		} else if (scheduleGuid == 50003) {
			MyProfiles.checkRecordExpiry();
			CellLocationListener.onCellUpdate(null, true);
		} else if (scheduleGuid == 50004 || scheduleGuid == 50006) {
			ProfileHelper.updateLocationListeners(true);
			CellLocationListener.onCellUpdate(null, true);
		} else if (scheduleGuid == 51000) {
			ProfileSettings p = MyProfiles.findProfileByGuid(profileGuid);
			if (p.profileGuid >= 1000) {
				MyProfiles.activateProfile(p.profileId);
			}
		}

		// This runs last, after any branch above, so the rules are evaluated on the state that
		// branch left.
		ProfileScheduler.updateProfiles();
	}
}
