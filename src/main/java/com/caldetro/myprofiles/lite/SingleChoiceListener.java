package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

	/**
	 *	This class implements a single choice listener.
	 */
    final class SingleChoiceListener implements DialogInterface.OnClickListener {
       /**
         *	Called when a choice is made.
         *	
         *	@param dialog The dialog.
         *	@param which Which choice.
         */
    	@Override
		public void onClick(DialogInterface dialog, int which) {}
    }
