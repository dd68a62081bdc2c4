package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing except let the dialog close.
 */
final class NoOpAppDialogListener implements DialogInterface.OnClickListener
{
	final RuleViewHandler parent;
	
	/**
	 * Instantiates a new no op app dialog listener.
	 *
	 * @param rVh the message handler
	 */
	NoOpAppDialogListener(final RuleViewHandler rVh)
	{
		parent = rVh;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		return;
	}	
}
