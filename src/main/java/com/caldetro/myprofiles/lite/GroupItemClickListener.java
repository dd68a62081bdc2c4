/*
 * Toggles the tapped group in or out of the picker's exceptList and shows or clears the tick icon
 * on that row.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class GroupItemClickListener implements DialogInterface.OnClickListener 
{
	final GroupPickerHandler	handler;

	GroupItemClickListener(GroupPickerHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		GroupEntry entry;
		
		try
		{
			// An index outside groupList throws here, and the catch ignores the tap.
			entry = handler.settings.groupList.get(which);
		}
		catch (Exception ex)
		{
			return;
		}
		
		// Membership is tested by "#title#" in the joined string, so any entry with the same title
		// counts as selected.
		if (GroupStrings.join(handler.settings.exceptList).contains("#" + entry.title + "#"))
		{
			handler.settings.exceptList.remove(entry);
			handler.settings.dialogHelper.setItemIcon(which, null);
		}
		else
		{
			handler.settings.exceptList.add(entry);
			handler.settings.dialogHelper.setItemIcon(which, handler.settings.iconBitmap);
		}
	}
}
