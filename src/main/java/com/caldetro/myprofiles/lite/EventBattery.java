package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the battery level in percent and the charger state that BatteryLevelCondition and
 * PowerCondition read.
 */
public final class EventBattery extends BroadcastReceiver {
	/** -1 until the first battery broadcast. */
	public static int level = -1;
	public static boolean charging = false;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Scaled to percent with integer division. Example: level 150 on scale 200 gives 75. A
		// missing scale counts as 100.
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;

		ProfileScheduler.updateProfiles();
	}
}
