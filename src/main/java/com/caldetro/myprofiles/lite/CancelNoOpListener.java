/*
 * Cancel listener for the root-mode dialog; dismissing the dialog without a choice changes
 * nothing.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class CancelNoOpListener implements DialogInterface.OnCancelListener
{
	final RootModeDialogRunnable parent;
	CancelNoOpListener(RootModeDialogRunnable parent)
	{
		this.parent = parent;
	}
	public final void onCancel(DialogInterface dialog)
	{
		// do nothing
	}
}
