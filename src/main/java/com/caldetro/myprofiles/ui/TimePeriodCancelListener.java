package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * The negative button does nothing. The edits in the dialog are thrown away.
 */
final class TimePeriodCancelListener implements DialogInterface.OnClickListener 
{
	final TimePeriodClickListener parent;
	
	/**
	 * Instantiates a new time period cancel listener.
	 *
	 * @param tpcl the time period click listener event manager
	 */
	TimePeriodCancelListener(final TimePeriodClickListener tpcl)
	{
		parent = tpcl;
	}
	
	public final void onClick(final DialogInterface dialog, final int which)
	{
		return;
	}
}
