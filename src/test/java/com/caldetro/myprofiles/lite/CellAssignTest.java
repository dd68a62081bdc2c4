package com.caldetro.myprofiles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Cells tab: the recent cells seen, assigning one to a location, and the ignore list.
 */
public class CellAssignTest extends AppTest
{
	private CellView view;
	private ListView list;

	/** Launches the app in cell 100, opens the Profiles tab (shown first), then moves to cell 101. */
	private void open() throws Exception
	{
		// Set before launch, so the app starts inside cell 100.
		cell(100);
		TabView tabView = launch();
		startTab(tabView, 0, MainView.class);
		settle();
		// Moving to 101 after startup puts it first in the recent list.
		cell(101);
		view = startTab(tabView, 3, CellView.class);
		list = (ListView) view.findViewById(R.id.listView1);
	}

	private String text(int row, int id)
	{
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog()
	{
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a cell and picks an entry: 0 no location, 1.. the locations, last "ignore". */
	private void assign(int row, int item)
	{
		list.performItemClick(null, row, row);
		shadowOf(dialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	private static boolean has(int location, String cid)
	{
		for (ClassRecord c : MyProfiles.locationList.get(location).cells)
			if (c.cid.equals(cid))
				return true;
		return false;
	}

	@Test
	public void cellAssignedInCellViewBelongsToThatLocation() throws Exception
	{
		open();
		assertEquals("7101", text(0, R.id.TextView01));
		assertEquals("7100", text(1, R.id.TextView01));
		// Entry 2 is the second location, "Work".
		assign(1, 2);
		assertTrue(has(1, "100:7:46000"));
		assertTrue(text(1, R.id.TextView02).endsWith(" - Work"));
		Profile work = MyProfiles.locationList.get(1);
		long added = work.cells.get(0).lastTime;
		// Reloading shows whether the time kept in memory is the one stored.
		work.loadFromDatabase();
		assertEquals("the time stored is the time the cell was added", added, work.cells.get(0).lastTime);

		assign(1, 1);
		assertTrue(has(0, "100:7:46000"));
		// Assigning a cell elsewhere takes it off its old location.
		assertEquals(0, MyProfiles.locationList.get(1).cellCount);

		assign(1, 0);
		assertEquals(0, MyProfiles.locationList.get(0).cellCount);
	}

	/** Opens the ignored cells from the screen's menu button; the rows tapped there are taken off on OK. */
	private AlertDialog ignored()
	{
		view.findViewById(R.id.imageButton2).performClick();
		// Menu item 1 opens the ignored cells.
		shadowOf(view).clickMenuItem(1);
		return dialog();
	}

	@Test
	public void ignoredCellIsNotRecordedUntilTakenOffTheList() throws Exception
	{
		open();
		assign(1, 1);
		assign(1, 3); // ignore 100: it leaves Home
		assertEquals(0, MyProfiles.locationList.get(0).cellCount);
		assertTrue(text(1, R.id.TextView02).endsWith(MyProfiles.getResourceString(R.string.dlg_cell_ignore)));
		cell(102);
		cell(100);
		assertEquals("7102", text(0, R.id.TextView01));

		AlertDialog dialog = ignored();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(0);
		// A second tap takes the row's mark off again, so OK removes nothing.
		shadowOf(dialog).clickOnItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		dialog = ignored();
		shadowOf(dialog).clickOnItem(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("100:7:46000", MyProfiles.getSettingString("szCellIgnoreList", ""));

		dialog = ignored();
		shadowOf(dialog).clickOnItem(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", MyProfiles.getSettingString("szCellIgnoreList", "x"));
		cell(100);
		assertEquals("7100", text(0, R.id.TextView01));
	}

	@Test
	public void recentCellsKeepTheLastTenNewestFirst() throws Exception
	{
		open();
		// 102 to 112 are eleven new cells after 100 and 101. Only the ten newest, 112 down to 103,
		// are kept.
		for (int cid = 102; cid <= 112; cid++)
			cell(cid);
		cell(111); // back to the one before, both outside any location: not recorded again
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("7112", text(0, R.id.TextView01));
		assertEquals("7103", text(9, R.id.TextView01));

		newProcess();
		open(); // still in 112: 100 and 101 come back as new cells
		assertEquals("7101", text(0, R.id.TextView01));
		assertEquals("7100", text(1, R.id.TextView01));
		assertEquals("7112", text(2, R.id.TextView01));
		// After the restart 101 and 100 are added again, pushing 104 and 103 out.
		assertEquals("7105", text(9, R.id.TextView01));
	}
}
