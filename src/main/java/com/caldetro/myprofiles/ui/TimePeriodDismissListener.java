package com.caldetro.myprofiles.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog writes nothing back to the rule.
 */
final class TimePeriodDismissListener implements DialogInterface.OnCancelListener 
{
	final TimePeriodClickListener parent;
	
	/**
	 * Instantiates a new time period dismiss listener.
	 *
	 * @param tpcl the time period click listener event manager
	 */
	TimePeriodDismissListener(final TimePeriodClickListener tpcl)
	{
		parent = tpcl;
	}
	
	public final void onCancel(final DialogInterface dialog)
	{
		return;
	}
}
