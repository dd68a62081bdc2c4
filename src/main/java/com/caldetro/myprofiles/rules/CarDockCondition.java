package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventDock;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class CarDockCondition extends ProfileRule {

	@Override
	public final boolean hasEndTime() {
		// Holds only for dock state 2.
		return EventDock.dockState == 2 && ProfileScheduler.isActiveNow(this);
	}

}
