package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the wallpaper of the profile that asked for it (a hidden one too) when applyAllSettings
 * sends "MyProfiles.Change.Wallpaper".
 */
final class EventWallpaper extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra looks up GUID 0. The wallpaper is set for that profile even when it is
		// not the current one.
		MyProfiles.findProfileByGuid(intent.getIntExtra("iProfileGUID", 0)).applyWallpaper();
	}
}
