package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rule evaluation: rules switch the profile through ProfileScheduler.updateProfiles by their order
 * and mode, time rules set alarms, and each alarm reaches the service through EventAlarm.
 */
public class RuleEvaluationTest extends AppTest
{
	/**
	 * Positions in the default profile list.
	 */
	static final int NORMAL = 0, SILENT = 1, LOUD = 2;

	/** Starts the app with Normal as the current profile, once the service evaluates rules. */
	static TabView start() throws Exception
	{
		TabView tabView = launch();
		rulesReady();
		// Normal is made current so that previous-profile ends have a known profile to return to.
		MyProfiles.activateProfile(NORMAL);
		ShadowLooper.idleMainLooper();
		return tabView;
	}

	/** An enabled rule added to the list, ending with the previous profile. */
	static ProfileRule rule(int type, int profile, int mode)
	{
		// index is the rule's position in scheduleList, and each call takes a new scheduleGuid
		// from the shared counter. The rule's alarm ids come from that guid.
		ProfileRule rule = ProfileScheduler.createCondition(type);
		rule.index = MyProfiles.scheduleList.size();
		rule.scheduleGuid = ++MyProfiles.scheduleGuidCount;
		rule.profileGuid = MyProfiles.getProfileAt(profile).profileGuid;
		// 0 means the rule's end goes back to the previous profile.
		rule.profileGuidEnd = 0;
		rule.mode = mode;
		rule.enabled = true;
		MyProfiles.scheduleList.add(rule);
		return rule;
	}

	static Intent battery(int level, int plugged)
	{
		// With EXTRA_SCALE 100 the level is a percentage, and plugged 0 means unplugged.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
	}

	private static int localTime(long millis)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Local time as hhmm, e.g. 23:00 gives 2300 and 08:00 gives 800.
		return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
	}

	@Test
	public void timeRuleSwitchesInItsWindowAndItsEndAlarmRestoresThePreviousProfile() throws Exception
	{
		TabView tabView = start();
		clock(23, 30); // inside the first-run rule "23:00 - 08:00: Silent"
		startTab(tabView, 1, ScheduleView.class);
		ScheduleView.listView.getAdapter().getView(0, null, ScheduleView.listView).findViewById(R.id.CheckBox01).performClick();
		assertEquals(SILENT, MyProfiles.currentProfile);

		ProfileRule rule = MyProfiles.scheduleList.get(0);
		// The start alarm's id is the rule's scheduleGuid, and the end alarm's id is that plus
		// 10000.
		assertEquals(2300, localTime(alarm(rule.scheduleGuid).triggerAtTime));
		ShadowAlarmManager.ScheduledAlarm end = alarm(rule.scheduleGuid + 10000);
		assertEquals(800, localTime(end.triggerAtTime));
		// At 23:30 the 08:00 end falls next morning, so it must lie in the future.
		assertTrue(end.triggerAtTime > System.currentTimeMillis());

		clock(8, 1);
		fire(rule.scheduleGuid + 10000);
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void alarmAfterTheProcessWasKilledStartsTheServiceAndThenEvaluates() throws Exception
	{
		TabView tabView = start();
		clock(23, 30);
		startTab(tabView, 1, ScheduleView.class);
		ScheduleView.listView.getAdapter().getView(0, null, ScheduleView.listView).findViewById(R.id.CheckBox01).performClick();
		int end = MyProfiles.scheduleList.get(0).scheduleGuid + 10000;
		// After this, only the alarm is left. All static state is gone.
		newProcess(); // the system kills the process

		clock(8, 1);
		fire(end); // EventAlarm asks for the service and looks again every 5 s
		// The first thing the alarm does is ask for the service.
		assertEquals(MyProfiles.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
		rulesReady();
		// Once rules are ready, EventAlarm's next 5 s look finds the service and evaluates.
		idle(5);
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void normalRulesAllApplyInListOrderPriorityRulesLetTheHigherOneWin() throws Exception
	{
		start();
		// Type 7 with conditionArg1 30 holds at level 20 but not at 80. Type 6 holds while plugged
		// in.
		ProfileRule low = rule(7, SILENT, 0), power = rule(6, LOUD, 0);
		low.conditionArg1 = 30;
		send(battery(20, 1)); // both hold: each applies in list order, the later one shows
		assertEquals(LOUD, MyProfiles.currentProfile);
		send(battery(20, 0)); // its end gives back the profile of the rule before it
		assertEquals(SILENT, MyProfiles.currentProfile);
		send(battery(20, 1));
		send(battery(80, 1)); // the end of a rule under another one leaves the later one's profile
		assertEquals(LOUD, MyProfiles.currentProfile);
		send(battery(80, 0)); // and the later one's end goes back to the profile before both
		assertEquals(NORMAL, MyProfiles.currentProfile);

		// With priority modes, list order decides: low, first in the list, outranks power.
		low.mode = 1; // preemptive
		power.mode = 2; // non-preemptive
		send(battery(80, 1));
		assertEquals(LOUD, MyProfiles.currentProfile);
		send(battery(20, 1)); // the higher rule interrupts the active one
		assertEquals(SILENT, MyProfiles.currentProfile);
		send(battery(80, 1)); // its end hands back to the lower rule that still holds
		assertEquals(LOUD, MyProfiles.currentProfile);
		send(battery(20, 1));
		send(battery(20, 0)); // the lower rule's end under the higher one changes nothing
		assertEquals(SILENT, MyProfiles.currentProfile);
		send(battery(20, 1)); // nor does its start
		assertEquals(SILENT, MyProfiles.currentProfile);
		send(battery(80, 0));
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void lockEndAlarmUnlocksAndTheRulesSwitchAgain() throws Exception
	{
		MainView main = startTab(start(), 0, MainView.class);
		settle();
		shadowOf(main).clickMenuItem(1);
		// Locks with the slider's starting value. The lock's end alarm is 50000.
		press(DialogInterface.BUTTON_POSITIVE);
		rule(8, LOUD, 0);
		send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// Type 8 holds on headset state 1, but while locked it must not switch.
		assertEquals(NORMAL, MyProfiles.currentProfile);

		fire(50000);
		assertFalse(MyProfiles.locked);
		assertEquals(LOUD, MyProfiles.currentProfile);
	}
}
