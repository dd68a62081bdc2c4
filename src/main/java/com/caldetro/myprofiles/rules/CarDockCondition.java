/*
 * Holds while EventDock.dockState equals the platform's car dock state and the rule's time window
 * is open.
 */
package com.caldetro.myprofiles.rules;

import android.content.Intent;

import com.caldetro.myprofiles.lite.EventDock;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class CarDockCondition extends ProfileRule {

	@Override
	public final boolean isConditionMet() {
		// Holds only in a car dock.
		return EventDock.dockState == Intent.EXTRA_DOCK_STATE_CAR && ProfileScheduler.isActiveNow(this);
	}

}
