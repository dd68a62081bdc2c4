package com.caldetro.myprofiles.lite;

import android.app.Activity;

/**
 * Keeps the root command off the main thread; the result goes to the activity's handler, which
 * closes the spinner.
 */
final class SystemRemountThread extends Thread
{
	final RootActivity activity;
	//-----------------------------------------------------------------------
	SystemRemountThread(RootActivity activity)
	{
		this.activity = activity;
	}
	//-----------------------------------------------------------------------
	@Override
	public final void run()
	{
		// The remount runs as root; RESULT_OK tells the settings screen it worked, anything else
		// that it failed.
		boolean result = CommandRunner.runCommand("mount -o remount,rw /system");
		// The message's what value carries the result code itself.
		activity.handler.sendEmptyMessage(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
	}
}
//===========================================================================
