/*
 * Tests the two timed dialogs of the profiles tab: the activation timer opened by a row's
 * imageButton1, and the lock dialog from options menu item 1. Each test sets a seek bar, checks
 * the duration text and confirms. It then checks MyProfiles state and the alarms with ids 50000
 * and 50001, and fire triggers an alarm so its effect shows. assertInAbout compares an alarm's
 * trigger time with now plus a delay, within a minute.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The timed dialogs: activation for a time, locking the rules for a period (recording a location: LocationEditTest).
 */
public class ProfileTimersTest extends AppTest
{
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000;

	@Test
	public void timedActivationReturnsToEndProfileWhenAlarmFires() throws Exception
	{
		profilesTab();
		AlertDialog dialog = openTimer(2);
		assertEquals("Activation timer: Loud", shadowOf(dialog).getTitle());
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(11);
		assertEquals("Duration: 1 hr 00 min", text(dialog, R.id.textView1));
		dialog.findViewById(R.id.textView3).performClick();
		// Item 2 of the end-profile menu is Silent; item 0, used below, is Previous profile.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Silent", text(dialog, R.id.textView3));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(dialog.isShowing());
		assertEquals(2, MyProfiles.currentProfile);
		assertTrue(MyProfiles.locked);
		// Both alarms are about an hour away. Firing 50001 switches to Silent and clears the
		// activated flag.
		assertInAbout(HOUR, alarm(50001));
		assertInAbout(HOUR, alarm(50000));
		fire(50001);
		assertEquals(1, MyProfiles.currentProfile);
		assertFalse(MyProfiles.activated);

		// again: the remembered end is shown; "previous" goes back to the profile current at the start
		dialog = openTimer(2);
		// Opening the timer a second time shows the duration and end profile chosen last time.
		assertEquals("Duration: 1 hr 00 min", text(dialog, R.id.textView1));
		assertEquals("Silent", text(dialog, R.id.textView3));
		dialog.findViewById(R.id.textView3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Previous profile", text(dialog, R.id.textView3));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, MyProfiles.currentProfile);
		// Previous profile resolves to Silent, which was current when this timer started.
		fire(50001);
		assertEquals(1, MyProfiles.currentProfile);
	}

	@Test
	public void timerStartedWithNoCurrentProfileEndsWhenAlarmFires() throws Exception
	{
		profilesTab();
		// Deleting the current profile leaves none current before the timer starts.
		ProfileListTest.delete(MyProfiles.currentProfile);
		AlertDialog dialog = openTimer(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(MyProfiles.activated);
		fire(50001);
		assertFalse(MyProfiles.activated);
		// The stored flag is read with a default of true, so the assertion also fails if the key
		// is missing.
		assertFalse(MyProfiles.getSettingBoolean("bIsActivated", true));
	}

	@Test
	public void lockRulesForPeriodOrWithoutEndThenUnlock() throws Exception
	{
		MainView view = profilesTab();
		shadowOf(view).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.seekBar1);
		// The lock bar's steps are not linear: 3 gives 2 hours, 8 gives 12, 9 gives 24, and step
		// 10 has no end.
		seek.setProgress(8);
		assertEquals("Duration: 12.0 hr", text(dialog, R.id.textView1));
		seek.setProgress(9);
		assertEquals("Duration: 24.0 hr", text(dialog, R.id.textView1));
		seek.setProgress(3);
		assertEquals("Duration: 2.0 hr", text(dialog, R.id.textView1));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MyProfiles.locked);
		assertInAbout(2 * HOUR, alarm(50000));

		// The same menu item unlocks when the rules are already locked, and it cancels the lock
		// alarm.
		shadowOf(view).clickMenuItem(1);
		assertFalse(MyProfiles.locked);
		assertNull(alarm(50000));

		shadowOf(view).clickMenuItem(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(10);
		assertEquals("Duration: No end time", text(dialog, R.id.textView1));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MyProfiles.locked);
		// Without an end time, the lock time is 0 and no alarm is set.
		assertEquals(0, MyProfiles.lockTime);
		assertNull(alarm(50000));
	}

	private static AlertDialog openTimer(int position)
	{
		ListView list = MainView.listView;
		// A freshly built row still carries the click listener that opens the timer dialog.
		list.getAdapter().getView(position, null, list).findViewById(R.id.imageButton1).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The one-minute window absorbs the time that passes between scheduling the alarm and this
	 * check.
	 */
	private static void assertInAbout(long delay, ScheduledAlarm alarm)
	{
		// a double delta: with an int one Java takes the float overload, which rounds to about 2 min
		assertEquals(System.currentTimeMillis() + delay, alarm.getTriggerAtMs(), 60000.0);
	}
}
