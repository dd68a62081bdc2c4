/*
 * When the location dialog is cancelled while LocationView.editing is set, the entry at the
 * parent's position is removed, the new count saved and the later locations reindexed.
 * onDialogClosed runs whether or not editing is set.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class LocationCancelListener implements DialogInterface.OnCancelListener
{
	final LocationView parent;
	LocationCancelListener(LocationView parent)
	{
		this.parent = parent;
	}
	public final void onCancel(DialogInterface dialog)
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
