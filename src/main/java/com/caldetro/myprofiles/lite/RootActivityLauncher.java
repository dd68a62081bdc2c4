/*
 * OK button of the root-mode dialog: starts RootActivity from the MainView that owns the dialog's
 * runnable, with request code 0 and SINGLE_TOP.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;

final class RootActivityLauncher implements DialogInterface.OnClickListener
{
	final RootModeDialogRunnable parent;
	RootActivityLauncher(RootModeDialogRunnable parent)
	{
		this.parent = parent;
	}
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		Intent intent = new Intent(parent.parent, RootActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		parent.parent.startActivityForResult(intent, 0);
	}
}
