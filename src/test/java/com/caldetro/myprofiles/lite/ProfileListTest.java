/*
 * Drives the profile list through MainView.listView, which every helper reads statically, so
 * profilesTab must open the tab before any helper is used. tap performs an item click and then
 * advances the main looper 200 ms so that work posted by the click has run. title builds a fresh
 * row view to read its text or color. delete long-presses a row, picks item 1 of the menu that
 * opens and confirms it. The tests then check MyProfiles.currentProfile, row titles and the status
 * text as profiles are activated, edited, added and removed.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Profiles tab: the list with one-tap activation, the profile menu and the options menu.
 */
public class ProfileListTest extends AppTest
{
	@Test
	public void tapActivatesProfileAndMarksItCurrent() throws Exception
	{
		// Six rows are present at the start. Tapping row 2 makes it current and changes its title
		// color, while row 0 keeps the plain color.
		MainView view = profilesTab();
		assertEquals(6, MainView.listView.getAdapter().getCount());
		tap(2);
		assertEquals(2, MyProfiles.currentProfile);
		assertEquals(0xfffff000, title(2).getCurrentTextColor());
		assertEquals(0xfff4f4f4, title(0).getCurrentTextColor());
		assertTrue(statusText().startsWith("Loud"));

		// with "close after activation" set, the tap closes the list and still activates
		clickPref(Robolectric.buildActivity(PerfGeneral.class).setup().get(), "close_after_activate_check_perf");
		tap(0);
		assertTrue(view.isFinishing());
		assertEquals(0, MyProfiles.currentProfile);
		assertTrue(statusText().startsWith("Normal"));
	}

	@Test
	public void profileMenuEditsAddsAndOptionsMenuOpensSettingsAboutStore() throws Exception
	{
		MainView view = profilesTab();
		tap(1);
		// With row 1 current, this button opens a menu titled with that profile's name. Item 0
		// starts PerfSetting on index 1.
		view.findViewById(R.id.imageButton3).performClick();
		assertEquals("Silent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent edit = shadowOf(view).getNextStartedActivity();
		assertEquals(PerfSetting.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("iOptionButtonIndex", -1));

		view.findViewById(R.id.imageButton3).performClick();
		// Item 3 appends a new profile at position 6, after the six existing ones, and opens the
		// editor on that index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("New profile", title(6).getText());
		assertEquals(6, shadowOf(view).getNextStartedActivity().getIntExtra("iOptionButtonIndex", -1));

		// In the options menu, item 2 opens PerfGeneral and item 3 opens the about dialog, whose
		// neutral button starts a store view intent.
		shadowOf(view).clickMenuItem(2);
		assertEquals(PerfGeneral.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		shadowOf(view).clickMenuItem(3);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("My Profiles Lite 1.0", shadowOf(about).getTitle());
		press(DialogInterface.BUTTON_NEUTRAL);
		Intent store = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.caldetro.myprofiles", store.getDataString());
	}

	@Test
	public void deleteKeepsCurrentProfileAndDeletingItLeavesNone() throws Exception
	{
		profilesTab();
		tap(2);
		// Deleting row 0 while row 2 is current shifts every later row up. The current index drops
		// from 2 to 1 and the count from 6 to 5.
		delete(0);
		assertEquals(5, MainView.listView.getAdapter().getCount());
		assertEquals("Silent", title(0).getText());
		assertEquals(1, MyProfiles.currentProfile);

		// Row 1 is now the current profile. Deleting it leaves currentProfile at 1000, which the
		// status shows as Unknown, and the next profile moves into row 1.
		delete(1);
		assertEquals("Wi-Fi on", title(1).getText());
		assertEquals(1000, MyProfiles.currentProfile);
		assertEquals("Unknown", statusText());
	}

	private static TextView title(int position)
	{
		ListView list = MainView.listView;
		// A null convertView makes the adapter inflate a new row, so the view reflects the
		// adapter's state now rather than what was drawn.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.TextView01);
	}

	private static void tap(int position)
	{
		ListView list = MainView.listView;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Activation finishes in work posted to the main looper. Idling 200 ms of looper time runs
		// it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * Package-visible so that ProfileTimersTest can remove the current profile.
	 */
	static void delete(int position)
	{
		ListView list = MainView.listView;
		// Calls the long-click listener directly with a null view. Item 1 of the menu is then
		// taken and the positive button confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
	}
}
