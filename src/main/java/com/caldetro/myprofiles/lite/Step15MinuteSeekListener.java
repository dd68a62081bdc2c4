/*
 * Updates the dialog's duration and end-time labels while its seek bar moves, counting each
 * position as one 15-minute step.
 */
package com.caldetro.myprofiles.lite;

import android.widget.SeekBar;

//15 minute steps seekbar
final class Step15MinuteSeekListener implements SeekBar.OnSeekBarChangeListener {
	Step15MinuteSeekListener() {
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress 0 counts as one step, so the shortest duration is 15 minutes.
		final int value = progress + 1;
		// calculate time
		final int hour = value * 15 / 60;
		// Example: progress 5 gives value 6, or 90 minutes, so hour 1 and minute 30.
		final int minute = value * 15 % 60;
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
			// Adds value steps of 900,000 ms to the current time; for value 6 that is 5,400,000
			// ms.
			endTime += value * 15 * 60 * 1000;
			endTimeStr += MyProfiles.formatTime(endTime) + "  ";
		} else {
			// infinite
			endTimeStr += MainView.context.getResources().getString(R.string.dlg_infinite);
		}
		MainView.endTimeText.setText(endTimeStr);
	}
}
