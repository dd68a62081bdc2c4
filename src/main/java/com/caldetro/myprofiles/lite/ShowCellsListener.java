/*
 * Opens a dialog listing the location's cells, each shown as a shortened cell id with its
 * last-seen time. Tapping a row marks or unmarks it through CellToggleListener, OK removes the
 * marked cells through ConfirmListener, and Cancel does nothing. The listeners share state through
 * the LocationView fields cellsToRemove and cellAdapter.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.ArrayList;

final class ShowCellsListener implements View.OnClickListener {
	
	final LocationView view;
	
	ShowCellsListener(LocationView parent) {
		view = parent;
	}
	
	public void onClick(View v) {
		view.nameField.clearFocus();
		
		AlertDialog.Builder chooserBuilder = new AlertDialog.Builder(
				LocationView.context);
		chooserBuilder
				.setTitle(MyProfiles
						.getResourceString(R.string.dlg_cells_nearby_this_location)
						+ " - "
						+ MyProfiles
								.getResourceString(R.string.dlg_click_to_remove));

		// Both are recreated on every opening, so marks from an earlier dialog are dropped.
		view.cellsToRemove = new ArrayList();
		view.cellAdapter = new IconTextAdapter(LocationView.context, null);
		view.cellAdapter.setDefaultIcon(BitmapFactory.decodeResource(
				MyProfiles.appContext.getResources(),
				R.drawable.tab_cell));

		// The loop runs to cellCount, so cells must hold at least that many entries.
		for (int i = 0; i < view.location.cellCount; i++) {
			ClassRecord oRecord = view.location.cells.get(i);

			// keep the first two ":"-separated parts of the cell id and swap them
			String sCid;
			// The cid needs at least two colons, or indexOf returns -1 and substring throws.
			// Example: "A:B:C:D" becomes "A:B", then "B" followed by "A", giving "BA".
			sCid = oRecord.cid.substring(0, oRecord.cid.indexOf(":",
					oRecord.cid.indexOf(":") + 1));
			sCid = sCid.substring((sCid.indexOf(":") + 1), sCid
					.length())
					+ sCid.substring(0, sCid.indexOf(":"));
			sCid = sCid.replace(":", "");

			String sTime = MyProfiles.formatTime(oRecord.lastTime);

			view.cellAdapter.addItemWithSubtitle(sCid, sTime);
		}

		// -1 leaves no row preselected.
		chooserBuilder.setSingleChoiceItems(view.cellAdapter, -1,
				new CellToggleListener(this));
		chooserBuilder.setPositiveButton(
				android.R.string.ok, new ConfirmListener(this));
		chooserBuilder.setNegativeButton(
				android.R.string.cancel,
				new CancelListener(this));
		chooserBuilder.show();
	}
}
