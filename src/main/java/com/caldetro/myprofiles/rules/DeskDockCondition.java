package com.caldetro.myprofiles.rules;

import android.content.Intent;

import com.caldetro.myprofiles.lite.EventDock;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class DeskDockCondition extends ProfileRule {

	@Override
	public final boolean isConditionMet() {
		// Any positive dock state other than the car dock counts.
		return EventDock.dockState > Intent.EXTRA_DOCK_STATE_UNDOCKED && EventDock.dockState != Intent.EXTRA_DOCK_STATE_CAR && ProfileScheduler.isActiveNow(this);
	}

}
