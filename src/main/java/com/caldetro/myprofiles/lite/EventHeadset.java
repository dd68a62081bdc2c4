/*
 * Records from each headset broadcast whether a headset is plugged in, then evaluates the rules
 * again.
 */
package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the headset state that HeadsetCondition reads.
 */
public final class EventHeadset extends BroadcastReceiver {
	public static boolean plugged = false;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only state 1 counts as plugged; a missing extra reads as 0.
		plugged = intent.getIntExtra("state", 0) == 1;

		ProfileScheduler.updateProfiles();
	}
}
