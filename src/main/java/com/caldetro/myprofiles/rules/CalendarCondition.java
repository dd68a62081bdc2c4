/*
 * Holds while some event in MyProfiles.eventList passes the rule's filters: a case-insensitive
 * title substring (or "any"), plus two flags that decide whether all-day events and events with
 * positive availability count.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.CalendarEvent;
import com.caldetro.myprofiles.lite.CalendarEvents;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class CalendarCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		return conditionString.equals("any") ? MyProfiles.getResourceString(R.string.dlg_any_calendar_event) : conditionString.length() > 0 ? conditionString : "";
	}

	@Override
	public final boolean isConditionMet() {
		if (MyProfiles.eventList == null) return false;
		if (MyProfiles.eventList.size() == 0) return false;
		for (int i = 0; i < MyProfiles.eventList.size(); i++) {
			CalendarEvent event = MyProfiles.eventList.get(i);
			// With conditionArg0 at 0, events with a positive allDay are skipped, and with
			// conditionArg1 at 0, events with positive availability are skipped; logEvent and the
			// time window are reached only after these checks pass.
			if ((conditionString.equals("any") || event.title.toLowerCase().contains(conditionString.toLowerCase())) &&
					(conditionArg0 != 0 || event.allDay <= 0) &&
					(conditionArg1 != 0 || event.availability <= 0) &&
					CalendarEvents.logEvent(event) && ProfileScheduler.isActiveNow(this)) {
				return true;
			}
		}
		return false;
	}

}
