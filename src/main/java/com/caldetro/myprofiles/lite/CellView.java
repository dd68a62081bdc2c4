package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldetro.myprofiles.rules.ProfileScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells tab: lists the recent cells (the 10-slot ring MyProfiles.cellList), assigns a tapped
 * cell to a location or ignores it, and keeps the ignore list MyProfiles.cellIgnoreList (cell ids
 * separated by ";", saved as "szCellIgnoreList").
 */
public class CellView extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * The open screen, or null. The static refresh reaches the adapter through it.
	 */
	static Context context;

	private CellListAdapter adapter;

	// the tapped cell and the location it belongs to (locationGuid 0: none)
	ClassRecord selectedCell;
	Profile cellLocation;

	// the ignored-cells dialog
	List selectedCells;
	IconTextAdapter cellAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cell);
		context = this;
		ListView listView = (ListView) findViewById(R.id.listView1);
		adapter = new CellListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.imageButton2).setOnClickListener(new CellMenuClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared before the screen goes, so refresh does nothing afterwards.
		context = null;
		super.onDestroy();
	}

	/**
	 * Redraws the list; does nothing while the screen does not exist.
	 */
	static void refresh()
	{
		if (context != null)
			((CellView) context).adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the n-th most recent cell (0 = current), read from the ring the same way as
	 * CellListAdapter. A slot never filled gives an empty record (cid "", lastTime 0), never
	 * null.
	 */
	static ClassRecord getRecentCell(int n)
	{
		if (n >= MyProfiles.cellList.size())
			return new ClassRecord();

		int cellIndex;
		if (MyProfiles.cellList.size() >= 10)
		{
			cellIndex = MyProfiles.cellCurrent - 1 - n;
			if (cellIndex < 0)
				cellIndex += 10;
		}
		else
		{
			cellIndex = MyProfiles.cellList.size() - 1 - n;
		}
		return MyProfiles.cellList.get(cellIndex);
	}

	static boolean isIgnoredCell(ClassRecord cell)
	{
		// Both sides are wrapped in ';' so only a whole id matches. Example: "12" does not match
		// an entry "123".
		return (";" + MyProfiles.cellIgnoreList + ";").contains(";" + cell.cid + ";");
	}

	/**
	 * The cell id at row which of the ignored-cells dialog.
	 */
	static String getCellId(int which)
	{
		// Rows follow the same ';' split that fills the dialog, in list order.
		return MyProfiles.cellIgnoreList.split(";")[which];
	}

	/**
	 * The entry of view.selectedCells with the cell's id, or null.
	 */
	static ClassRecord findSelectedCell(CellView view, ClassRecord cell)
	{
		for (int i = 0; i < view.selectedCells.size(); i++)
		{
			if (((ClassRecord) view.selectedCells.get(i)).cid.equals(cell.cid))
				return (ClassRecord) view.selectedCells.get(i);
		}
		return null;
	}

	/**
	 * Takes the cell off the ignore list and saves the list.
	 */
	static void removeIgnoredCell(ClassRecord cell)
	{
		// Wrapping in ';' lets the first and last id be replaced like any other; the substring
		// drops the added ends. Example: removing b from "a;b" gives ";a;" and then "a". Removing
		// the only id gives ";" and then "", and the max keeps the end from going below the start.
		String list = (";" + MyProfiles.cellIgnoreList + ";").replace(";" + cell.cid + ";", ";");
		MyProfiles.cellIgnoreList = list.substring(1, Math.max(1, list.length() - 1));
		MyProfiles.saveSetting("szCellIgnoreList", MyProfiles.cellIgnoreList);
	}

	/**
	 * Puts the cell on the ignore list.
	 */
	static void addIgnoredCell(ClassRecord cell)
	{
		if (!isIgnoredCell(cell))
			MyProfiles.cellIgnoreList += (MyProfiles.cellIgnoreList.length() > 0 ? ";" : "") + cell.cid;
	}

	/**
	 * Saves the ignore list after the cell was put on it.
	 */
	static void saveIgnoreList(ClassRecord cell)
	{
		MyProfiles.saveSetting("szCellIgnoreList", MyProfiles.cellIgnoreList);
	}

	/**
	 * A tapped cell: choose "not near any location", one of the locations, or "ignored", as
	 * CellChoiceListener reads the rows.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// The position counts newest first, the same n that getRecentCell takes.
		selectedCell = getRecentCell(position);
		cellLocation = ProfileScheduler.findProfileForEvent(selectedCell);

		// Row 0 is "not near any location", rows 1 to n are the locations in locationList order,
		// and the last row is "ignored".
		String[] items = new String[MyProfiles.locationList.size() + 2];
		items[0] = MyProfiles.getResourceString(R.string.dlg_not_near_any_location);
		for (int i = 0; i < MyProfiles.locationList.size(); i++)
			items[i + 1] = MyProfiles.locationList.get(i).name;
		items[items.length - 1] = MyProfiles.getResourceString(R.string.dlg_cell_ignore);

		new AlertDialog.Builder(this)
				.setTitle(R.string.title_cell)
				.setItems(items, new CellChoiceListener(this))
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 0, R.string.menu_ignored_cells).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	/**
	 * The ignored cells; the cells marked in the dialog are taken off the list on OK.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// A new list is made on every open, so marks from an earlier dialog are dropped.
		selectedCells = new ArrayList();
		cellAdapter = new IconTextAdapter(this, null);
		cellAdapter.setDefaultIconResource(R.drawable.tab_cell);
		// An empty list would split into one empty id, so it gets no rows.
		if (MyProfiles.cellIgnoreList.length() > 0)
		{
			String[] cells = MyProfiles.cellIgnoreList.split(";");
			for (int i = 0; i < cells.length; i++)
				cellAdapter.addItemWithIcon(cells[i], null);
		}

		new AlertDialog.Builder(this)
				.setTitle(MyProfiles.getResourceString(R.string.menu_ignored_cells) + " - "
						+ MyProfiles.getResourceString(R.string.dlg_click_to_remove))
				.setSingleChoiceItems(cellAdapter, -1, new IgnoredCellToggleListener(this))
				.setPositiveButton(android.R.string.ok, new CellDeleteListener(this))
				.setNegativeButton(android.R.string.cancel, new CellCancelListener(this))
				.show();
		return true;
	}
}
