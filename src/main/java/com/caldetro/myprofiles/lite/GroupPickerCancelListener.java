/*
 * Cancel button of the group picker changes nothing, so rows toggled in the dialog are dropped
 * unless OK is pressed.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class GroupPickerCancelListener implements
		DialogInterface.OnClickListener
{
	final GroupPickerHandler	handler;

	GroupPickerCancelListener(GroupPickerHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{

	}
}
