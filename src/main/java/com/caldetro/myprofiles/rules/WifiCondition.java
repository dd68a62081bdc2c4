/*
 * Holds while EventNetwork.networkName equals conditionString, or, for "any", while any network
 * name is present, within the rule's time window.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventNetwork;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class WifiCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		return conditionString.equals("any") ? MyProfiles.getResourceString(R.string.dlg_any_wifi_device) : conditionString.length() > 0 ? conditionString : "";
	}

	@Override
	public final boolean isConditionMet() {
		// Network names are compared exactly and case-sensitively; "any" ignores which network is
		// connected.
		return (conditionString.equals("any") && EventNetwork.networkName.length() > 0 ||
				EventNetwork.networkName.equals(conditionString)) && ProfileScheduler.isActiveNow(this);
	}

}
