/*
 * Decides which profile rules are switched on and off, and keeps their time alarms in step.
 * updateProfiles walks MyProfiles.scheduleList twice, asking each rule's isConditionMet; the
 * condition subclasses here combine their own test with isActiveNow. It broadcasts
 * "MyProfiles.Change" when any rule changed. scheduleAlarms and cancelAlarms manage two daily
 * alarms per rule under request codes scheduleGuid and scheduleGuid + 10000, and the lookups
 * return fresh placeholders instead of null.
 */
package com.caldetro.myprofiles.rules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.caldetro.myprofiles.lite.CalendarEvents;
import com.caldetro.myprofiles.lite.ClassRecord;
import com.caldetro.myprofiles.lite.EventAlarm;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.Profile;
import com.caldetro.myprofiles.lite.ProfileHelper;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

import java.util.Calendar;

public final class ProfileScheduler {

/**
 * Returns the profile whose locationGuid equals guid; with no list or no match, it returns a new
 * Profile named with the unknown-profile text, so callers can read name directly.
 */
public static Profile findProfileById(final int guid) {
	if (MyProfiles.locationList != null) {
		for (int i = 0; i < MyProfiles.locationList.size(); i++) {
			if (MyProfiles.locationList.get(i).locationGuid == guid) {
				return MyProfiles.locationList.get(i);
			}
		}
	}
	
	Profile p = new Profile();
	p.name = MyProfiles.getResourceString(R.string.profile_unknown);
	return p;
}

/**
 * Returns the first profile owning a cell whose cid equals classRecord's, scanning only each
 * profile's first cellCount cells. A newer record time is copied into the cell and saved under a
 * key such as "a3lTime2" for profile id 3 and cell index 2. With no list or no match, it returns a
 * new unnamed Profile.
 */
public static Profile findProfileForEvent(ClassRecord classRecord) {
	if (MyProfiles.locationList == null) return new Profile();
	
	for (int i = 0; i < MyProfiles.locationList.size(); i++) {
		Profile loc = MyProfiles.locationList.get(i);		
		for (int z = 0; z < loc.cellCount; z++) {
			ClassRecord cList = loc.cells.get(z);
			if (cList.cid.equals(classRecord.cid)) {
				if (cList.lastTime < classRecord.lastTime) {
					cList.lastTime = classRecord.lastTime;
					MyProfiles.saveSetting("a" + loc.id + "lTime" + cList.index, classRecord.lastTime);
				}
				return loc;
			}
		}
	}
	
	return new Profile();
}

/**
 * Reconciles each rule's active flag with its condition, doing nothing within 2000 ms of
 * lastEventTime, during a call when lockRulesDuringCall is set, without a list, or while locked.
 * Mode 0 rules act independently, so several can be on at once. Rules of other modes compete, and
 * at most one of them is newly enabled per run; synchronized makes overlapping calls run in turn.
 */
public static synchronized void updateProfiles() {
	if (System.currentTimeMillis() - MyProfiles.lastEventTime < 2000) return;
	if (MyProfiles.lockRulesDuringCall && ProfileHelper.getCachedCallState() != TelephonyManager.CALL_STATE_IDLE) return;
	if (MyProfiles.scheduleList == null) return;
	
	MyProfiles.checkLockExpiry();
	if (MyProfiles.locked) return;
	
	boolean activateProfile = false;

	// first pass: turn off mode 0 rules that are disabled or no longer match
	for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
		ProfileRule m = getRule(i);
		// Unlike the second pass, this one does not filter on scheduleGuid, so a mode 0 rule with
		// guid 0 can be turned off here but is never turned on below.
		if (m.mode == 0) {
			if (m.enabled) {
				if (!m.isConditionMet()) {
					if (m.active) {
						m.disable();
						activateProfile = true;
					}
				}			
			} else {
				if (m.active) {
					m.disable();
					activateProfile = true;
				}
			}
		}
	}
	
	// rule to switch on, and the previously active rule to switch off
	ProfileRule theRule = null;
	ProfileRule previousRule = null;
	
