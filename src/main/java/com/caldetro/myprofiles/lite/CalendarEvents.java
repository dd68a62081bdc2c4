/*
 * Reads events from the platform calendar provider into the shared MyProfiles.eventList and
 * pendingList, and turns each event into a ProfileRule whose timePeriod flag says whether the
 * event applies to the current moment. loadEvents has to fill the lists first. scheduleAlarms then
 * passes each rule that is not all day to ProfileScheduler, to schedule it or cancel it;
 * scheduleAll cancels the alarms of every loaded event; logEvent tests one event against now.
 * buildState does all the date work: it copies start and end times, sets weekday flags, and walks
 * DAILY, WEEKLY, MONTHLY and YEARLY recurrences using INTERVAL, COUNT and UNTIL.
 */
package com.caldetro.myprofiles.lite;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.caldetro.myprofiles.rules.ProfileScheduler;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Loads calendar events and turns them into profile rules for scheduling.
 */

public final class CalendarEvents {
	/**
	 * Starts true. takeFirstRun returns true once and clears it; resetFirstRun sets it again.
	 */
	private static boolean firstRun = true;
	
	/**
	 * Schedules alarms for the loaded events that are not all day and
	 * cancels those of events outside their time period.
	 * @param isRefresh passed on to the scheduler
	 */
	public static synchronized void scheduleAlarms(boolean isRefresh) {
		// There is nothing to do when loadEvents has not filled the list or found no events.
		if (MyProfiles.eventList == null || MyProfiles.eventList.size() == 0) {
			return;
		}
		
		for (int i = 0; i < MyProfiles.eventList.size(); i ++) {
			CalendarEvent event = MyProfiles.eventList.get(i);
			
			// All-day events are skipped here, because buildState would give them 00:00 for both
			// start and end.
			if (event.allDay > 0) {
				continue;
			}
			
			ProfileRule rule = buildState(event);
			// A rule still inside its time period gets alarms. An ended or off-day rule has its
			// alarms cancelled instead.
			if (rule.timePeriod) {
				ProfileScheduler.scheduleAlarms(rule, isRefresh);
			} else {
				ProfileScheduler.cancelAlarms(rule);
			}
		}
	}
	
	/**
	 * Hands out a one-shot token. The first call after start, or after resetFirstRun, returns true
	 * and every later call returns false. Because it is synchronized, two callers cannot both get
	 * true.
	 */
	public static synchronized boolean takeFirstRun() {
		boolean result = false;
		if (firstRun) {
			firstRun = false;
			result = true;
		}
		
		return result;
	}

