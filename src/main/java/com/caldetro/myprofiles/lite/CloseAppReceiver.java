package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the main window on the "MyProfiles.CloseApp" broadcast sent by CloseAppThread.
 */
final class CloseAppReceiver extends BroadcastReceiver
{
	final TabView view;
	
	CloseAppReceiver(TabView v)
	{
		view = v;
	}
	

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Only the TabView given when the receiver was made is finished.
		view.finish();
	}
}
