package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the screen state that ScreenCondition and the notification read.
 */
public final class EventScreen extends BroadcastReceiver {
	public static boolean screenOn = true;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// SCREEN_ON and USER_PRESENT both mean on.
		screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());

		// The foreground app monitor waits while the screen is off and app rules exist.
		synchronized (MyProfiles.syncLock) {
			MyProfiles.appMonitorPaused = screenOn == false && ProfileHelper.hasActiveAppRule() == true;
			// notifyAll wakes the waiting monitor so it sees the new pause state at once.
			MyProfiles.syncLock.notifyAll();
		}

		// onStartCommand picks the notification variant for the new screen state.
		context.startService(new Intent(context, MyProfiles.class));

		ProfileScheduler.updateProfiles();
	}
}
