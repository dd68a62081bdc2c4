/*
 * Button listener that handles any button it is attached to by calling MainView.cancelDialog.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		MainView.cancelDialog();
	}
}
