/*
 * Cancel-button handler of the cell removal dialog. It does nothing, so only ConfirmListener ever
 * removes the marked cells.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

    final class CancelListener implements DialogInterface.OnClickListener {
    	final ShowCellsListener owner;
    	
    	CancelListener(ShowCellsListener pOwner) {
    		owner = pOwner;
    	}
    	
    	public void onClick(DialogInterface dialog, int which) {
		}
	}
