package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Reloads the calendar events and their alarms on MyProfiles.CheckCalendar, then evaluates the
 * rules.
 */
public final class EventCalendarEx extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (CalendarEvents.takeFirstRun()) {
			CalendarEvents.scheduleAll();
			CalendarEvents.loadEvents();
			CalendarEvents.scheduleAlarms(true);
			CalendarEvents.resetFirstRun();
		}

		// The rules are evaluated on every broadcast, even when no reload runs.
		ProfileScheduler.updateProfiles();
	}
}
