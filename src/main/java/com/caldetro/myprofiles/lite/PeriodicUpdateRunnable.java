/*
 * When MyProfiles.ringtoneNotificationMerged is set, run calls ProfileHelper.enableFollowRinger;
 * otherwise it does nothing.
 */
package com.caldetro.myprofiles.lite;

final class PeriodicUpdateRunnable implements Runnable {
	final MainView activity;

	PeriodicUpdateRunnable(final MainView act) {
		activity = act;
	}

	public final void run() {
		if (MyProfiles.ringtoneNotificationMerged) {
			ProfileHelper.enableFollowRinger();
		}
	}
}
