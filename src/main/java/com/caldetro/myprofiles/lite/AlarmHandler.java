/*
 * Runs a two-step alarm handshake. Message 220 starts the profile service and polls until it runs.
 * Message 221 then releases the alarm's wake lock and broadcasts the alarm's schedule and profile
 * ids. Both steps post their follow-up messages through the EventAlarm's handler field.
 */
package com.caldetro.myprofiles.lite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AlarmHandler extends Handler {
    final EventAlarm alarm;

    AlarmHandler(EventAlarm alarm) {
        this.alarm = alarm;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 220) {
            // If the service is running, it is started again and step 221 follows after 100 ms. If
            // not, it is started and 220 checks again every 5 seconds.
            if (ProfileHelper.isServiceRunning()) {
                Intent serviceIntent = new Intent(MyProfiles.appContext, MyProfiles.class);
                MyProfiles.appContext.startService(serviceIntent);
                Message async = this.alarm.handler.obtainMessage(221);
                this.alarm.handler.sendMessageDelayed(async, 100L);
            } else {
                Intent serviceIntent = new Intent(MyProfiles.appContext, MyProfiles.class);
                MyProfiles.appContext.startService(serviceIntent);
                Message async = this.alarm.handler.obtainMessage(220);
                this.alarm.handler.sendMessageDelayed(async, 5000L);
            }
        } else if (msg.what == 221) {
            if (ProfileHelper.isServiceRunning()) {
                try {
                    // Release can throw, for example when the lock is no longer held; the
                    // broadcast still goes out.
                    this.alarm.wakeLock.release();
                } catch (Exception localException) {
                }
                Intent serviceIntent = new Intent(MyProfiles.appContext, MyProfiles.class);
                MyProfiles.appContext.startService(serviceIntent);
                Intent alarmBroadcast = new Intent("MyProfiles.HandleAlarm");
                alarmBroadcast.putExtra("iScheduleGUID", this.alarm.scheduleGuid);
                alarmBroadcast.putExtra("iProfileGUID", this.alarm.profileGuid);
                MyProfiles.appContext.sendBroadcast(alarmBroadcast);
            } else {
                // The service stopped between the two steps, so fall back to 220 to start it
                // again.
                Message async = this.alarm.handler.obtainMessage(220);
                this.alarm.handler.sendMessageDelayed(async, 100L);
            }
        }
    }
}
