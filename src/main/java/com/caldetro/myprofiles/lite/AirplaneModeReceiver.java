/*
 * On each broadcast, when the system airplane-mode setting reads 0, queues message 8888 on the
 * shared ProfileApplyHandler two seconds later, so the current profile's radio switches are
 * applied again.
 */
package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

final class AirplaneModeReceiver extends BroadcastReceiver {
    static Handler applyHandler = new ProfileApplyHandler();

    public final void onReceive(Context context, Intent intent) {
        Message async = applyHandler.obtainMessage(8888);
        if (Settings.System.getInt(MyProfiles.appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0)
            applyHandler.sendMessageDelayed(async, 2000L);
    }
}
