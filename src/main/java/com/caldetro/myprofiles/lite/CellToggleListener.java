/*
 * Toggles a cell in and out of the removal set when its row is tapped in the cells dialog, and
 * shows a delete icon on marked rows.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

    // marks or unmarks the clicked cell for removal
final class CellToggleListener implements DialogInterface.OnClickListener {
	
	final ShowCellsListener owner;
	
	CellToggleListener(ShowCellsListener pOwner) {
		owner = pOwner;
	}
	
	public void onClick(DialogInterface dialog,
			int which) {
		// The row index is used directly as an index into location.cells, because
		// ShowCellsListener adds one row per cell in list order.
		owner.view.selectedCell = owner.view.location.cells.get(which);
		LocationHolder oHolder = owner.view.getCellHolder(owner.view.selectedCell);
		// If getCellHolder returns a holder, that holder is taken out of cellsToRemove and the row
		// icon is set to null, which makes the adapter show its default icon. Otherwise a new
		// holder is added.
		if (oHolder != null) {
			owner.view.cellsToRemove.remove(oHolder);
			// The row is addressed by the cell's index field, which Profile keeps equal to its
			// list position.
			owner.view.cellAdapter.setItemIcon(owner.view.selectedCell.index, null);
		} else {
			oHolder = new LocationHolder(owner.view);
			oHolder.location = owner.view.location;
			oHolder.cell = owner.view.selectedCell;
			owner.view.cellsToRemove.add(oHolder);
			owner.view.cellAdapter.setItemIcon(owner.view.selectedCell.index,
					BitmapFactory.decodeResource(
							LocationView.context.getResources(),
							R.drawable.others_del));
		}
	}
	
};
