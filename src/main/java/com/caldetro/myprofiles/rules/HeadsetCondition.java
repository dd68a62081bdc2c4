/*
 * Holds while EventHeadset.plugged is true and the rule's time window, if set, is open.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventHeadset;
import com.caldetro.myprofiles.lite.ProfileRule;

public final class HeadsetCondition extends ProfileRule {

	@Override
	public final boolean isConditionMet() {
		return EventHeadset.plugged && ProfileScheduler.isActiveNow(this);
	}

}