	for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
		ProfileRule m = getRule(i);
		// Only rules with a nonzero scheduleGuid take part, since MyProfiles.scheduleGuidPre
		// identifies the previously active competing rule by that guid.
		if (m.scheduleGuid != 0) {
			if (m.mode == 0) {
				if (m.enabled) {
					if (m.isConditionMet()) {
						if (!m.active) {
							m.enable();
							activateProfile = true;
						}	
					}
				}
			} else {
				// Mode 2 rules that stop holding are turned off at once; other nonzero modes are
				// turned off in this method only through previousRule.
				if (m.mode == 2) {
					if (m.enabled) {
						if (!m.isConditionMet()) {
							if (m.active) {
								// The rule recorded in scheduleGuidPre is not disabled here; it is
								// handled through previousRule below.
								if (m.scheduleGuid != MyProfiles.scheduleGuidPre) {						
									m.disable();
									activateProfile = true;
								}
							}
						}
					} else {
						if (m.active) {
							if (m.scheduleGuid != MyProfiles.scheduleGuidPre) {
								m.disable();
								activateProfile = true;
							}
						}
					}
				}
				
				// The previously active rule either becomes previousRule when it no longer holds, or
				// stays the candidate when it still does.
				if (m.scheduleGuid == MyProfiles.scheduleGuidPre) {
					// Only the first rule carrying that guid is considered; if it still holds and
					// no earlier rule was picked, it becomes theRule, so the final steps neither
					// disable nor re-enable it.
					if (previousRule == null) {
						if (!m.enabled || !m.isConditionMet()) {
							previousRule = m;
						} else if (theRule == null) {
							theRule = m;
						}
					}
				} else {
					// the first matching rule wins
					if (theRule == null) {
						if (m.enabled) {
							if (m.isConditionMet()) {
								theRule = m;
							}
						}
					}
				}
			}
		}
	}
	
	// Example: with rules A then B, B's guid in scheduleGuidPre, B no longer matching and A
	// matching, B lands in previousRule and A in theRule, so B is disabled here and A enabled
	// next.
	if (previousRule != null) {
		previousRule.disable();
		activateProfile = true;
	}
	
	if (theRule != null && theRule.scheduleGuid != MyProfiles.scheduleGuidPre) {
		theRule.enable();
		activateProfile = true;
	}
	
	if (activateProfile) {
		MyProfiles.appContext.sendBroadcast(new Intent("MyProfiles.Change"));
	}

}

/**
 * Cancels both alarms of a rule by rebuilding PendingIntents with the same EventAlarm target and
 * request codes as scheduleAlarms; intent matching ignores extras, so the missing extra does not
 * stop the match.
 */
public static void cancelAlarms(final ProfileRule rule) {
	if (rule == null) return;
	
	Intent iAlarm = new Intent(MyProfiles.appContext, EventAlarm.class);
	PendingIntent piAlarm = PendingIntent.getBroadcast(MyProfiles.appContext, rule.scheduleGuid, iAlarm, 0);
	((AlarmManager) MyProfiles.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(piAlarm);

	// the end-time alarm uses the rule's id offset by 10000
	iAlarm = new Intent(MyProfiles.appContext, EventAlarm.class);
	piAlarm = PendingIntent.getBroadcast(MyProfiles.appContext, rule.scheduleGuid + 10000, iAlarm, 0);
	((AlarmManager) MyProfiles.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(piAlarm);
}

/**
 * Sets two daily repeating RTC_WAKEUP alarms: one at the start time plus 3 seconds and one at the
 * end time. A start time already past today moves to tomorrow unless ignoreToday is set and the
 * rule is active now; a past trigger is delivered at once. Example: at 10:00, for a 09:00 to 17:00
 * rule selected today, ignoreToday true gives 09:00:03 today and false gives 09:00:03 tomorrow.
 */
public static void scheduleAlarms(final ProfileRule rule, boolean ignoreToday) {
	if (rule == null) return;
	
	Calendar calendar = Calendar.getInstance();
	Calendar calendarEnd = Calendar.getInstance();
	long currentTime = System.currentTimeMillis();

	if (rule.timePeriod) {
		calendar.setTimeInMillis(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, rule.hour);
		calendar.set(Calendar.MINUTE, rule.minute);
		calendar.set(Calendar.SECOND, 3);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() < currentTime) {
			if (!ignoreToday || !isActiveNow(rule)) {
				calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
			}
		}
		
		Intent iAlarm = new Intent(MyProfiles.appContext, EventAlarm.class);
		iAlarm.putExtra("iScheduleGUID", 1000 * 60);
	    // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code, and a matching
	    // PendingIntent replaces the earlier alarm, so rescheduling does not stack alarms.
	    PendingIntent piAlarm = PendingIntent.getBroadcast(MyProfiles.appContext, rule.scheduleGuid, iAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) MyProfiles.appContext.getSystemService(Context.ALARM_SERVICE))
		.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, piAlarm);
	}
	
	if (rule.timePeriod) {
		calendarEnd.setTimeInMillis(currentTime);
		calendarEnd.set(Calendar.HOUR_OF_DAY, rule.hourEnd);
		calendarEnd.set(Calendar.MINUTE, rule.minuteEnd);
		calendarEnd.set(Calendar.SECOND, 0);
		calendarEnd.set(Calendar.MILLISECOND, 0);
		// The end alarm moves to tomorrow whenever it is past, regardless of ignoreToday.
		if (calendarEnd.getTimeInMillis() < currentTime) {
			calendarEnd.setTimeInMillis(calendarEnd.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
		Intent iAlarm = new Intent(MyProfiles.appContext, EventAlarm.class);
		iAlarm.putExtra("iScheduleGUID", 1000 * 60);
	    PendingIntent piAlarm = PendingIntent.getBroadcast(MyProfiles.appContext, rule.scheduleGuid + 10000, iAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) MyProfiles.appContext.getSystemService(Context.ALARM_SERVICE))
		.setRepeating(AlarmManager.RTC_WAKEUP, calendarEnd.getTimeInMillis(), AlarmManager.INTERVAL_DAY, piAlarm);
	}	
}

