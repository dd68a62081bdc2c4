/*
 * Delete button of the location dialog. While LocationView.editing is set, it removes the location
 * at the parent's position, saves the new count and reindexes the locations after it; it then
 * calls onDialogClosed.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class LocationDeleteListener implements DialogInterface.OnClickListener
{
	final LocationView parent;
	LocationDeleteListener(LocationView parent)
	{
		this.parent = parent;
	}
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		if (LocationView.editing)
		{
			MyProfiles.locationList.remove(parent.position);
			MyProfiles.locationCount = MyProfiles.locationList.size();
			LocationView.refresh();
			MyProfiles.saveSetting("iListLocationCount", MyProfiles.locationCount);
			MyProfiles.reindexLocations(parent.position);
			LocationView.onDialogClosed();
		}
		LocationView.onDialogClosed();
	}
}
