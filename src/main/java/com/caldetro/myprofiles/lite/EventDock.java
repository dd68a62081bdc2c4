/*
 * Copies the dock state from each dock broadcast into a shared field and evaluates the rules
 * again.
 */
package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the dock state that CarDockCondition (2, car) and DeskDockCondition read.
 */
public final class EventDock extends BroadcastReceiver {
	public static int dockState = Intent.EXTRA_DOCK_STATE_UNDOCKED;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as undocked, the same as the start value.
		dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);

		ProfileScheduler.updateProfiles();
	}
}
