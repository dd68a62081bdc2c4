/*
 * Applies a choice from a cell dialog to the view's selected cell. Index 0 takes the cell out of
 * its location and off the ignore list. The last index (location count plus one) takes it out of
 * its location and adds it to the saved ignore list. Any index between puts the cell in location
 * which-1. Every branch then reruns the cell update and refreshes the cell, location and schedule
 * views.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class CellChoiceListener implements DialogInterface.OnClickListener
{
	final CellView view;
	
	CellChoiceListener(CellView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			// The cell is only removed from its current location when that location's locationGuid
			// is nonzero.
			if (view.cellLocation.locationGuid != 0)
				view.cellLocation.removeCell(view.selectedCell);
			
			view.selectedCell.cid.equals(CellView.getRecentCell(0).cid);
			CellView.removeIgnoredCell(view.selectedCell);
		}
		else if (which == MyProfiles.locationList.size() + 1)
		{
			if (view.cellLocation.locationGuid != 0)
				view.cellLocation.removeCell(view.selectedCell);
			
			CellView.addIgnoredCell(view.selectedCell);
			CellView.saveIgnoreList(view.selectedCell);
		}
		else
		{
			if (view.cellLocation.locationGuid == 0)
			{
				// Choice indexes are one ahead of locationList, so which 3 adds the cell to
				// location index 2.
				MyProfiles.locationList.get(which - 1).addCell(view.selectedCell);
			}
			else if (view.cellLocation.id != which - 1)
			{
				view.cellLocation.removeCell(view.selectedCell);
				MyProfiles.locationList.get(which - 1).addCell(view.selectedCell);
			}
			
			CellView.removeIgnoredCell(view.selectedCell);
		}
		
		CellLocationListener.onCellUpdate(null, true);
		CellView.refresh();
		LocationView.refresh();
		ScheduleView.refresh();
	}
}
