package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

//===========================================================================
final class EmptyClickListener implements DialogInterface.OnClickListener
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	EmptyClickListener(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
	}
}
//===========================================================================
