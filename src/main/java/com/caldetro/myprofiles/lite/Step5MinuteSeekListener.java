/*
 * Updates the dialog's duration and end-time labels while its seek bar moves, counting each
 * position as one 5-minute step.
 */
package com.caldetro.myprofiles.lite;

import android.widget.SeekBar;

//5 minute steps seekbar
final class Step5MinuteSeekListener implements SeekBar.OnSeekBarChangeListener {
	Step5MinuteSeekListener() {
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress 0 counts as one step, so the shortest duration is 5 minutes.
		final int value = progress + 1;
		// calculate time
		final int hour = value * 5 / 60;
		// Example: progress 13 gives value 14, or 70 minutes, so hour 1 and minute 10; value 1
		// gives minute 5, shown as 05.
		final int minute = value * 5 % 60;
		// set duration text
		String timeStr = MainView.context.getResources().getString(R.string.dlg_duration) + ": ";
		timeStr += hour + " ";
		timeStr += MainView.context.getResources().getString(R.string.dlg_hour);
		timeStr += " " + String.format("%02d", minute) + " ";
		timeStr += MainView.context.getResources().getString(R.string.dlg_minute);
		MainView.durationText.setText(timeStr);
		// set end time text
		String endTimeStr = "~ ";
		if (value != 0) {
			// reckon end time
			long endTime = System.currentTimeMillis();
			// Each step adds 300,000 ms; value 14 ends 4,200,000 ms from now.
			endTime += value * 5 * 60 * 1000;

			endTimeStr += MyProfiles.formatTime(endTime) + "  ";
		} else {
			// infinite
			endTimeStr += MainView.context.getResources().getString(R.string.dlg_infinite);
		}
		MainView.endTimeText.setText(endTimeStr);
	}
}
