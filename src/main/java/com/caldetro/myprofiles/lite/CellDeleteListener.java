/*
 * Removes every cell collected in the view's selectedCells from the ignored-cell list, then
 * refreshes the cell view. With nothing selected it only refreshes.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class CellDeleteListener implements DialogInterface.OnClickListener
{
	final CellView view;
	
	CellDeleteListener(CellView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (view.selectedCells.size() > 0)
		{
			for (int i = 0; i < view.selectedCells.size(); i++)
				CellView.removeIgnoredCell((ClassRecord) view.selectedCells.get(i));
		}
		
		CellView.refresh();
	}
}
