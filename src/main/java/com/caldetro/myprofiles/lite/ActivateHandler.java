/*
 * Handles the message that starts a timed activation. It records which profile to return to at the
 * end, stores the end time and the start profile, activates the chosen profile, schedules the end
 * alarm and can also lock until the same time. Each value is written to a MyProfiles field and
 * through saveSetting. The dialog's slider, end-profile and lock choices are saved per profile
 * before the dialog is closed.
 */
package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;
import com.caldetro.myprofiles.rules.ProfileScheduler;

final class ActivateHandler extends Handler
{
	public final void handleMessage(Message msg)
	{
		// msg.what packs the list position times 1000 plus the slider value; for example, 3012
		// gives position 3 and slider 12, which is 60 minutes.
		int targetPosition = msg.what / 1000;
		int minuteSlider = msg.what % 1000;//in 5-minute steps
		
		//save end profile guid
		ProfileSettings p = null;
		// With no end profile chosen, the current profile becomes the end target. A current index
		// of 1000 or more has no list entry, so an unknown profile supplies the guid.
		if (MainView.endProfileGuid == 0)
		{
			if (MyProfiles.currentProfile < 1000)
			{
				p = MyProfiles.getProfileAt(MyProfiles.currentProfile);
			}
			else
			{
				p = MyProfiles.createUnknownProfile();
			}
			
			MyProfiles.activeForProfileGuidEnd = p.profileGuid;
			MyProfiles.saveSetting("iActiveForProfileGUIDEnd", MyProfiles.activeForProfileGuidEnd);
		}
		else
		{
			MyProfiles.activeForProfileGuidEnd = MainView.endProfileGuid;
			MyProfiles.saveSetting("iActiveForProfileGUIDEnd", MyProfiles.activeForProfileGuidEnd);
		}
		
		//cancel previous activation alarm
		if (MyProfiles.activated)
			MyProfiles.cancelActivationAlarm();
		//set activated
		MyProfiles.activated = true;
		//set activate time
		MyProfiles.activateTime = System.currentTimeMillis() + minuteSlider * 5 * 60 * 1000;
		MyProfiles.saveSetting("iActivateTime", MyProfiles.activateTime);
		MyProfiles.saveSetting("bIsActivated", MyProfiles.activated);
		
		p = MyProfiles.getProfileAt(targetPosition);
		if (p != null)
			MyProfiles.activeForProfileGuidStart = p.profileGuid;
		else
			MyProfiles.activeForProfileGuidStart = -1;
		MyProfiles.saveSetting("iActiveForProfileGUIDStart", MyProfiles.activeForProfileGuidStart);
					
		//activate profile
		ProfileRule activateIv = new ProfileRule();
		// The rule passed to activateProfile carries the same value as both type and scheduleGuid,
		// plus the target profile's guid.
		activateIv.type = 101;
		activateIv.scheduleGuid = activateIv.type;
		activateIv.profileGuid = p.profileGuid;
		MyProfiles.activateProfile(targetPosition, false, activateIv);	
		
		MyProfiles.scheduleActivationAlarm();
			
		//activate lock
		if (MainView.lockCheckBox.isChecked())
		{
			if (MyProfiles.locked == false)
			{
				MyProfiles.locked = true;
				// The lock ends at the same moment as the activation. If a lock is already on,
				// only its end time, status display and lock alarm are replaced.
				MyProfiles.lockTime = MyProfiles.activateTime;
				MyProfiles.saveSetting("iLockTime", MyProfiles.lockTime);
				MyProfiles.saveSetting("bIsLocked", MyProfiles.locked);
				
				MyProfiles.showLockStatus();
				//refresh 
				MyProfiles.refreshTabs(false);
				//refresh schedule
				ProfileScheduler.refreshAlarms();
				MyProfiles.scheduleLockAlarm();
			}
			else
			{
				MyProfiles.lockTime = MyProfiles.activateTime;
				MyProfiles.saveSetting("iLockTime", MyProfiles.lockTime);
				MyProfiles.showLockStatus();
				MyProfiles.cancelLockAlarm();
				MyProfiles.scheduleLockAlarm();
			}
			
			MyProfiles.refreshTabs(false);
		}
		else
		{
			MyProfiles.showActivationStatus();
		}
		
		//backup settings
		MainView.activateSettings.activateSlider = MainView.durationSeek.getProgress();
		MainView.activateSettings.activateGuid = MyProfiles.activeForProfileGuidEnd;
		MainView.activateSettings.activateLock = MainView.lockCheckBox.isChecked();
		//save activate settings
		MyProfiles.saveSetting(MainView.activateSettings.profileId + "iActivateSlider", MainView.activateSettings.activateSlider);
		MyProfiles.saveSetting(MainView.activateSettings.profileId + "iActivateGUID", MainView.activateSettings.activateGuid);
		MyProfiles.saveSetting(MainView.activateSettings.profileId + "bActivateLock", MainView.activateSettings.activateLock);
		
		// dismiss dialog after profile is activated
		MainView.cancelDialog();
	}
}
