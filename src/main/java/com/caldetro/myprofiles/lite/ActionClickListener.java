/*
 * Forwards a click on the view it is attached to into MainView.showProfileMenu on the held
 * activity.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {
	final MainView activity;

	ActionClickListener(final MainView act) {
		activity = act;
	}

	public final void onClick(final View v) {
		activity.showProfileMenu();
	}
}