	/**
	 * Returns true only when the event's rule is inside its time period, ProfileScheduler reports
	 * it active now, and no pending event with the same title is also active now. On true, the
	 * event's fields and the current time are written to the DebugCal_ settings. A null event
	 * returns false.
	 */
	public static boolean logEvent(CalendarEvent event) {
		if (event == null) {
			return false;
		}

		ProfileRule rule = buildState(event);
		if (rule.timePeriod && ProfileScheduler.isActiveNow(rule)) {

			try {
				// An equal-titled pending event (status above 1 in loadEvents) that is itself
				// active now makes this event not count. An exception while walking the pending
				// list ends the check without a veto.
				for (int i = 0; i < MyProfiles.pendingList.size(); i ++) {
					CalendarEvent pending = MyProfiles.pendingList.get(i);
					if (pending.title.equals(event.title)) {
						ProfileRule prule = buildState(pending);
						if (prule.timePeriod && ProfileScheduler.isActiveNow(prule)) {
							return false;
						}
					}
				}
			} catch (Exception error) {
			}
			
			// Failures while saving these debug values are swallowed, and the result stays true.
			try {
				MyProfiles.saveSetting("DebugCal_title", event.title);
				MyProfiles.saveSetting("DebugCal_dtstart", event.dtStart);
				MyProfiles.saveSetting("DebugCal_rrule", event.rrule);
				MyProfiles.saveSetting("DebugCal_duration", event.duration);
				MyProfiles.saveSetting("DebugCal_allDay", event.allDay);
				MyProfiles.saveSetting("DebugCal_availability", event.availability);
				MyProfiles.saveSetting("DebugCal_time", System.currentTimeMillis());
			} catch (Exception error) { }
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A Profile Rule is built from the CalendarEvent object to include
	 * the event in auto profile processing.
	 * @param source
	 * @return ProfileRule
	 */
	private static ProfileRule buildState(CalendarEvent source) {
		if (source == null) {
			return null;
		}
		
		// Every rule starts enabled, with an end time and timePeriod true. The checks below can
		// only clear timePeriod; nothing sets it back to true.
		ProfileRule result = new ProfileRule();

		result.isEndTime = true;
		result.enabled = true;
		result.timePeriod = true;
		// The schedule id is the calendar id plus 20000, so event 5 gets 20005.
		result.scheduleGuid = source.id + 20000;

		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		Calendar until = Calendar.getInstance();

		now.setTimeInMillis(System.currentTimeMillis());
		start.setTimeInMillis(source.dtStart);
		// The end is the start plus the millisecond duration from loadEvents. For example, a 09:30
		// start with 5400000 ms ends at 11:00.
		end.setTimeInMillis(source.dtStart + source.duration);
		until.setTimeInMillis(0);
		
		// Only the hour and minute of start and end are kept, in the default time zone. The date
		// is checked separately below.
		result.hour = start.get(Calendar.HOUR_OF_DAY);
		result.minute = start.get(Calendar.MINUTE);
		result.hourEnd = end.get(Calendar.HOUR_OF_DAY);
		result.minuteEnd = end.get(Calendar.MINUTE);

		if (source.allDay > 0) {
			result.hour = 0;
			result.minute = 0;
			result.hourEnd = 0;
			result.minuteEnd = 0;
		}

		// An empty rrule (loadEvents turns null into "") is a one-off event. It is allowed on
		// every weekday, but only on the day it starts and only until its end has passed.
		if (source.rrule.length() == 0) {
			// WITHOUT Recurrence Rule
			result.day1 = true;
			result.day2 = true;
			result.day3 = true;
			result.day4 = true;
			result.day5 = true;
			result.day6 = true;
			result.day7 = true;
			
			//no recurrence rule, if ended, no need to continue.
			if (end.getTimeInMillis() < now.getTimeInMillis()) {
				result.timePeriod = false;
			}

			// Both day of year and year must match, so the same calendar day in another year does
			// not count.
			if (start.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ||
					start.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
				//not current day
				result.timePeriod = false;
			}
		} else {
			// WITH Recurrence Rule
			String byrule = ProfileHelper.extractValue(source.rrule, "BYDAY");
			// Each weekday flag is cleared when its two-letter code is missing from BYDAY, with
			// day1 for MO through day7 for SU. So "BYDAY=MO,WE" leaves only day1 and day3 as they
			// were. Rules that are not weekly set all seven flags again below.
			if (byrule.contains("MO") == false)	result.day1 = false;
			if (byrule.contains("TU") == false)	result.day2 = false;
			if (byrule.contains("WE") == false)	result.day3 = false;
			if (byrule.contains("TH") == false)	result.day4 = false;
			if (byrule.contains("FR") == false)	result.day5 = false;
			if (byrule.contains("SA") == false)	result.day6 = false;
			if (byrule.contains("SU") == false)	result.day7 = false;

			// INTERVAL and COUNT fall back to 0 when they are missing or not numbers. An interval
			// of 0 or 1 means every period, because the interval tests need interval > 1. A count
			// of 0 means no limit on occurrences.
			int interval = 0;
			try {
				String strInterval = ProfileHelper.extractValue(source.rrule, "INTERVAL");
				if (strInterval.length() > 0) {
					interval = Integer.parseInt(strInterval);
				} else {
					interval = 0;
				}
			} catch (Exception error) {
				interval = 0;
			}

			int count = 0;
			try {
				String strCount = ProfileHelper.extractValue(source.rrule, "COUNT");
				if (strCount.length() > 0) {
					count = Integer.parseInt(strCount);
				} else {
					count = 0;
				}
			} catch (Exception error) {
				count = 0;
			}

			// UNTIL is read in UTC. The YYYYMMDD digits are split by dividing by 10000 and 100,
			// with the month made zero-based. A date-only value gets 23:59:00, and a value with T
			// takes HHMMSS from between T and Z. Any parse failure resets until to 0, which the
			// next check treats as no end date.
			try {
				String strUntil = ProfileHelper.extractValue(source.rrule, "UNTIL");
				if (strUntil.length() > 0) {
					// The zone is set before the fields, so the fields are taken as UTC.
					until.setTimeZone(TimeZone.getTimeZone("GMT+0000"));
					if (strUntil.contains("T") == false) {
						long lDate = Long.parseLong(strUntil);
						until.set(Calendar.YEAR, (int)(lDate / 10000));
						until.set(Calendar.MONTH, (int)(lDate / 100) % 100 - 1);
						until.set(Calendar.DAY_OF_MONTH, (int)(lDate % 100));
						until.set(Calendar.HOUR_OF_DAY, 23);
						until.set(Calendar.MINUTE, 59);
						until.set(Calendar.SECOND, 0);
					} else {
						long lDate = Long.parseLong(strUntil.substring(0, strUntil.indexOf("T")));
						until.set(Calendar.YEAR, (int)(lDate / 10000));
						until.set(Calendar.MONTH, (int)(lDate / 100) % 100 - 1);
						until.set(Calendar.DAY_OF_MONTH, (int)(lDate % 100));

						// A value with T but without Z makes indexOf return -1. The substring then
						// throws, and the catch below resets until.
						long lTime = Long.parseLong(strUntil.substring(strUntil.indexOf("T") + 1, strUntil.indexOf("Z")));
						until.set(Calendar.HOUR_OF_DAY, (int)(lTime / 10000));
						until.set(Calendar.MINUTE, (int)(lTime / 100) % 100);
						until.set(Calendar.SECOND, (int)(lTime % 100));
					}
				}
			} catch (Exception error) {
				until.setTimeInMillis(0);
			}

			// Adding the duration lets an occurrence that starts just before UNTIL still count
			// while it runs. Once that end has passed, the rule is returned at once with
			// timePeriod false.
			if (until.getTimeInMillis() > 0) {
				//recurrence already ended
				until.setTimeInMillis(until.getTimeInMillis() + source.duration);
				if (until.getTimeInMillis() < now.getTimeInMillis()) {
					result.timePeriod = false;
					return result;
				}
			}

			if (source.rrule.contains("WEEKLY")) {
				// The weeks of start and now are compared, with each year apart counted as 52
				// weeks. With INTERVAL=2, a start in week 10 and now in week 14 differ by -4, and
				// -4 % 2 == 0, so this week is on.
				if (interval > 1 && ((start.get(Calendar.WEEK_OF_YEAR) - now.get(Calendar.WEEK_OF_YEAR) 
						+ (start.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 52) % interval != 0)) {
					result.timePeriod = false;
				} 

				// COUNT is checked by walking day by day from the day after the start (the start
				// uses one occurrence) toward now. Off-interval weeks are skipped and only BYDAY
				// days are counted. The walk stops on the day that uses the last occurrence.
				// Example: with COUNT=3 and BYDAY=MO,WE from a Monday, the occurrences are Monday,
				// Wednesday and the next Monday. If that last day plus the duration is before now,
				// the series is over.
				if (result.timePeriod && count > 0) {
					Calendar tempCal = (Calendar)start.clone();
					count--;
					tempCal.add(Calendar.DAY_OF_YEAR, 1);
					while (tempCal.before(now) && count > 0) {
						int days = tempCal.get(Calendar.DAY_OF_WEEK);
						if (interval > 1 && ((tempCal.get(Calendar.WEEK_OF_YEAR) - now.get(Calendar.WEEK_OF_YEAR) 
								+ (tempCal.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 52) % interval != 0)) {
							tempCal.add(Calendar.DAY_OF_YEAR, 1);
							continue;
						}

						if (days == Calendar.SUNDAY && byrule.contains("SU")) {
							count--;
						} else if (days == Calendar.MONDAY && byrule.contains("MO")) {
							count--;
						} else if (days == Calendar.TUESDAY && byrule.contains("TU")) {
							count--;
						} else if (days == Calendar.WEDNESDAY && byrule.contains("WE")) {
							count--;
						} else if (days == Calendar.THURSDAY && byrule.contains("TH")) {
							count--;
						} else if (days == Calendar.FRIDAY && byrule.contains("FR")) {
							count--;
						} else if (days == Calendar.SATURDAY && byrule.contains("SA")) {
							count--;
						}
						if (count > 0) {
							tempCal.add(Calendar.DAY_OF_YEAR, 1);
						}
					}

					tempCal.setTimeInMillis(tempCal.getTimeInMillis() + source.duration);
					if (tempCal.before(now)) {
						result.timePeriod = false;
					}
				}
			} else {
				// Rules that are not weekly allow every weekday. The date tests below decide
				// whether the rule applies today.
				result.day1 = true;
				result.day2 = true;
				result.day3 = true;
				result.day4 = true;
				result.day5 = true;
				result.day6 = true;
				result.day7 = true;

				if (source.rrule.contains("DAILY")) {
					// The difference in day of year must be a multiple of the interval. With
					// INTERVAL=3 from day 100, day 106 is on (-6 % 3 == 0) and day 104 is off (-4
					// % 3 == -1).
					if (interval > 1 && ((start.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) % interval != 0)) {
						result.timePeriod = false;
					} 

					// This is the same COUNT walk as for WEEKLY, counting every on-interval day.
					if (result.timePeriod && count > 0) {
						Calendar tempCal = (Calendar)start.clone();
						count--;
						tempCal.add(Calendar.DAY_OF_YEAR, 1);
						while (tempCal.before(now) && count > 0) {
							if (interval > 1 && ((tempCal.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) % interval != 0)) {
								tempCal.add(Calendar.DAY_OF_YEAR, 1);
								continue;
							}

							count--;
							if (count > 0) {
								tempCal.add(Calendar.DAY_OF_YEAR, 1);
							}
						}

						tempCal.setTimeInMillis(tempCal.getTimeInMillis() + source.duration);
						if (tempCal.before(now)) {
							result.timePeriod = false;
						}
					}
				} else if (source.rrule.contains("MONTHLY")) {
					// MONTHLY with BYDAY means a weekday in a given week of the month. Today must
					// have the same day of week and WEEK_OF_MONTH as the start, and the month
					// difference (years counted as 12 months) must be a multiple of the interval.
					if (byrule.length() > 0) {
						if (start.get(Calendar.DAY_OF_WEEK) != now.get(Calendar.DAY_OF_WEEK) 
								|| start.get(Calendar.WEEK_OF_MONTH) != now.get(Calendar.WEEK_OF_MONTH)
								|| (interval > 1 && ((start.get(Calendar.MONTH) - now.get(Calendar.MONTH)
										+ (start.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12) % interval != 0))) {
							result.timePeriod = false;
						}

						// The walk counts only days in the start's week of the month whose weekday
						// is listed in BYDAY, and skips off-interval months.
						if (result.timePeriod && count > 0) {
							Calendar tempCal = (Calendar)start.clone();
							count--;
							tempCal.add(Calendar.DAY_OF_YEAR, 1);
							while (tempCal.before(now) && count > 0) {
								int days = tempCal.get(Calendar.DAY_OF_WEEK);
								if (tempCal.get(Calendar.WEEK_OF_MONTH) != start.get(Calendar.WEEK_OF_MONTH)
										|| (interval > 1 && ((tempCal.get(Calendar.MONTH) - now.get(Calendar.MONTH)
										+ (tempCal.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12) % interval != 0))) {
									tempCal.add(Calendar.DAY_OF_YEAR, 1);
									continue;
								}

								if (days == Calendar.SUNDAY && byrule.contains("SU")) {
									count--;
								} else if (days == Calendar.MONDAY && byrule.contains("MO")) {
									count--;
								} else if (days == Calendar.TUESDAY && byrule.contains("TU")) {
									count--;
								} else if (days == Calendar.WEDNESDAY && byrule.contains("WE")) {
									count--;
								} else if (days == Calendar.THURSDAY && byrule.contains("TH")) {
									count--;
								} else if (days == Calendar.FRIDAY && byrule.contains("FR")) {
									count--;
								} else if (days == Calendar.SATURDAY && byrule.contains("SA")) {
									count--;
								}
								if (count > 0) {
									tempCal.add(Calendar.DAY_OF_YEAR, 1);
								}
							}

							tempCal.setTimeInMillis(tempCal.getTimeInMillis() + source.duration);
							if (tempCal.before(now)) {
								result.timePeriod = false;
							}
						}
					} else {
						// Without BYDAY, the day of the month must match the start's, and the same
						// month-interval rule applies.
						if (start.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH) 
								|| (interval > 1 && ((start.get(Calendar.MONTH) - now.get(Calendar.MONTH)
										+ (start.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12) % interval != 0))) {
							result.timePeriod = false;
						}

						// Here the walk steps one month at a time, because there is one occurrence
						// per month.
						if (result.timePeriod && count > 0) {
							Calendar tempCal = (Calendar)start.clone();
							count--;
							tempCal.add(Calendar.MONTH, 1);
							while (tempCal.before(now) && count > 0) {
								if (interval > 1 && ((tempCal.get(Calendar.MONTH) - now.get(Calendar.MONTH)
										+ (tempCal.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12) % interval != 0)) {
									tempCal.add(Calendar.MONTH, 1);
									continue;
								}

								count--;
								if (count > 0) {
									tempCal.add(Calendar.MONTH, 1);
								}
							}

							tempCal.setTimeInMillis(tempCal.getTimeInMillis() + source.duration);
							if (tempCal.before(now)) {
								result.timePeriod = false;
							}
						}
					}
				} else if (source.rrule.contains("YEARLY")) {
					// YEARLY needs the same month and day of month as the start, and a year
					// difference that is a multiple of the interval.
					if (start.get(Calendar.MONTH) != now.get(Calendar.MONTH)
							|| start.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)
							|| (interval > 1 && ((start.get(Calendar.YEAR) - now.get(Calendar.YEAR)) % interval != 0))) {
						result.timePeriod = false;
					}

					// The COUNT walk steps one year at a time.
					if (result.timePeriod && count > 0) {
						Calendar tempCal = (Calendar)start.clone();
						count--;
						tempCal.add(Calendar.YEAR, 1);
						while (tempCal.before(now) && count > 0) {
							if (interval > 1 && ((tempCal.get(Calendar.YEAR) - now.get(Calendar.YEAR)) % interval != 0)) {
								tempCal.add(Calendar.YEAR, 1);
								continue;
							}

							count--;
							if (count > 0) {
								tempCal.add(Calendar.YEAR, 1);
							}
						}

						tempCal.setTimeInMillis(tempCal.getTimeInMillis() + source.duration);
						if (tempCal.before(now)) {
							result.timePeriod = false;
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Sets the token again, so the next takeFirstRun returns true.
	 */
	public static synchronized void resetFirstRun() {
		firstRun = true;
	}

	/**
	 * Cancels the alarms of every loaded event's rule, all-day events included, and schedules
	 * nothing.
	 */
	public static synchronized void scheduleAll() {
		if (MyProfiles.eventList == null || MyProfiles.eventList.size() == 0) {
			return;
		}
		
		for (int i = 0; i < MyProfiles.eventList.size(); i ++) {
			ProfileRule rule = buildState(MyProfiles.eventList.get(i));
			ProfileScheduler.cancelAlarms(rule);
		}
	}

	/**
	 * Loads calendar events into the MyProfiles.eventList container.
	 */
	public static synchronized void loadEvents() {
		// A null list leaves nowhere to store results, so no query is made.
		if (MyProfiles.eventList == null) {
			return;
		}

		// Three projections are tried in order: with availability, with availabilityStatus, then
		// without either. The first eight columns are in the same order in all three, so the fixed
		// indexes below work for each.
		String[] availabilityColumns = new String[] {
				"_id",
				"title",
				"allDay",
				"rrule",
				"dtstart",
				"dtend",
				"duration",
				"eventStatus",
				"availability"
		};
		String[] availabilityStatusColumns = new String[] {
				"_id",
				"title",
				"allDay",
				"rrule",
				"dtstart",
				"dtend",
				"duration",
				"eventStatus",
				"availabilityStatus"
		};
		String[] basicColumns = new String[] {
				"_id",
				"title",
				"allDay",
				"rrule",
				"dtstart",
				"dtend",
				"duration",
				"eventStatus"
		};
		String calendarUri = "content://calendar/events";

		Cursor cursor = null;

		// Froyo and later use the com.android.calendar authority; older releases keep the plain
		// calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
			calendarUri = "content://com.android.calendar/events";
		}

		// Both lists are refilled from the query.
		MyProfiles.eventList.clear();
		MyProfiles.pendingList.clear();

		boolean hasAvailability = false;
		Uri calendarEvent = Uri.parse(calendarUri);
		try {
			// A provider that rejects a projection throws, and the next projection is tried. If
			// the basic query also throws, the exception leaves this method with both lists
			// already cleared.
			cursor = MyProfiles.appContext.getContentResolver().query(calendarEvent, availabilityColumns, null, null, null);
			hasAvailability = true;
		} catch (Exception error) {
			try {
				cursor = MyProfiles.appContext.getContentResolver().query(calendarEvent, availabilityStatusColumns, null, null, null);
				hasAvailability = true;
			} catch (Exception ignore) {
				cursor = MyProfiles.appContext.getContentResolver().query(calendarEvent, basicColumns, null, null, null);
				hasAvailability = false;
			}
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			while(cursor.isAfterLast() == false) {
				CalendarEvent event = new CalendarEvent();

				event.id = cursor.getInt(0);
				event.title = cursor.getString(1);
				event.allDay = cursor.getInt(2);
				event.rrule = cursor.getString(3);
				event.dtStart = cursor.getLong(4);
				long dtend = cursor.getLong(5);
				String duration = cursor.getString(6);
				int eventStatus = cursor.getInt(7);

				// Column 8 is read only when a projection that has it succeeded. Otherwise
				// availability keeps whatever CalendarEvent sets.
				if (hasAvailability && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
					try {
						event.availability = cursor.getInt(8);
					} catch (Exception error) {
						//no-op
					}
				}
				// Null text fields become "", so buildState and logEvent can call length, contains
				// and equals on them.
				if (event.title == null) {
					event.title = "";
				}
				if (event.rrule == null) {
					event.rrule = "";
				}
				if (duration == null) {
					duration = "";
				}

				// A nonzero dtend takes priority: the duration is end minus start, in
				// milliseconds.
				if (dtend != 0) {
					event.duration= dtend  - event.dtStart;
				} else {
					if (event.allDay == 0) {
						// The last letter gives the unit, so "P3600S" and "PT1H" are an hour; after
						// stripping the letters "P3600S" turns into 3600, i.e. 3600000 ms. A value
						// that still fails to parse is saved to the DebugCal setting.
						long unit = duration.endsWith("D") ? 86400 : duration.endsWith("H") ? 3600 : duration.endsWith("M") ? 60 : 1;
						duration = duration.replace("P", "");
						duration = duration.replace("S", "");
						duration = duration.replace("M", "");
						duration = duration.replace("H", "");
						duration = duration.replace("D", "");
						duration = duration.replace("T", "");
						try {
							event.duration = Long.parseLong(duration) * unit * 1000;
						} catch (Exception error) {
							if (duration != null) {
								try {
									MyProfiles.saveSetting("DebugCal", duration);
								} catch (Exception ignore) { }
							}
							event.duration = 0;
						}
					}

					// All-day events without dtend skip the parsing above and also reach this
					// check.
					if (event.duration == 0) {
						//no usable duration, fall back to 1min
						event.duration = 60 * 1000;		//1min
					}
				}

				// Status 0 and 1 go to eventList for scheduling. The pendingList is only read by
				// logEvent.
				if (eventStatus <= 1) {
					MyProfiles.eventList.add(event);
				} else {
					//other statuses are kept as pending events
					MyProfiles.pendingList.add(event);
				}

				cursor.moveToNext();
			}
		}
		// The cursor is closed after all rows are copied, including when it held no rows.
		if (cursor != null) {
			cursor.close();
		}
	}
}
