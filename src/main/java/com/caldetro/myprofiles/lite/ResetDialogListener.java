/*
 * On confirmation, restores default modes through ProfileHelper and then asks the scheduler to
 * update profiles.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

import com.caldetro.myprofiles.rules.ProfileScheduler;

final class ResetDialogListener implements DialogInterface.OnClickListener
{
	final PerfGeneral general;

	ResetDialogListener(PerfGeneral perfGeneral)
	{
		general = perfGeneral;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		ProfileHelper.setDefaultModes();
		ProfileScheduler.updateProfiles();
	}
}
