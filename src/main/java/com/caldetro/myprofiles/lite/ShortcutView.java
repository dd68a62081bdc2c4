package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The launcher's create-shortcut screen: lists the profiles, and ShortcutClickListener returns the
 * shortcut for the one picked.
 */
public class ShortcutView extends Activity implements DialogInterface.OnCancelListener
{
	/**
	 * Set on every create, so it holds the most recent instance.
	 */
	static Context context;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		// The launcher may start this screen before the service has loaded the profiles.
		if (MyProfiles.appContext == null)
			MyProfiles.appContext = getApplicationContext();
		MyProfiles.openDatabase();
		MyProfiles.initialize(false);
		
		// Rows are in list order, as ShortcutClickListener looks the profile up by row.
		IconTextAdapter adapter = new IconTextAdapter(this, null);
		// An empty profile list gives an empty dialog, which can only be cancelled.
		for (int i = 0; i < MyProfiles.profileList.size(); i++)
		{
			ProfileSettings settings = MyProfiles.getProfileAt(i);
			adapter.addItemWithIcon(settings.profileName, settings.getIconBitmap());
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_shortcut);
		builder.setAdapter(adapter, new ShortcutClickListener(this));
		builder.setOnCancelListener(this);
		builder.show();
	}
	
	
	/**
	 * No profile picked: the launcher gets no shortcut.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
