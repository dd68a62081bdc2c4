/*
 * Runs MainView.periodicRefresh for the held activity only while it is not finishing, so no
 * refresh starts once it is closing.
 */
package com.caldetro.myprofiles.lite;

final class FinishCheckRunnable implements Runnable {
	final MainView activity;

	FinishCheckRunnable(final MainView act) {
		activity = act;
	}

	public final void run() {
		if (!activity.isFinishing()) {
			MainView.periodicRefresh(activity);
		}
	}
}
