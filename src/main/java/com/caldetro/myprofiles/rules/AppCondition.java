/*
 * Makes a rule hold while a chosen app is in the foreground, reading the package and the display
 * title from values packed into conditionString.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileHelper;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class AppCondition extends ProfileRule {
	
	@Override
	public final String getTypeTitle() {
		return conditionString.length() > 0 ? ProfileHelper.extractValue(conditionString, "TITLE") : MyProfiles.getResourceString(R.string.perf_application_list_choose);
	}

	@Override
	public final boolean isConditionMet() {
		String pName = ProfileHelper.extractValue(conditionString, "PACKAGE");
		// An empty PACKAGE value never matches, and the foreground test is a substring test rather
		// than equality.
		return pName.length() > 0 && MyProfiles.foregroundPackage.contains(pName) && ProfileScheduler.isActiveNow(this);
	}

}
