/*
 * Holds while EventNFC.tagId equals conditionString, or, for "any", while any tag id is present,
 * within the rule's time window.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventNFC;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class NfcCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		return conditionString.equals("any") ? MyProfiles.getResourceString(R.string.dlg_any_nfc_device) : conditionString.length() > 0 ? conditionString : "";
	}

	@Override
	public final boolean isConditionMet() {
		// Tag ids are compared by exact, case-sensitive equality, unlike the substring tests used
		// by the app and calendar conditions.
		return (conditionString.equals("any") && EventNFC.tagId.length() > 0 ||
				EventNFC.tagId.equals(conditionString)) && ProfileScheduler.isActiveNow(this);
	}

}
