/*
 * Routes cancellation of the dialog, such as by the back key, to MainView.cancelDialog.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	public final void onCancel(final DialogInterface dialog) {
		MainView.cancelDialog();
	}
}
