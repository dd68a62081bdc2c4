package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

	/**
	 *	This class implements a positive button listener.
	 */
   final class PositiveButtonListener implements DialogInterface.OnClickListener {
	/**
	 *	Called when the positive button is clicked.
	 *	
	 *	@param dialog The dialog.
	 *	@param which Which button.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {	
	}
}
