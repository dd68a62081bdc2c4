package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the service after boot when the auto-start setting is on.
 */
public final class HandleBoot extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// At boot the service has not run yet, so the setting is read from the database here.
		if (MyProfiles.appContext == null) {
			// openDatabase needs the application context. One that is already set is kept.
			MyProfiles.appContext = context.getApplicationContext();
		}
		MyProfiles.openDatabase();

		// Auto-start counts as on when the setting was never saved.
		if (MyProfiles.getSettingBoolean("bIsAutoStart", true)) {
			context.startService(new Intent(context, MyProfiles.class));
		}
	}
}
