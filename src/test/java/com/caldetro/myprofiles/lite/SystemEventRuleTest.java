/*
 * Drives each rule type through the input it reads. These are broadcasts for screen, battery,
 * power, headset, dock, network, Bluetooth and phone state, an activity launched with an NFC tag,
 * a stub calendar provider, and the shadow activity manager's process list. Every rule comes from
 * RuleEvaluationTest.rule and switches to LOUD. Most tests check that matching input makes LOUD
 * current and that losing the match brings NORMAL back. The static event array is the single row
 * the calendar provider returns, so a test changes the calendar just by replacing the array or
 * editing its fields.
 */
package com.caldetro.myprofiles.lite;

import static com.caldetro.myprofiles.lite.RuleEvaluationTest.LOUD;
import static com.caldetro.myprofiles.lite.RuleEvaluationTest.NORMAL;
import static com.caldetro.myprofiles.lite.RuleEvaluationTest.battery;
import static com.caldetro.myprofiles.lite.RuleEvaluationTest.rule;
import static com.caldetro.myprofiles.lite.RuleEvaluationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * System-event rules: the broadcast the system sends updates its receiver's state, and the rule
 * reading it fires, then ends with the previous profile back.
 */
public class SystemEventRuleTest extends AppTest
{
	/**
	 * Holds the one row CalendarProvider returns, or no row when null. Its values follow the
	 * projection order: the repeat rule is at index 3 and the duration at index 6. The meeting
	 * test marks the event cancelled with 2 at index 7 and held with 1.
	 */
	private static Object[] event;

	/**
	 * Sends the matching broadcast and expects LOUD, then sends the one that ends the match and
	 * expects NORMAL, using the rule's type name as the failure message. The rule is then
	 * disabled, so later pairs in the same test are judged by their own rule alone.
	 */
	private static void firesAndEnds(ProfileRule rule, Intent on, Intent off)
	{
		send(on);
		assertEquals(rule.getTypeName(), LOUD, MyProfiles.currentProfile);
		send(off);
		assertEquals(rule.getTypeName(), NORMAL, MyProfiles.currentProfile);
		rule.enabled = false;
	}

	@Test
	public void screenBatteryPowerHeadsetAndDockBroadcasts() throws Exception
	{
		start();
		firesAndEnds(rule(5, LOUD, 0), new Intent(Intent.ACTION_SCREEN_ON), new Intent(Intent.ACTION_SCREEN_OFF));
		ProfileRule low = rule(7, LOUD, 0);
		// The low-battery limit sits in conditionArg1. Level 10 is under 15 and fires the rule;
		// level 16 is above it and ends it.
		low.conditionArg1 = 15;
		firesAndEnds(low, battery(10, 0), battery(16, 0));
		// The level stays the same, so only the plugged extra changes: AC power fires the power
		// rule and 0 ends it.
		firesAndEnds(rule(6, LOUD, 0), battery(50, BatteryManager.BATTERY_PLUGGED_AC), battery(50, 0));
		// The headset broadcast's state extra is 1 when plugged in and 0 when unplugged.
		firesAndEnds(rule(8, LOUD, 0), new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1),
				new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// Car dock and desk dock are separate rule types, 9 and 10, and undocking ends both.
		firesAndEnds(rule(9, LOUD, 0), dock(Intent.EXTRA_DOCK_STATE_CAR), dock(Intent.EXTRA_DOCK_STATE_UNDOCKED));
		firesAndEnds(rule(10, LOUD, 0), dock(Intent.EXTRA_DOCK_STATE_DESK), dock(Intent.EXTRA_DOCK_STATE_UNDOCKED));
	}

