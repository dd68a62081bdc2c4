/*
 * Save button of the location dialog. It copies the name field and the parent's edited profile,
 * end profile, stay time and coordinates into the location, then saves it. Afterwards it reruns
 * cell matching and profile selection, refreshes the location, cell and schedule views and
 * restarts polling.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class LocationSaveListener implements DialogInterface.OnClickListener
{
	final LocationView parent;
	LocationSaveListener(LocationView parent)
	{
		this.parent = parent;
	}
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		parent.nameField.clearFocus();
		
		parent.location.name = parent.nameField.getText().toString();
		parent.location.profileGuid = parent.profileGuid;
		parent.location.profileGuidEnd = parent.profileGuidEnd;
		parent.location.stayTime = parent.stayTime;
		parent.location.latitude = parent.latitude;
		parent.location.longitude = parent.longitude;
		// All fields must be assigned before saveLocation, which persists the location as it stands.
		parent.location.saveLocation();
		
		// refresh context
		CellLocationListener.onCellUpdate(null, true);
		CellLocationListener.selectLocationProfile();
		LocationView.refresh();
		CellView.refresh();
        ScheduleView.refresh();
		MyProfiles.startPolling(true);
		LocationView.onDialogClosed();
	}
}
