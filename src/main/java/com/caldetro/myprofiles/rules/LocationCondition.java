/*
 * Holds while the rule's conditionArg0 equals MyProfiles.activateLocationGuid, and titles itself
 * with the matching location profile's name.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class LocationCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		// Zero means no location was chosen; an unmatched id still yields the placeholder
		// profile's name, because findProfileById never returns null.
		return conditionArg0 == 0 ? MyProfiles.getResourceString(R.string.location_unknown) : ProfileScheduler.findProfileById(conditionArg0).name;	
	}

	@Override
	public final boolean isConditionMet() {
		return conditionArg0 == MyProfiles.activateLocationGuid && ProfileScheduler.isActiveNow(this);
	}

}
