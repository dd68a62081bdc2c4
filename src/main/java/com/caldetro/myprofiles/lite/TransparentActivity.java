package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible screen that closes the app: CloseAppThread finishes it and tells the other screens
 * to close.
 */
public class TransparentActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The closing work runs on its own thread, off the main thread.
		new CloseAppThread(this).start();
	}
}
