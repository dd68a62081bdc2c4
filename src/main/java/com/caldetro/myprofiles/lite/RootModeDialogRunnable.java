/*
 * Builds and shows the root-mode update dialog when run. OK opens RootActivity, while Cancel and
 * cancelling with Back do nothing. MainView.context serves as the dialog's context.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;

final class RootModeDialogRunnable implements Runnable
{
	final MainView parent;
	RootModeDialogRunnable(MainView parent)
	{
		this.parent = parent;
	}
	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainView.context);
		builder.setTitle(R.string.perf_root_mode);
		builder.setMessage(R.string.perf_root_mode_tool_update);
		builder.setPositiveButton(android.R.string.ok, new RootActivityLauncher(this));
		builder.setNegativeButton(android.R.string.cancel, new NegativeNoOpListener(this));
		builder.setOnCancelListener(new CancelNoOpListener(this));
		builder.create().show();
	}
}
