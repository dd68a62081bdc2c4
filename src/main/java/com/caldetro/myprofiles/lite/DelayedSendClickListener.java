package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

/**
 * Positive button that posts a delayed handler message built from the seek bar position and the
 * profile's list position.
 */
final class DelayedSendClickListener implements DialogInterface.OnClickListener {
	private final int position;

	DelayedSendClickListener(final int position) {
		this.position = position;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		MainView.durationSeek.clearFocus();
		// Same progress + 1 offset as the seek listeners, so time is at least 1 and the cancel
		// branch never runs.
		int time = MainView.durationSeek.getProgress() + 1;
		if (time == 0) {
			MainView.cancelDialog();
		} else {
			// The message "what" value packs the step count plus position times 1000, and it is
			// posted after 100 ms.
			MainView.activateHandler.sendEmptyMessageDelayed(time + position * 1000, 100);
		}
	}
}
