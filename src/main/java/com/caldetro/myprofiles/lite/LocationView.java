package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The locations tab: lists MyProfiles.locationList, edits a location in a dialog (name, cells, map
 * position), adds locations, and from a row's long-press menu records or deletes one.
 */
public class LocationView extends Activity implements AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener
{
	/**
	 * Static so that refresh and the listeners reach the live screen. It is null while the screen
	 * does not exist.
	 */
	static Context context;
	/** True while the edited location is a new one, which cancelling removes again. */
	static boolean editing = false;

	private LocationListAdapter adapter;
	// the location the location menu acts on
	private int menuPosition = 0;

	// the location being edited and the editor's copies of its fields
	int position;
	Profile location;
	EditText nameField;
	TextView cellCountText;
	private Button mapButton;
	double latitude, longitude;
	int profileGuid, profileGuidEnd, stayTime;

	// the "cells nearby this location" dialog
	List cellsToRemove;
	IconTextAdapter cellAdapter;
	ClassRecord selectedCell;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location);
		context = this;
		ListView listView = (ListView) findViewById(R.id.listView1);
		adapter = new LocationListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.imageButton3).setOnClickListener(new ActionListener(this));
		findViewById(R.id.imageButton2).setOnClickListener(new OpenMenuListener(this));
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
		// Cleared before the activity goes, so static refresh calls stop touching a destroyed
		// screen.
		context = null;
		super.onDestroy();
	}

	/**
	 * Redraws the list; does nothing while the screen does not exist.
	 */
	static void refresh()
	{
		if (context != null)
			((LocationView) context).adapter.notifyDataSetChanged();
	}

	/**
	 * Called after a location was enabled or disabled from its row: position listening is updated
	 * for an enabled location, the current location is chosen again, then the list is redrawn.
	 */
	static void scanLocation(Profile location)
	{
		if (location.enabled)
			ProfileHelper.updateLocationListeners(true);
		CellLocationListener.selectLocationProfile();
		refresh();
	}

	/**
	 * The edit dialog is gone: a new location is no longer being edited. Safe to call twice.
	 */
	static void onDialogClosed()
	{
		editing = false;
	}

	/**
	 * Returns the removal mark of the given cell in the cells dialog, or null.
	 */
	LocationHolder getCellHolder(ClassRecord cell)
	{
		for (int i = 0; i < cellsToRemove.size(); i++)
		{
			LocationHolder holder = (LocationHolder) cellsToRemove.get(i);
			// This compares references, so a mark belongs to this exact record and not to another
			// with the same cell ID.
			if (holder.cell == cell)
				return holder;
		}
		return null;
	}

	/**
	 * Title-bar action: adds a new location and opens it in the editor.
	 */
	void performAction()
	{
		Profile p = new Profile();
		// The id is the index the location takes once appended, e.g. 3 when three locations exist.
		p.id = MyProfiles.locationList.size();
		// The counter is raised before use and saved below, so a restart continues from the last
		// GUID handed out.
		p.locationGuid = ++MyProfiles.locationGuidCount;
		p.saveLocation();
		MyProfiles.locationList.add(p);
		MyProfiles.locationCount = MyProfiles.locationList.size();
		MyProfiles.saveSetting("iLocationGUIDCount", MyProfiles.locationGuidCount);
		MyProfiles.saveSetting("iListLocationCount", MyProfiles.locationCount);
		refresh();
		// Set before the editor opens, so that cancelling it can remove the new, still empty
		// location.
		editing = true;
		editItem(p.id);
	}

	/**
	 * Opens the edit dialog of the location at the given row.
	 */
	void editItem(int position)
	{
		// The editor works on copies of these fields. onActivityResult changes only the copies,
		// not the location itself.
		this.position = position;
		location = MyProfiles.locationList.get(position);
		latitude = location.latitude;
		longitude = location.longitude;
		profileGuid = location.profileGuid;
		profileGuidEnd = location.profileGuidEnd;
		stayTime = location.stayTime;

		View v = LayoutInflater.from(this).inflate(R.layout.dlg_location, null);
		nameField = (EditText) v.findViewById(R.id.editText1);
		nameField.setText(location.name);
		cellCountText = (TextView) v.findViewById(R.id.button1);
		cellCountText.setText(location.cellCount + " " + MyProfiles.getResourceString(R.string.dlg_number)
				+ MyProfiles.getResourceString(R.string.dlg_cells_lower));
		cellCountText.setOnClickListener(new ShowCellsListener(this));
		mapButton = (Button) v.findViewById(R.id.button2);
		mapButton.setText(ProfileHelper.formatLatLon(latitude, longitude));
		mapButton.setOnClickListener(new MapLaunchListener(this));

		new AlertDialog.Builder(this)
				.setTitle(R.string.title_location)
				.setView(v)
				.setPositiveButton(android.R.string.ok, new LocationSaveListener(this))
				.setNegativeButton(android.R.string.cancel, new LocationDeleteListener(this))
				.setOnCancelListener(new LocationCancelListener(this))
				.show();
	}

	/**
	 * The position picked in MapView. Both its buttons answer RESULT_CANCELED, so the result code
	 * says nothing; 0,0 (cancel) keeps the edited position.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 0 is handled, and a null intent carries no position.
		if (requestCode == 0 && data != null)
		{
			double lat = data.getDoubleExtra("dLatitude", 0);
			double lon = data.getDoubleExtra("dLongitude", 0);
			// Because 0,0 stands for cancel, a pick of exactly latitude 0 and longitude 0 is
			// ignored as well. One non-zero coordinate is enough, e.g. 0 and 12.5 is taken.
			if ((lat != 0) || (lon != 0))
			{
				latitude = lat;
				longitude = lon;
				mapButton.setText(ProfileHelper.formatLatLon(latitude, longitude));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 0, R.string.menu_add_location).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The menu holds only the add item, so any item adds a location.
		performAction();
		return true;
	}

	// a long press opens the location menu for that row
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Kept for onClick, which the menu dialog calls after this returns.
		menuPosition = position;
		new AlertDialog.Builder(this)
				.setTitle(MyProfiles.locationList.get(position).name)
				.setItems(new CharSequence[] { getString(R.string.menu_record_location),
						getString(R.string.menu_delete_location) }, this)
				.show();
		// Returning true consumes the long press, so the row's item click does not fire as well.
		return true;
	}

	// location menu items: record (or stop recording), delete
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			MainView.showRecordDialog(this, MyProfiles.locationList.get(menuPosition));
		}
		else
		{
			// Arms the delete confirmation before its dialog shows.
			MainView.dialogShown = true;
			new AlertDialog.Builder(this)
					.setTitle(MyProfiles.locationList.get(menuPosition).name)
					.setMessage(R.string.des_delete_location)
					.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(2, menuPosition))
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}
}
