/*
 * Builds a home-screen shortcut result for the profile at index which. The shortcut intent opens
 * DummyActivity with the profile's GUID under iProfileGUID and is labelled with the profile name.
 * The view returns it with RESULT_OK and finishes. Any exception is swallowed.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class ShortcutClickListener implements DialogInterface.OnClickListener
{
	final ShortcutView view;
	
	ShortcutClickListener(ShortcutView v)
	{
		view = v;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			ProfileSettings profile = MyProfiles.getProfileAt(which);
			
			Intent toggleIntent = new Intent(Intent.ACTION_VIEW);
			
			toggleIntent.setClassName(MyProfiles.appContext, DummyActivity.class.getName());
			toggleIntent.putExtra("iProfileGUID", profile.profileGuid);
			
			Intent shortcutIntent = new Intent();
			
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, toggleIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile.profileName);
			
			int shortcutIcon;
			
			// Profiles whose iconId is zero or negative fall back to the app icon.
			if (profile.iconId > 0)
				shortcutIcon = profile.iconId;
			else
				shortcutIcon = R.drawable.icon;
			
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ShortcutView.context, shortcutIcon));
			
			view.setResult(Activity.RESULT_OK, shortcutIntent);
			view.finish();
			
			// For package names longer than 24 characters, a paid-only toast follows the finished
			// shortcut.
			if (MyProfiles.packageName.length() > 24)
				MyProfiles.showToast(MyProfiles.getResourceString(R.string.des_paid_only), Toast.LENGTH_SHORT, false, null);
		}
		catch (Exception exception)
		{
		}
	}
}
