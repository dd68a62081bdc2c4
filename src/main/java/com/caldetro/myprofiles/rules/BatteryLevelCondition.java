/*
 * Holds while the battery level lies in the inclusive range conditionArg0 to conditionArg1 and the
 * time window is open; for example, 20 to 80 matches at 20 and at 80.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventBattery;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class BatteryLevelCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		return conditionArg0 + "% - " + conditionArg1 + "%";
	}

	@Override
	public final boolean isConditionMet() {
		return EventBattery.level >= conditionArg0 && EventBattery.level <= conditionArg1 && ProfileScheduler.isActiveNow(this);
	}

}
