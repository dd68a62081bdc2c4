/*
 * Click handler for the license failure dialog's negative button. It keeps the callback but its
 * onClick does nothing.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class LicenseCancelListener implements DialogInterface.OnClickListener
{
	final LicenseCallback view;
	
	LicenseCancelListener(LicenseCallback callback)
	{
		view = callback;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
