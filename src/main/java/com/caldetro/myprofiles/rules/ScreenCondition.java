/*
 * Holds while EventScreen.screenOn is true and the rule's time window, if set, is open.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventScreen;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class ScreenCondition extends ProfileRule {

	@Override
	public final boolean isConditionMet() {
		return EventScreen.screenOn && ProfileScheduler.isActiveNow(this);
	}

}
