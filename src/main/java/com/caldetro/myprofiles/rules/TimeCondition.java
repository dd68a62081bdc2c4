/*
 * A pure time-window rule: it holds exactly when isActiveNow does, and describes itself with the
 * multi-line schedule text.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.ProfileRule;

public final class TimeCondition extends ProfileRule {

	@Override
	public final String getDescription() {
		return ProfileScheduler.describeSchedule(this, false);
	}

	@Override
	public final boolean isConditionMet() {
		return ProfileScheduler.isActiveNow(this);
	}

}
