/*
 * When MyProfiles.rootMode is set, calls two RootTools methods on a background thread and ignores
 * any exception they throw. It then signals the owner's handler either way.
 */
package com.caldetro.myprofiles.lite;

final class RootToolsThread extends Thread
{
	final PerfGeneral owner;
	//-----------------------------------------------------------------------
	RootToolsThread(PerfGeneral owner)
	{
		this.owner = owner;
	}
	//-----------------------------------------------------------------------
	@Override
	public final void run()
	{
		if (MyProfiles.rootMode)
		{
			try
			{
				com.stericson.RootTools.j.b();
				com.stericson.RootTools.j.c();
			}
			catch (Exception x)
			{
			}
		}
		// Message 0 is sent whether root mode is on, off, or the calls failed.
		owner.handler.sendEmptyMessage(0);
	}
}
//===========================================================================
