package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

/**
 * Target of every AlarmManager alarm. It holds a wake lock and hands the alarm to AlarmHandler,
 * which starts the service and then broadcasts it as MyProfiles.HandleAlarm.
 */
public final class EventAlarm extends BroadcastReceiver {
	/**
	 * These are fields so AlarmHandler, which is given this receiver, can read them.
	 */
	Handler handler;
	PowerManager.WakeLock wakeLock;
	int scheduleGuid;
	int profileGuid;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// After a cold start the service has not set the context yet, and AlarmHandler needs it.
		if (MyProfiles.appContext == null) {
			MyProfiles.appContext = context.getApplicationContext();
		}

		// A missing extra reads as 0.
		scheduleGuid = intent.getIntExtra("iScheduleGUID", 0);
		profileGuid = intent.getIntExtra("iProfileGUID", 0);

		// Released by AlarmHandler once the service runs.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyProfiles.Alarm");
		// The lock is held before the message is sent, so the device stays awake until the handler
		// runs.
		wakeLock.acquire();

		handler = new AlarmHandler(this);
		handler.sendEmptyMessage(220);
	}
}
