package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The command receiver ("MyProfiles.Cmd"). In root mode each command broadcast, with its extras
 * strName, strCmd, strArg and bShow, is handed to EventCmdService, which runs it as root off the
 * main thread. Without root mode the commands are dropped.
 */
final class EventCmd extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (MyProfiles.rootMode) {
			Intent service = new Intent(context, EventCmdService.class);
			// All extras are copied, so the service gets strName, strCmd, strArg and bShow
			// unchanged.
			service.putExtras(intent);
			context.startService(service);
		}
	}
}
