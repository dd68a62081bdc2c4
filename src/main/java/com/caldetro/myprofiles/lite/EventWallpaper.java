package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the current profile's wallpaper when applyAllSettings asks for it with
 * "MyProfiles.Change.Wallpaper".
 */
final class EventWallpaper extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		MyProfiles.getProfileAt(MyProfiles.currentProfile).applyWallpaper();
	}
}
