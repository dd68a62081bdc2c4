/*
 * Runnable whose run simply calls refreshList on the held MainView activity.
 */
package com.caldetro.myprofiles.lite;

final class ActivityUpdateRunnable implements Runnable {
	final MainView activity;

	ActivityUpdateRunnable(final MainView act) {
		activity = act;
	}

	public final void run() {
		activity.refreshList();
	}
}
