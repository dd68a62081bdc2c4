/*
 * Cancel button of the root-mode dialog; clicking it only closes the dialog and changes no
 * setting.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class NegativeNoOpListener implements DialogInterface.OnClickListener
{
	final RootModeDialogRunnable parent;
	NegativeNoOpListener(RootModeDialogRunnable parent)
	{
		this.parent = parent;
	}
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// do nothing
	}
}
