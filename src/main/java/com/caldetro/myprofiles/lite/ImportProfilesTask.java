/*
 * Finishes an import on a background thread and then refreshes the UI. doInBackground
 * reinitializes the app from the freshly copied settings and migrates data from older version
 * codes. It also clears activation and recording state and writes back the installed version code
 * passed in by the confirm handler. onPostExecute reschedules, shows a result toast, redraws open
 * lists, closes the progress dialog opened as dialog 1, and broadcasts a change.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.caldetro.myprofiles.rules.ProfileScheduler;

final class ImportProfilesTask extends AsyncTask
{
	final ImportConfirmListener parent;

	ImportProfilesTask(ImportConfirmListener listener) {
		parent = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		
		// The caller passes an Integer[] holding the pre-import version code; any other array type
		// would make this cast fail.
		int currentVersionCode = ((Integer[]) params)[0];
		
		MyProfiles.initialized = false;
		MyProfiles.currentProfile = 1000;
		MyProfiles.saveSetting("iCurrentProfile", MyProfiles.currentProfile);
		MyProfiles.saveSetting("szCheck", "7w5d6as2x1v12da5g");

		MyProfiles.initialize(true);

		// This is read after initialize, so it is the version code stored in the imported backup.
		// A value of 0 means none was stored, and both migrations are skipped.
		int importedVersionCode = MyProfiles.getSettingInt("iVersionCode", 0);
		MyProfiles.ringtoneNotificationMerged = ProfileHelper.isNotificationVolumeLinked();
		MyProfiles.saveSetting("bRingtoneNotificationMerged", MyProfiles.ringtoneNotificationMerged);
		
		// Example: an imported code of 200 runs this block and the one below, 230 runs only the
		// block below, and 260 runs neither.
		if ((importedVersionCode > 0) && (importedVersionCode < 214))
		{
			ProfileHelper.initDefaultLocations();
		}
		
		if ((importedVersionCode > 0) && (importedVersionCode < 250))
		{
			ProfileHelper.migrateRules();
			ProfileScheduler.refreshAlarms();
			ProfileScheduler.rescheduleAll(false);

			MyProfiles.scheduleLockAlarm();
			MyProfiles.scheduleActivationAlarm();
			MyProfiles.scheduleRecordAlarm();
		}

		if (MyProfiles.sdPath.length() == 0) {
			MyProfiles.sdPath = ProfileHelper.findSdCardPath();
			MyProfiles.saveSetting("szSDPath", MyProfiles.sdPath);
		}

		MyProfiles.activateLocationGuid = 0;
		MyProfiles.scheduleGuidPre = 0;
		MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
		MyProfiles.saveSetting("iScheduleGUIDPre", MyProfiles.scheduleGuidPre);

		ProfileHelper.deactivateAll();

		// Overwrites the imported backup's version code with the installed one that was read
		// before the copy.
		MyProfiles.saveSetting("iVersionCode", currentVersionCode);

		MyProfiles.saveToDatabase();
		MyProfiles.fixRingtoneUris();

		// The else branch runs only when both GUID fix flags are already set.
		if (!MyProfiles.fixGuid || !MyProfiles.fixGuid193) {
			MyProfiles.fixGuids();
		}
		else
		{
			// clears a pending activation
			if (MyProfiles.activated)
			{
				MyProfiles.activated = false;
				MyProfiles.activateTime = 0;
				MyProfiles.saveSetting("iActivateTime", MyProfiles.activateTime);
				MyProfiles.saveSetting("bIsActivated", MyProfiles.activated);
			}

			// clears the activation location
			MyProfiles.activateLocationGuid = 0;
			MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);

			// clears an active location recording
			if (MyProfiles.recordLocationGuid > 0)
			{
				MyProfiles.recordLocationGuid = 0;
				MyProfiles.recordLocationTime = 0;
				MyProfiles.saveSetting("iRecordLocationGUID", MyProfiles.recordLocationGuid);
				MyProfiles.saveSetting("iRecordLocationTime", MyProfiles.recordLocationTime);
			}

		}

		return true;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		boolean success = ((Boolean) obj).booleanValue();
		String notice = null;
		if (MyProfiles.locked) {
			MyProfiles.showLockStatus();
			MyProfiles.refreshTabs(false);
		} else {
			MyProfiles.refreshTabs(false);
			ProfileScheduler.rescheduleAll(false);
		}
		if (MyProfiles.ringtoneNotificationMerged) {
			ProfileHelper.enableFollowRinger();
		}
		CellLocationListener.onCellUpdate(null, true);
		ProfileScheduler.updateProfiles();

		if (success) {
			notice = MyProfiles.getResourceString(R.string.menu_import) + " " + MyProfiles.getResourceString(R.string.toast_successfully);
			MyProfiles.showToast(notice, Toast.LENGTH_SHORT, false, null);
		} else {
			notice = MyProfiles.getResourceString(R.string.menu_import) + " " + MyProfiles.getResourceString(R.string.toast_failed);
			MyProfiles.showToast(notice, Toast.LENGTH_SHORT, false, null);
		}

		if (MainView.listView != null) {
			// Setting the same adapter again makes the list rebuild its rows from the imported
			// data.
			MainView.listView.setAdapter(MainView.listView.getAdapter());
		}

		if (ScheduleView.listView != null) {
			ScheduleView.listView.setAdapter(ScheduleView.listView.getAdapter());
		}

		// Dialog 1 is the progress dialog shown when the import was confirmed. Settings are
		// re-enabled only if that dialog exists.
		if (parent.parent.general.progressDialog != null) {
			parent.parent.general.progressDialog.cancel();
			parent.parent.general.removeDialog(1);
			parent.parent.general.enableAllSettings();
		}

		Intent intent = new Intent("MyProfiles.Change");
		MyProfiles.appContext.sendBroadcast(intent);
	}

	@Override
	protected final void onPreExecute() {
	}
}
