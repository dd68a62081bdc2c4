/*
 * Toggles the cell at list index which in the view's selectedCells. If findSelectedCell finds a
 * record with that cid, the record is removed and the row icon cleared. Otherwise a new record
 * with that cid is added and the row shows the others_del icon.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;

final class IgnoredCellToggleListener implements DialogInterface.OnClickListener
{
	final CellView view;
	
	IgnoredCellToggleListener(CellView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ClassRecord conditionCell = new ClassRecord();
		
		conditionCell.cid = CellView.getCellId(which);
		
		ClassRecord deletedCell = CellView.findSelectedCell(view, conditionCell);
		
		if (deletedCell != null)
		{
			view.selectedCells.remove(deletedCell);
			view.cellAdapter.setItemIcon(which, null);
		}
		else
		{
			ClassRecord newCell = new ClassRecord();
			
			newCell.cid = CellView.getCellId(which);
			
			view.selectedCells.add(newCell);
			view.cellAdapter.setItemIcon(which, BitmapFactory.decodeResource(CellView.context.getResources(), R.drawable.others_del));
		}
	}
}
