/*
 * Records which row the user picked in the import list, storing its index where the confirm
 * handler later reads it.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class ImportChoiceListener implements DialogInterface.OnClickListener {

	final ImportDialogListener parent;

	ImportChoiceListener(ImportDialogListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.general.storedIndex = which;
	}

}
