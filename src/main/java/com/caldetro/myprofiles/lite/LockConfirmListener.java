/*
 * Turns the lock dialog's slider into a lock end time in half-hour steps and starts the lock.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import com.caldetro.myprofiles.rules.ProfileScheduler;

final class LockConfirmListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		long lockTime = System.currentTimeMillis();
		MainView.lockSeekBar.clearFocus();
		// Progress p gives p + 1 half hours, except for the top three values: max - 1 means 24
		// half hours, max means 48, and max + 1 is an unlimited lock stored as lockTime 0. For
		// example, progress 3 locks for two hours.
		int half = MainView.lockSeekBar.getProgress() + 1;
		
		if (half != 0)
		{
			if (half == MainView.lockSeekBar.getMax() - 1)
				half = 24;
			else if (half == MainView.lockSeekBar.getMax())
				half = 48;
			else if (half == MainView.lockSeekBar.getMax() + 1)
			{
				half = 0;
				lockTime = 0;
			}
			
			MyProfiles.locked = true;
			MyProfiles.lockTime = lockTime + half * 30 * 60 * 1000;
			MyProfiles.saveSetting("iLockTime", MyProfiles.lockTime);
			MyProfiles.saveSetting("bIsLocked", MyProfiles.locked);
			MyProfiles.showLockStatus();
			
			MyProfiles.refreshTabs(false);
			ProfileScheduler.refreshAlarms();
			MyProfiles.scheduleLockAlarm();
		}
	}
}