/**
 * Rebuilds alarms for each enabled rule with a time period, then has CalendarEvents schedule its
 * own alarms, passing the inverse of ignoreToday.
 */
public static void rescheduleAll(boolean ignoreToday) {
	if (MyProfiles.scheduleList == null) return;
	
	for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
		ProfileRule m = getRule(i);
		if (m.enabled) {
			if (m.timePeriod) {
				scheduleAlarms(getRule(i), ignoreToday);
			}
		}
	}
	CalendarEvents.scheduleAlarms(!ignoreToday);
}

/**
 * Returns the rule with this scheduleGuid; a guid of 0 or below, no list, or no match yields a new
 * placeholder named unknown that is not in the list.
 */
public static ProfileRule findRuleById(final int guid) {
	if (MyProfiles.scheduleList != null && guid > 0) {
		for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
			if (getRule(i).scheduleGuid == guid) {
				return getRule(i);
			}
		}
	}

	ProfileRule m = new ProfileRule();
	m.name = MyProfiles.getResourceString(R.string.profile_unknown);
	return m;
}

/**
 * Only the upper bound is checked before get; a negative position makes get throw, and the catch
 * turns that into the unknown-named placeholder as well.
 */
public static Profile findProfileAt(final int itemAt) {
	if (MyProfiles.locationList != null && itemAt < MyProfiles.locationList.size()) {
		try {
			return MyProfiles.locationList.get(itemAt);
		} catch (Exception e) {
			// fall back to the unknown profile
		}
	}
	
	Profile profile = new Profile();
	profile.name = MyProfiles.getResourceString(R.string.profile_unknown);
	return profile;
}

/**
 * Has the same contract as findProfileAt: getRule(-1) or getRule(size) returns a fresh
 * unknown-named ProfileRule, never null.
 */
public static ProfileRule getRule(int index) {
	if (MyProfiles.scheduleList != null && index < MyProfiles.scheduleList.size()) {
		try {
			return MyProfiles.scheduleList.get(index);
		} catch (Exception e) {
			// fall back to the unknown rule
		}
	}

	ProfileRule r = new ProfileRule();
	r.name = MyProfiles.getResourceString(R.string.profile_unknown);
	return r;
}

/**
 * Maps a type code to its icon, using the createCondition codes plus 101 and 102; any other code
 * gets the other_finger drawable.
 */
public static int getIconRes(final int type) {
	return (type == 0) ? R.drawable.schedule :
		(type == 1) ? R.drawable.tab_map :
			(type == 6) ? R.drawable.rule_power :
				(type == 7) ? R.drawable.rule_battery :
					(type == 8) ? R.drawable.rule_headset :
						(type == 12) ? R.drawable.rule_app :
							(type == 9) ? R.drawable.rule_cardock :
								(type == 10) ? R.drawable.rule_deskdock :
									(type == 3) ? R.drawable.rule_bluetooth :
										(type == 4) ? R.drawable.rule_wifi :
											(type == 11) ? R.drawable.rule_nfc :
												(type == 5) ? R.drawable.rule_display :
													(type == 2) ? R.drawable.rule_calendar :
																(type == 101) ? R.drawable.other_clock :
																	(type == 102) ? R.drawable.icon_free : R.drawable.other_finger;
}

