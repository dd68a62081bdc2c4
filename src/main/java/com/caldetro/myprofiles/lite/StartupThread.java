/*
 * Runs MainView's start-up work off the UI thread. It initializes MyProfiles and sets the
 * orientation. On a first run or a version change, it stops the service and runs the migration
 * steps before starting the service again. Work for the UI is handed to the given handler as
 * runnables, and finishTask is posted after the service starts.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;

final class StartupThread extends Thread
{
	final MainView mainView;
	private final Handler handler;
	private final Runnable ringtoneTask;
	private final Runnable freeExtendTask;
	private final Runnable rootUpdateTask;
	private final Runnable delayedTask;
	private final Runnable postTask;
	private final Runnable finishTask;
	
	StartupThread(MainView parent, Handler handler, Runnable ringtone,
			Runnable freeExtend, Runnable rootUpdate, Runnable delayed,
			Runnable post, Runnable finish)
	{
		this.mainView = parent;
		this.handler = handler;
		this.ringtoneTask = ringtone;
		this.freeExtendTask = freeExtend;
		this.rootUpdateTask = rootUpdate;
		this.delayedTask = delayed;
		this.postTask = post;
		this.finishTask = finish;
	}
	
	public final void run()
	{
		//initialize
		MyProfiles.initialize(false);
		// set orientation
		if (MyProfiles.autoRotate)
		{
			mainView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else
		{
			mainView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		
		int preVersionCode = MyProfiles.getSettingInt("iVersionCode", 0);
		int curVersionCode = MyProfiles.getAppVersionCode(MyProfiles.appContext, TabView.class);
		boolean upgrade = false;
		// A run counts as an upgrade when bIsFirstTime is unset or true, or when the stored
		// version code differs from the installed one; for example, 360 stored and 362 installed.
		if (MyProfiles.getSettingBoolean("bIsFirstTime", true) || curVersionCode != preVersionCode)
		{
			upgrade = true;
		}
		
		//check upgrade
		if (upgrade)
		{
			//stop background service
			mainView.stopService(new Intent(mainView, MyProfiles.class));
			//update version
			MyProfiles.saveSetting("iVersionCode", curVersionCode);
			
			//fix ringtone uris
			MyProfiles.fixRingtoneUris();
			
			//fix guids
			if (!MyProfiles.fixGuid || !MyProfiles.fixGuid193)
				MyProfiles.fixGuids();
			
			//ringtone & notification merge
			if (preVersionCode <= 361 || preVersionCode == 0)
			{
				//save setting
				MyProfiles.ringtoneNotificationMerged = ProfileHelper.isNotificationVolumeLinked();
				MyProfiles.saveSetting("bRingtoneNotificationMerged", MyProfiles.ringtoneNotificationMerged);
				if (MyProfiles.ringtoneNotificationMerged)
					handler.post(ringtoneTask);
			}
			
			//init default locations
			if (preVersionCode > 0 && preVersionCode < 214)
			{
				ProfileHelper.initDefaultLocations();
			}
			
			// Free-extend runs only for upgrades from versions 1 to 249 whose package name is longer
			// than 26 characters.
			if (preVersionCode > 0 && preVersionCode < 250 && MyProfiles.packageName.length() > 26)
			{
				handler.post(freeExtendTask);
			}
			
			//sd card path
			if (MyProfiles.sdPath.length() == 0)
			{
				MyProfiles.sdPath = ProfileHelper.findSdCardPath();
				MyProfiles.saveSetting("szSDPath", MyProfiles.sdPath);
			}
			//check update
			if (MyProfiles.rootMode && ProfileHelper.hasReceiverUpdate())
			{
				handler.post(rootUpdateTask);
			}
			
			//reset gps rules
			if (curVersionCode >= 350 && preVersionCode <= 340)
			{
				ProfileHelper.resetGpsRules();
			}
			//reset mobile rules
			if (curVersionCode >= 360 && preVersionCode <= 350)
			{
				ProfileHelper.resetMobileRules();
			}
			
			// delayedTask is posted 3 seconds later, so it may run after postTask and finishTask.
			if (ProfileHelper.hasNonDefaultRules())
				handler.postDelayed(delayedTask, 3000);
			
			handler.post(postTask);
		}
		//start background service
		mainView.startService(new Intent(mainView, MyProfiles.class));
		handler.post(finishTask);
		
		//close dialog
		if (MainView.progressDialog != null)
		{
			MainView.progressDialog.cancel();
            MainView.onStartupFinished();
		}
	}
}
