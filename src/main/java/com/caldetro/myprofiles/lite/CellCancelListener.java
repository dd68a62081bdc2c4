/*
 * Dialog click handler that keeps a CellView reference but does nothing when clicked.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class CellCancelListener implements DialogInterface.OnClickListener
{
	final CellView view;
	
	CellCancelListener(CellView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
