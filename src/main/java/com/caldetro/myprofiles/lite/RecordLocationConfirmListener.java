/*
 * Confirms a location recording: it stops any running recording, stores an end time, target
 * location and overwrite flag in MyProfiles and its saved settings, schedules the alarm, then
 * closes the dialog and refreshes the location view and cell state.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class RecordLocationConfirmListener implements DialogInterface.OnClickListener {
	RecordLocationConfirmListener() {
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		long time = System.currentTimeMillis();
		MainView.durationSeek.clearFocus();
		// gain steps
		final int mtSteps = MainView.durationSeek.getProgress() + 1;
		if (mtSteps != 0) {
			// there is already an existing recording
			if (MyProfiles.recordLocationGuid > 0) {
				MyProfiles.stopRecordLocation();
			}
			// Each seek bar step is 15 minutes: progress 3 gives 4 steps, adding 4*15*60*1000 =
			// 3,600,000 ms to now.
			time += mtSteps * 15 * 60 * 1000;
			MyProfiles.recordLocationTime = time;
			MyProfiles.saveSetting("iRecordLocationTime", time);
			MyProfiles.recordLocationGuid = MainView.selectedLocation.locationGuid;
			MyProfiles.saveSetting("iRecordLocationGUID", MyProfiles.recordLocationGuid);
			MyProfiles.scheduleRecordAlarm();
			MyProfiles.recordLocationOverwrite = MainView.overwriteCheck.isChecked();
			MyProfiles.saveSetting("bRecordLocationOverwrite", MyProfiles.recordLocationOverwrite);
			MainView.cancelRecordDialog();
			LocationView.refresh();
			CellLocationListener.onCellUpdate(null, true);
		}
	}
}
