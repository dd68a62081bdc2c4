/*
 * Broadcasts a command intent from the held activity: the action comes from
 * ProfileHelper.decryptString on a fixed string, with strCmd "a0" and empty strName and strArg
 * extras.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;

final class CommandBroadcastRunnable implements Runnable {
	final MainView activity;

	CommandBroadcastRunnable(final MainView act) {
		activity = act;
	}

	public final void run() {
		Intent intent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
		intent.putExtra("strName", "");
		intent.putExtra("strCmd", "a0");
		intent.putExtra("strArg", "");
		activity.sendBroadcast(intent);
	}
}
