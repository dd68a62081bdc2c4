/*
 * Background thread that waits 300 ms, then finishes the given activity and broadcasts the
 * MyProfiles.CloseApp intent through the application context. An interrupted sleep just cuts the
 * wait short.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;

final class CloseAppThread extends Thread
{
	final TransparentActivity view;
	
	CloseAppThread(TransparentActivity v)
	{
		view = v;
	}
	

	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(300);
		}
		catch(InterruptedException ie)
		{
		}
		
		view.finish();
		
		MyProfiles.appContext.sendBroadcast(new Intent("MyProfiles.CloseApp"));
		
		view.finish();
	}
}