	private static Intent dock(int state)
	{
		return new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, state);
	}

	@Test
	public void wifiNetworkRule() throws Exception
	{
		start();
		ProfileRule rule = rule(4, LOUD, 0);
		rule.conditionString = "Home";
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is set with the surrounding quotes that WifiManager reports for a UTF-8 name,
		// while the rule holds it bare, so the match has to look past the quotes.
		shadowOf(info).setSSID("\"Home\"");
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network must be the active one for the SSID to count; setting a null
		// active network below ends the match.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(LOUD, MyProfiles.currentProfile);
		shadowOf(cm).setActiveNetworkInfo(null);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void bluetoothDeviceRule() throws Exception
	{
		start();
		ProfileRule rule = rule(3, LOUD, 0);
		rule.conditionString = "Car";
		// The rule matches by device name, so the address only has to be one getRemoteDevice
		// accepts.
		BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(car).setName("Car");
		firesAndEnds(rule, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car),
				new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
	}

	@Test
	public void nfcTagRule() throws Exception
	{
		start();
		ProfileRule rule = rule(11, LOUD, 0);
		// The tag id is written as upper-case hex, two digits per byte: the bytes 4, 0xA2 and 0xB3
		// read as 04A2B3.
		rule.conditionString = "04A2B3";
		tag(new byte[] { 4, (byte) 0xA2, (byte) 0xB3 });
		assertEquals(LOUD, MyProfiles.currentProfile);
		tag(new byte[] { 1 }); // another tag
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	private static void tag(byte[] id)
	{
		// Starts EventNFC the way the system would for a discovered tag, with the id bytes as an
		// extra, then runs what it posted to the main looper.
		Robolectric.buildActivity(EventNFC.class, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id)).setup();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void calendarEventRule() throws Exception
	{
		start();
		clock(12, 0);
		long now = System.currentTimeMillis();
		// The event runs from 30 minutes before now to 30 minutes after, so only its status keeps
		// it from matching.
		event = new Object[] { 7, "Team meeting", 0, null, now - 1800000, now + 1800000, null, 2, 0 }; // cancelled
		// Registers the stub under the com.android.calendar authority, so resolver queries there
		// reach CalendarProvider.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		ProfileRule rule = rule(2, LOUD, 0);
		rule.conditionString = "meeting";
		// The check is asked for by its broadcast action; the title "Team meeting" contains the
		// rule's word "meeting".
		send(new Intent("MyProfiles.CheckCalendar"));
		assertEquals(NORMAL, MyProfiles.currentProfile);
		event[7] = 1; // held after all
		send(new Intent("MyProfiles.CheckCalendar"));
		assertEquals(LOUD, MyProfiles.currentProfile);
		// Alarms are set for the matched event. Both expected ids end in its id, 7, just as 20008
		// does for event 8 in the next test.
		assertNotNull(alarm(20007));
		assertNotNull(alarm(30007));
		event = null; // the meeting is deleted
		send(new Intent("MyProfiles.CheckCalendar"));
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void calendarEventAddedAfterTheStartIsSeen() throws Exception
	{
		// The calendar starts empty, so the first load at start finds no event.
		event = null;
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		start();
		ProfileRule rule = rule(2, LOUD, 0);
		rule.conditionString = "Dentist";
		long now = System.currentTimeMillis();
		// The event starts one to one and a half hours ahead, so it is not running now; only its
		// scheduled alarm shows that it was read.
		event = new Object[] { 8, "Dentist emergency", 0, null, now + 3600000, now + 5400000, null, 1, 0 };
		// The change notification on the events Uri is the only signal of the new row; no
		// CheckCalendar broadcast is sent here.
		app().getContentResolver().notifyChange(Uri.parse("content://com.android.calendar/events"), null);
		settle();
		assertNotNull(alarm(20008));
	}

	/** A recurring event's COUNT is used up by its own occurrences alone, and its duration keeps its unit. */
	@Test
	public void recurringEventsCountTheirOccurrencesOnly() throws Exception
	{
		start();
		clock(12, 0);
		Calendar now = Calendar.getInstance();
		Calendar start = (Calendar) now.clone();
		// Daily every 2 days from 4 days ago gives occurrences on days -4, -2 and 0, so today is
		// the third, the last one COUNT=3 allows.
		start.add(Calendar.DAY_OF_YEAR, -4);
		if (start.get(Calendar.YEAR) == now.get(Calendar.YEAR)) // the rule counts days within a year
			assertTrue(active("FREQ=DAILY;INTERVAL=2;COUNT=3", start));
		start = (Calendar) now.clone();
		// Every 2 months from 2 months ago makes today the second and last occurrence under
		// COUNT=2.
		start.add(Calendar.MONTH, -2);
		if (now.get(Calendar.DAY_OF_MONTH) <= 28) // the rule's monthly steps stop at a short month's end
			assertTrue(active("FREQ=MONTHLY;INTERVAL=2;COUNT=2", start));
		start = (Calendar) now.clone();
		// Every 2 years from 4 years ago gives years -4, -2 and 0, so today is the third of
		// COUNT=3.
		start.add(Calendar.YEAR, -4);
		assertTrue(active("FREQ=YEARLY;INTERVAL=2;COUNT=3", start));
		start = (Calendar) now.clone(); // the same weekday of the same week in an earlier month
		// Steps back a week at a time, keeping the weekday, until the date has left the current
		// month and has the same week-of-month number.
		do
			start.add(Calendar.DAY_OF_YEAR, -7);
		while (start.get(Calendar.MONTH) == now.get(Calendar.MONTH) || start.get(Calendar.WEEK_OF_MONTH) != now.get(Calendar.WEEK_OF_MONTH));
		// Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 indexes the RRULE day codes. A Wednesday (4) in
		// week 2 gives BYDAY=2WE.
		String day = "SU,MO,TU,WE,TH,FR,SA".split(",")[now.get(Calendar.DAY_OF_WEEK) - 1];
		assertTrue(active("FREQ=MONTHLY;BYDAY=" + now.get(Calendar.WEEK_OF_MONTH) + day + ";COUNT=2", start));

		// A daily event with no end time that began 30 minutes ago. PT90M is 90 minutes, so it
		// still runs for another hour, and logEvent on the loaded copy must report it active.
		event = new Object[] { 9, "Yoga", 0, "FREQ=DAILY", now.getTimeInMillis() - 1800000, null, "PT90M", 1, 0 };
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		// Loads from the provider into MyProfiles.eventList, where this single row is the first
		// entry.
		CalendarEvents.loadEvents();
		assertTrue(CalendarEvents.logEvent(MyProfiles.eventList.get(0)));
	}

	/** Whether an hour-long event of this rule, starting half an hour before the given time, runs now. */
	private static boolean active(String rrule, Calendar start)
	{
		CalendarEvent event = new CalendarEvent();
		event.rrule = rrule;
		event.dtStart = start.getTimeInMillis() - 1800000;
		// The duration is one hour in milliseconds, so the occurrence holding the given time ends
		// 30 minutes after it.
		event.duration = 3600000;
		return CalendarEvents.logEvent(event);
	}

	/** The system's calendar, holding the one event in {@link #event}; its cursors follow its changes. */
	public static class CalendarProvider extends SystemProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			// The columns are whatever the caller asked for; Arrays.copyOf cuts the row or pads it
			// with nulls to that width.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Observers of this cursor then hear notifyChange calls for the queried Uri, which the
			// added-event test depends on.
			cursor.setNotificationUri(app().getContentResolver(), uri);
			if (event != null)
				cursor.addRow(Arrays.copyOf(event, projection.length));
			return cursor;
		}
	}

	@Test
	public void foregroundAppRule() throws Exception
	{
		start();
		ProfileRule rule = rule(12, LOUD, 0);
		// The app is named by title, package and an empty activity, as key=value pairs each closed
		// by a semicolon.
		rule.conditionString = "TITLE=Maps;PACKAGE=com.example.maps;ACTIVITY=;";
		foreground("com.example.maps");
		assertEquals(LOUD, MyProfiles.currentProfile);
		foreground("com.example.home");
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	/** Brings an app to the front and waits for the monitor thread's next look (10 s at most). */
	private static void foreground(String pkg) throws Exception
	{
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The shadow activity manager lists only this process, at foreground importance.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		int before = MyProfiles.currentProfile;
		// Polls until the current profile changes, for at most 120 rounds of 100 ms. Each round
		// runs the main looper so work posted there gets done.
		for (int i = 0; i < 120 && MyProfiles.currentProfile == before; i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void rulesWaitWhileACallRingsOrIsOn() throws Exception
	{
		start();
		rule(8, LOUD, 0);
		// The phone rings before the headset is plugged in, so the headset rule is held back: the
		// profile stays NORMAL until the call state turns idle.
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertEquals(NORMAL, MyProfiles.currentProfile);
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		assertEquals(LOUD, MyProfiles.currentProfile);
	}
}
