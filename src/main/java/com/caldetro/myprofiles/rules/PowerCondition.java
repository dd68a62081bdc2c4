/*
 * Holds while EventBattery.charging is true and the rule's time window, if set, is open.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventBattery;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class PowerCondition extends ProfileRule {

	@Override
	public final boolean isConditionMet() {
		return EventBattery.charging && ProfileScheduler.isActiveNow(this);
	}

}
