package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

/**
 * Negative button that closes the record dialog.
 */
final class RecordLocationNegativeListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		MainView.cancelRecordDialog();
	}
}
