/*
 * Tests whether ProfileScheduler.isActiveNow treats a rule as active at the times clock sets. Each
 * rule is built by window() and can be narrowed to one weekday by only(). The second test checks
 * that a window running past midnight counts for the weekday it started on.
 */
package com.caldetro.myprofiles.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldetro.myprofiles.lite.AppTest;
import com.caldetro.myprofiles.lite.ProfileRule;

import java.util.Calendar;

import org.junit.Test;

/**
 * The day and time edges that every rule's time window rests on (ProfileScheduler.isActiveNow).
 */
public class TimeWindowTest extends AppTest
{
	private static ProfileRule window(int hour, int hourEnd)
	{
		ProfileRule rule = ProfileScheduler.createCondition(0);
		rule.hour = hour;
		rule.hourEnd = hourEnd;
		return rule;
	}

	/** Leaves only one day of the week chosen. */
	private static ProfileRule only(ProfileRule rule, int dayOfWeek)
	{
		// Rule flags run from Monday (day1) to Sunday (day7), while Calendar numbers Sunday 1 and
		// Saturday 7. A Calendar constant sets exactly one flag.
		rule.day1 = dayOfWeek == Calendar.MONDAY;
		rule.day2 = dayOfWeek == Calendar.TUESDAY;
		rule.day3 = dayOfWeek == Calendar.WEDNESDAY;
		rule.day4 = dayOfWeek == Calendar.THURSDAY;
		rule.day5 = dayOfWeek == Calendar.FRIDAY;
		rule.day6 = dayOfWeek == Calendar.SATURDAY;
		rule.day7 = dayOfWeek == Calendar.SUNDAY;
		return rule;
	}

	@Test
	public void windowRunsFromStartToEndOnTheChosenDaysOnly()
	{
		int today = clock(12, 0);
		assertTrue(ProfileScheduler.isActiveNow(window(9, 17)));
		assertTrue(ProfileScheduler.isActiveNow(only(window(9, 17), today)));
		// Wraps to the next Calendar day, so Saturday 7 gives 7 % 7 + 1 = 1, Sunday.
		assertFalse(ProfileScheduler.isActiveNow(only(window(9, 17), today % 7 + 1)));
		clock(8, 59);
		assertFalse(ProfileScheduler.isActiveNow(window(9, 17)));
		clock(17, 1);
		assertFalse(ProfileScheduler.isActiveNow(window(9, 17)));
	}

	@Test
	public void windowOverMidnightBelongsToTheDayItStarts()
	{
		int today = clock(23, 0);
		// Steps back one Calendar day, so Sunday 1 gives 6 % 7 + 1 = 7, Saturday.
		int yesterday = (today + 5) % 7 + 1;
		assertTrue(ProfileScheduler.isActiveNow(only(window(22, 2), today)));
		assertFalse(ProfileScheduler.isActiveNow(only(window(22, 2), yesterday)));
		today = clock(1, 0);
		yesterday = (today + 5) % 7 + 1;
		// At 1:00 the 22-to-2 window is still open, but only under the day it began.
		assertTrue(ProfileScheduler.isActiveNow(only(window(22, 2), yesterday)));
		assertFalse(ProfileScheduler.isActiveNow(only(window(22, 2), today)));
		clock(2, 1);
		assertFalse(ProfileScheduler.isActiveNow(window(22, 2)));
	}
}
