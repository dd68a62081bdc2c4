package com.caldetro.myprofiles.lite;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Home-screen widget showing the current profile; MyProfiles.updateWidget draws it whenever the
 * profile changes.
 */
public class AppWidget extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// A new widget may be placed before the service has loaded the profiles.
		if (MyProfiles.appContext == null)
			MyProfiles.appContext = context.getApplicationContext();
		// Both run before getProfileAt, so the current profile can be looked up even when the
		// widget starts the process.
		MyProfiles.openDatabase();
		MyProfiles.initialize(false);
		
		ProfileSettings profile = MyProfiles.getProfileAt(MyProfiles.currentProfile);
		MyProfiles.updateWidget(profile, profile.getIconBitmap());
	}
}
