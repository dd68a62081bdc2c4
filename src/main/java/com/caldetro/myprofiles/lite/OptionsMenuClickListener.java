/*
 * Opens the held activity's options menu when the view it is attached to is clicked.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class OptionsMenuClickListener implements android.view.View.OnClickListener {
	final MainView activity;

	OptionsMenuClickListener(final MainView act) {
		activity = act;
	}

	public final void onClick(final View v) {
		activity.openOptionsMenu();
	}
}
