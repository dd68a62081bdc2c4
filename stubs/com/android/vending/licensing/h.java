// Stand-in for the licensing library: the licence checker. It never reaches a licence server
// and always refuses: every check answers through the callback's refusal method, b(), posted
// on the handler it was given.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class h
{
	private final Handler handler;

	public h(Context context, String id, Handler handler, u policy, String key)
	{
		this.handler = handler;
	}

	public void a(final l callback)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				callback.b();
			}
		});
	}
}
