package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventDock;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class DeskDockCondition extends ProfileRule {

	@Override
	public final boolean hasEndTime() {
		// Any positive dock state other than 2 counts.
		return EventDock.dockState > 0 && EventDock.dockState != 2 && ProfileScheduler.isActiveNow(this);
	}

}
