package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Location rules: a cell change (or a position) into a saved, enabled location switches to its rule's
 * profile, and leaving it by the leave sensitivity switches back.
 */
public class LocationRuleTest extends AppTest
{
	private static final int NORMAL = 0, SILENT = 1;
	private TabView tabView;
	private MainView main;

	/** Starts the app in Normal, with a rule "at Home: Silent" and the cell 200 saved at Home. */
	private Profile home() throws Exception
	{
		// Cell 100 is current at launch and is not part of Home.
		cell(100);
		tabView = launch();
		main = startTab(tabView, 0, MainView.class);
		rulesReady();
		// Activating Normal first makes every later switch to Silent visible.
		MainView.listView.performItemClick(null, NORMAL, NORMAL);
		Profile home = MyProfiles.locationList.get(0);
		ClassRecord c = new ClassRecord();
		c.cid = "200:7:46000";
		home.addCell(c);
		locationRule(home, SILENT);
		idle(3);
		return home;
	}

	/** A location rule as the rule editor saves it: switch to the profile while at the place. */
	static void locationRule(Profile place, int profile)
	{
		ProfileRule rule = RuleEvaluationTest.rule(1, profile, 0);
		rule.conditionArg0 = place.locationGuid;
		rule.saveRule();
	}

	/** Clicks the checkbox of a row in the Locations tab. */
	private void checkRow(int row)
	{
		// The tab is fetched each time, so the list reflects the current state.
		LocationView view = startTab(tabView, 2, LocationView.class);
		ListView list = (ListView) view.findViewById(R.id.listView1);
		// The row view comes from the adapter, and its checkbox toggles the location's enabled
		// flag.
		list.getAdapter().getView(row, null, list).findViewById(R.id.CheckBox01).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks an entry of a list setting in the general settings, reached from the Profiles tab's menu. */
	private void setting(String key, int item)
	{
		shadowOf(main).clickMenuItem(2);
		PerfGeneral settings = Robolectric.buildActivity(PerfGeneral.class, shadowOf(main).getNextStartedActivity()).setup().get();
		clickPref(settings, key);
		// The list setting shows its entries as a dialog list, and item is the entry's index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rowCheckboxEnablesLocation() throws Exception
	{
		Profile home = home();
		setting("tolerance_cell_positioning_list_perf", 0); // high: one cell outside leaves
		cell(200);
		// Home starts disabled, so entering its cell changes nothing.
		assertEquals("a location not enabled does not fire", NORMAL, MyProfiles.currentProfile);
		checkRow(0);
		assertEquals(SILENT, MyProfiles.currentProfile);
		checkRow(0);
		assertEquals(false, home.enabled);
		// Disabling the location while inside it ends the rule at once.
		assertEquals(NORMAL, MyProfiles.currentProfile);
		cell(201);
		// Re-entering a disabled location does not fire either.
		cell(200);
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}

	@Test
	public void cellChangeIntoLocationFiresItsRuleAndLeavingEndsItByTheLeaveSensitivity() throws Exception
	{
		home();
		assertEquals("one recorded cell, outside any location, selects none yet", -1, MyProfiles.activateLocationGuid);
		checkRow(0);
		int next = 300;
		int[] outside = { 1, 3, 5, 8 }; // high leaves after 1 cell outside, medium after 3, low after 5, lowest never
		for (int level = 0; level <= 3; level++)
		{
			setting("tolerance_cell_positioning_list_perf", level);
			// Each level first re-enters Home, so the count of cells outside starts again.
			cell(200);
			assertEquals(SILENT, MyProfiles.currentProfile);
			for (int n = 1; n <= outside[level]; n++)
			{
				// Every outside cell is new, numbered from 300 up.
				cell(next++);
				assertEquals(n < outside[level] || level == 3 ? SILENT : NORMAL, MyProfiles.currentProfile);
			}
		}
	}

	@Test
	public void positionWithinToleranceSelectsLocation() throws Exception
	{
		Profile home = home();
		home.latitude = 48.0;
		home.longitude = 11.0;
		home.saveLocation();
		setting("tolerance_cell_positioning_list_perf", 0); // high: one cell outside leaves
		checkRow(0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.0027); // about 300 m north
		fix.setLongitude(11.0);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertEquals("within the default 500 m", SILENT, MyProfiles.currentProfile);
		setting("tolerance_map_positioning_list_perf", 0); // 100 m
		// Narrowing the tolerance re-evaluates the last position, and 300 m is outside 100 m.
		assertEquals(NORMAL, MyProfiles.currentProfile);
	}
}