/**
 * Builds the condition subclass for a type code with its starting values and stores the code in
 * type. Battery starts at the full range 0 to 100. Calendar starts at "any" with both flags 0,
 * which excludes all-day and positive-availability events. An unknown code returns a plain
 * ProfileRule without setting type.
 */
public static ProfileRule createCondition(final int conditionType) {
	ProfileRule m;
	
	if (conditionType == 0) {
		m = new TimeCondition();
		m.timePeriod = true;
	} else if (conditionType == 1) {
		m = new LocationCondition();
	} else if (conditionType == 6) {
		m = new PowerCondition();
	} else if (conditionType == 7) {
		m = new BatteryLevelCondition();
		m.conditionArg0 = 0;
		m.conditionArg1 = 100;
	} else if (conditionType == 8) {
		m = new HeadsetCondition();
	} else if (conditionType == 12) {
		m = new AppCondition();
	} else if (conditionType == 9) {
		m = new CarDockCondition();
	} else if (conditionType == 10) {
		m = new DeskDockCondition();
	} else if (conditionType == 3) {
		m = new BluetoothCondition();
		m.conditionString = "any";
	} else if (conditionType == 4) {
		m = new WifiCondition();
		m.conditionString = "any";
	} else if (conditionType == 11) {
		m = new NfcCondition();
		m.conditionString = "any";
	} else if (conditionType == 5) {
		m = new ScreenCondition();
	} else if (conditionType == 2) {
		m = new CalendarCondition();	
		m.conditionString = "any";
		m.conditionArg0 = 0;
		m.conditionArg1 = 0;
	} else {
		return new ProfileRule();
	}
	
	m.type = conditionType;
	return m;
}

/**
 * Maps a rule's type to its name text, using the createCondition codes; any other code gives the
 * generic rule title.
 */
public static int getConditionNameRes(final ProfileRule rule) {
	return (rule.type == 0) ? R.string.dlg_time_period : (rule.type == 1) ? R.string.dlg_condition_location :
			(rule.type == 6) ? R.string.dlg_condition_power :
				(rule.type == 7) ? R.string.dlg_condition_battery :
					(rule.type == 8) ? R.string.dlg_condition_headset :
						(rule.type == 12) ? R.string.dlg_condition_app :
							(rule.type == 9) ? R.string.dlg_condition_cardock :
								(rule.type == 10) ? R.string.dlg_condition_deskdock :
									(rule.type == 3) ? R.string.dlg_condition_bluetooth :
										(rule.type == 4) ? R.string.dlg_condition_wifi :
											(rule.type == 11) ? R.string.dlg_condition_nfc :
												(rule.type == 5) ? R.string.dlg_condition_display :
													(rule.type == 2) ? R.string.dlg_condition_calendar : R.string.title_rule;
}

/**
 * Cancels the alarms of each enabled type 0 rule, then, when takeFirstRun reports true, schedules
 * all calendar alarms and resets that state.
 */
public static void refreshAlarms() {
	if (MyProfiles.scheduleList == null) return;

	for (int i = 0; i < MyProfiles.scheduleList.size(); i++) {
		ProfileRule m = getRule(i);
		if (m.type == 0) {
			if (m.enabled) {
				cancelAlarms(getRule(i));
			}
		}
	}
	
	if (CalendarEvents.takeFirstRun()) {
		CalendarEvents.scheduleAll();
		CalendarEvents.resetFirstRun();
	}
}

/**
 * Tells whether now lies in the rule's weekly window, with day1 to day7 meaning Monday to Sunday;
 * rules without timePeriod are always active. A start not before the end runs past midnight and
 * belongs to its start day, so equal times cover a full day. Example for 22:00 to 06:00 on Friday
 * only: Friday 23:00 and Saturday 02:00 are active, Saturday 23:00 is not.
 */
