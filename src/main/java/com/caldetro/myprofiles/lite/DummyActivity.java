package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the profile shortcuts: has the service activate the profile given by "iProfileGUID"
 * and closes without showing anything.
 */
public class DummyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A shortcut may start the process before the service has loaded the profiles.
		if (MyProfiles.appContext == null)
			MyProfiles.appContext = getApplicationContext();
		MyProfiles.openDatabase();
		MyProfiles.initialize(false);
		
		// A missing extra looks up GUID 0.
		MyProfiles.scheduleProfileAlarm(MyProfiles.findProfileByGuid(getIntent().getIntExtra("iProfileGUID", 0)));
		// Finishes at once, so the shortcut leaves no window behind.
		finish();
	}
}
