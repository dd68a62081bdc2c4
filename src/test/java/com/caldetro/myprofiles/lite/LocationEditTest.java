/*
 * Drives the Locations tab through its buttons, list clicks, long-press menu and dialogs. It
 * checks that locations are added, renamed, deleted, placed on the map and given cells, and that a
 * recording period adds the cells seen. Each test opens the Profiles tab before the Locations tab.
 * dialog idles the main looper before it fetches the latest dialog, so posted dialogs are shown
 * first. The map helper runs MapView as its own activity and passes its result back to the tab.
 * Some tests reload a Profile with loadLocation, or restart the process, to prove the changes were
 * stored.
 */
package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Locations tab: adding, saving, deleting and discarding a location, its cells and map position,
 * and recording its cells for a period.
 */
public class LocationEditTest extends AppTest
{
	private LocationView view;
	private ListView list;

	/** Launches the app and opens the Profiles tab (shown first) and the Locations tab. */
	private void open() throws Exception
	{
		TabView tabView = launch();
		startTab(tabView, 0, MainView.class);
		settle();
		// Tab index 2 is the Locations tab.
		view = startTab(tabView, 2, LocationView.class);
		list = (ListView) view.findViewById(R.id.listView1);
	}

	private String title(int row)
	{
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.TextView01)).getText().toString();
	}

	private static AlertDialog dialog()
	{
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses a row and picks an item of its menu (0 record, 1 delete). */
	private AlertDialog menu(int row, int item)
	{
		// The listener is called directly with a null view, since only the position matters.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		shadowOf(dialog()).clickOnItem(item);
		return dialog();
	}

	@Test
	public void savedLocationIsListedAndCanBeDeleted() throws Exception
	{
		open();
		// imageButton3 starts a new location; once named Gym and saved, it lands at row 2, after
		// the two existing locations.
		view.findViewById(R.id.imageButton3).performClick();
		AlertDialog edit = dialog();
		((EditText) edit.findViewById(R.id.editText1)).setText("Gym");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Gym", title(2));

		// Deleting row 0, Home, leaves Work and Gym, which survive a new process in that order.
		menu(0, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());

		newProcess();
		open();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Work", title(0));
		assertEquals("Gym", title(1));
	}

	@Test
	public void newLocationIsDiscardedByCancelOrBackButAnExistingOneIsKept() throws Exception
	{
		open();
		view.findViewById(R.id.imageButton3).performClick();
		// A new location dropped by Cancel, and another opened from menu item 1 and closed by
		// back, each leave the list at 2 rows.
		press(DialogInterface.BUTTON_NEGATIVE);
		view.findViewById(R.id.imageButton2).performClick();
		shadowOf(view).clickMenuItem(1);
		dialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		AlertDialog edit = dialog();
		((EditText) edit.findViewById(R.id.editText1)).setText("Changed");
		// Cancel after renaming row 0, and back on row 1, leave both names as they were.
		press(DialogInterface.BUTTON_NEGATIVE);
		list.performItemClick(null, 1, 1);
		dialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Home", title(0));
		assertEquals("Work", title(1));
	}

	/** Opens the map from the edit dialog, lets the user move it (or not), and hands the answer back. */
	private MapView map(AlertDialog edit, LatLng moveTo, int button)
	{
		// button2 of the edit dialog opens the map; the request intent is kept to pair it with the
		// result.
		edit.findViewById(R.id.button2).performClick();
		Intent request = shadowOf(view).getNextStartedActivity();
		MapView map = Robolectric.buildActivity(MapView.class, request).setup().get();
		if (moveTo != null)
			map.googleMap.moveCamera(CameraUpdateFactory.newLatLng(moveTo));
		// In MapView, button2 accepts the camera target and button1 cancels; either one finishes
		// the activity.
		map.findViewById(button).performClick();
		assertTrue(map.isFinishing());
		// The result is handed to the tab here because Robolectric does not return it by itself.
		shadowOf(view).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return map;
	}

	@Test
	public void mapReturnsPickedPosition() throws Exception
	{
		open();
		list.performItemClick(null, 0, 0);
		AlertDialog edit = dialog();
		map(edit, new LatLng(48.1, 11.5), R.id.button2);
		press(DialogInterface.BUTTON_POSITIVE);
		Profile home = MyProfiles.locationList.get(0);
		// The picked 48.1, 11.5 reaches Home once the edit dialog's positive button is pressed.
		assertEquals(48.1, home.latitude, 1e-9);
		assertEquals(11.5, home.longitude, 1e-9);

		list.performItemClick(null, 0, 0);
		edit = dialog();
		MapView map = map(edit, null, R.id.button1);
		// Reopened, the map starts at the stored 48.1; cancelling keeps the longitude at 11.5, and
		// a freshly loaded location reads 48.1 from storage.
		assertEquals("the map starts at the stored position", 48.1, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("cancel keeps the position", 11.5, home.longitude, 1e-9);
		Profile stored = new Profile();
		stored.loadLocation();
		assertEquals(48.1, stored.latitude, 1e-9);
	}

	@Test
	public void cellsDialogRemovesMarkedCells() throws Exception
	{
		open();
		Profile home = MyProfiles.locationList.get(0);
		// Two cells are added straight to Home before its edit dialog opens.
		for (String cid : new String[] { "1:7:46000", "2:7:46000" })
		{
			ClassRecord cell = new ClassRecord();
			cell.cid = cid;
			home.addCell(cell);
		}
		list.performItemClick(null, 0, 0);
		TextView cells = (TextView) dialog().findViewById(R.id.button1);
		cells.performClick();
		AlertDialog chooser = dialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		// Item 0 clicked twice ends unmarked and item 1 is marked, but Cancel removes neither, so
		// Home keeps 2 cells.
		shadowOf(chooser).clickOnItem(0);
		shadowOf(chooser).clickOnItem(0);
		shadowOf(chooser).clickOnItem(1);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, home.cellCount);

		cells.performClick();
		chooser = dialog();
		// Marking item 1 and confirming removes the second cell; the cells button text then starts
		// with the count 1.
		shadowOf(chooser).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(cells.getText().toString().startsWith("1 "));
		Profile stored = new Profile();
		stored.loadLocation();
		assertEquals(1, stored.cellCount);
		assertEquals("1:7:46000", stored.cells.get(0).cid);
	}

	@Test
	public void recordingForAPeriodAddsTheCellsSeen() throws Exception
	{
		// Cell 100 is the current cell when recording starts and becomes the first cell added to
		// Home.
		cell(100);
		open();
		Profile home = MyProfiles.locationList.get(0), work = MyProfiles.locationList.get(1);
		ClassRecord workCell = new ClassRecord();
		workCell.cid = "101:7:46000";
		work.addCell(workCell);
		AlertDialog record = menu(0, 0);
		assertEquals("Home", shadowOf(record).getTitle());
		((SeekBar) record.findViewById(R.id.seekBar1)).setProgress(3);
		// Seek bar position 3 reads as a duration of one hour.
		assertEquals("Duration: 1 hr 00 min", ((TextView) record.findViewById(R.id.textView1)).getText().toString());
		((CheckBox) record.findViewById(R.id.checkBox1)).setChecked(false); // leave other locations' cells
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(home.locationGuid, MyProfiles.recordLocationGuid);
		// The end time is now plus 3600000 ms, one hour, within a minute; cells are then polled by
		// alarm 50003 every 180000 ms, three minutes.
		assertEquals(System.currentTimeMillis() + 3600000, MyProfiles.recordLocationTime, 60000.0);
		assertEquals(180000, alarm(50003).getIntervalMs());
		cell(101);
		// 101 already belongs to Work and, with the box cleared, is not taken; 102 is new and is
		// added after 100.
		cell(102);
		assertEquals(2, home.cellCount);
		assertEquals("100:7:46000", home.cells.get(0).cid);
		assertEquals("102:7:46000", home.cells.get(1).cid);
		assertEquals(1, work.cellCount);
		assertTrue(title(0).startsWith("Home - "));

		// Record on a location that is being recorded asks to stop instead; confirming clears the
		// guid and the alarm, so cell 103 is not added.
		assertEquals("Stop recording this location?", shadowOf(menu(0, 0)).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		cell(103);
		assertEquals(2, home.cellCount);
		assertEquals(0, MyProfiles.recordLocationGuid);
		assertNull(alarm(50003));
		assertEquals("Home", title(0));
	}
}