public static boolean isActiveNow(final ProfileRule rule) {
	if (!rule.timePeriod) return true;
	
	long currentTime = System.currentTimeMillis();
	
	Calendar today = Calendar.getInstance();
	Calendar todayAlarm = Calendar.getInstance();
	Calendar todayAlarmEnd = Calendar.getInstance();

	todayAlarm.setTimeInMillis(currentTime);
	todayAlarmEnd.setTimeInMillis(currentTime);
	todayAlarm.set(Calendar.HOUR_OF_DAY, rule.hour);
	todayAlarm.set(Calendar.MINUTE, rule.minute);
	todayAlarm.set(Calendar.SECOND, 0);
	todayAlarmEnd.set(Calendar.HOUR_OF_DAY, rule.hourEnd);
	todayAlarmEnd.set(Calendar.MINUTE, rule.minuteEnd);
	todayAlarmEnd.set(Calendar.SECOND, 0);

	// the period runs past midnight
	boolean overlaps = todayAlarm.getTimeInMillis() >= todayAlarmEnd.getTimeInMillis();
	
	today.setTimeInMillis(currentTime);
	int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
	
	if (currentTime > todayAlarm.getTimeInMillis()) {
		if (((dayOfWeek == Calendar.MONDAY && rule.day1) ||
				(dayOfWeek == Calendar.TUESDAY && rule.day2) ||
				(dayOfWeek == Calendar.WEDNESDAY && rule.day3) ||
				(dayOfWeek == Calendar.THURSDAY && rule.day4) ||
				(dayOfWeek == Calendar.FRIDAY && rule.day5) ||
				(dayOfWeek == Calendar.SATURDAY && rule.day6) ||
				(dayOfWeek == Calendar.SUNDAY && rule.day7))) {
			if (!(currentTime < todayAlarmEnd.getTimeInMillis() || overlaps)) {
				return false;
			}
		} else {
			return false;
		}
	} else {
		// before today's start: check whether yesterday's period is still running
		if (overlaps &&	((dayOfWeek == Calendar.MONDAY && rule.day7) ||
						(dayOfWeek == Calendar.TUESDAY && rule.day1) ||
						(dayOfWeek == Calendar.WEDNESDAY && rule.day2) ||
						(dayOfWeek == Calendar.THURSDAY && rule.day3) ||
						(dayOfWeek == Calendar.FRIDAY && rule.day4) ||
						(dayOfWeek == Calendar.SATURDAY && rule.day5) ||
						(dayOfWeek == Calendar.SUNDAY && rule.day6))) {
			if (!(currentTime < todayAlarmEnd.getTimeInMillis())) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	return true;
}

/**
 * Builds the start time, plus the end time when isEndTime is set, followed by the short names of
 * the selected days in Monday to Sunday order. In 12-hour mode, 13:30 to 00:05 reads "01:30 pm -
 * 12:05 am". The multi-line form puts the days on a second line.
 */
public static String describeSchedule(ProfileRule rule, boolean oneLiner) {
	String s = "";
	boolean showDay1, showDay2, showDay3, showDay4, showDay5, showDay6, showDay7;

	showDay1 = rule.day1;
	showDay2 = rule.day2;
	showDay3 = rule.day3;
	showDay4 = rule.day4;
	showDay5 = rule.day5;
	showDay6 = rule.day6;
	showDay7 = rule.day7;
	
	if (MyProfiles.is24Hour()) {
		if (rule.isEndTime) {
			s = String.format("%02d:%02d - %02d:%02d ", rule.hour, rule.minute, rule.hourEnd, rule.minuteEnd);
		} else {
			s = String.format("%02d:%02d ", rule.hour, rule.minute) + " ";
		}
	} else {
		int hour = rule.hour, hourEnd = rule.hourEnd;
		if (hour > 12) {
			hour = hour - 12;
		}
		if (hourEnd > 12) {
			hourEnd = hourEnd - 12;
		}
		if (hour == 0) hour = 12;
		if (hourEnd == 0) hourEnd = 12;
		if (rule.isEndTime) {
			s = String.format("%02d:%02d%s - %02d:%02d%s ", hour, rule.minute, rule.hour < 12 ? " am" : " pm", hourEnd, rule.minuteEnd, rule.hourEnd < 12 ? " am" : " pm");
		} else {
			s = String.format("%02d:%02d%s ", hour, rule.minute, rule.hour < 12 ? " am" : " pm") + " ";
		}
	}

	if (!oneLiner) {
		s = s + "\n";
	}

	if (showDay1) {
		s = s + MyProfiles.getResourceString(R.string.day01_s) + " ";
	}
	if (showDay2) {
		s = s + MyProfiles.getResourceString(R.string.day02_s) + " ";
	}
	if (showDay3) {
		s = s + MyProfiles.getResourceString(R.string.day03_s) + " ";
	}
	if (showDay4) {
		s = s + MyProfiles.getResourceString(R.string.day04_s) + " ";
	}
	if (showDay5) {
		s = s + MyProfiles.getResourceString(R.string.day05_s) + " ";
	}
	if (showDay6) {
		s = s + MyProfiles.getResourceString(R.string.day06_s) + " ";
	}
	if (showDay7) {
		s = s + MyProfiles.getResourceString(R.string.day07_s);
	}
	
	return s;
}

}
