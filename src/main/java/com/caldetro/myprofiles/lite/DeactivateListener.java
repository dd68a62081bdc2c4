/*
 * Dialog button handler that, only while MainView reports a dialog shown, calls incDialog and
 * stops location recording.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class DeactivateListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		if (MainView.dialogShown == false) return;
		
		MainView.incDialog();
		MyProfiles.stopRecordLocation();
	}
}
