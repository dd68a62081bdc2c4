/*
 * Records that a ScheduleView dialog was cancelled by setting the static
 * ScheduleView.dialogCancelled flag to true.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class ScheduleCancelListener implements DialogInterface.OnCancelListener
{
	final ScheduleView view;
	
	ScheduleCancelListener(ScheduleView v)
	{
		view = v;
	}
	

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		ScheduleView.dialogCancelled = true;
	}
}
