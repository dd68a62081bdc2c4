/*
 * Shows the des_free_extend string resource as a message on MainView.context through
 * MyProfiles.showMessage.
 */
package com.caldetro.myprofiles.lite;

final class FreeExtendMessageRunnable implements Runnable {
	final MainView activity;

	FreeExtendMessageRunnable(final MainView act) {
		activity = act;
	}

	public final void run() {
		MyProfiles.showMessage(MainView.context, MyProfiles.getResourceString(R.string.des_free_extend));
	}
}
