/*
 * Routes cancellation of the record-location dialog to MainView.cancelRecordDialog.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class RecordLocationCancelListener implements DialogInterface.OnCancelListener {
	public final void onCancel(final DialogInterface dialog) {
		MainView.cancelRecordDialog();
	}
}
