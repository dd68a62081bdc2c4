/*
 * Handles any message by rerunning ProfileScheduler.updateProfiles, but only while the service is
 * running; serviceRunning stays false during the update, so code checking the flag sees the
 * service as not running.
 */
package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;

import com.caldetro.myprofiles.rules.ProfileScheduler;

final class RefreshHandler extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        if (MyProfiles.serviceRunning == true)
        {
            MyProfiles.serviceRunning = false;

            ProfileScheduler.updateProfiles();

            MyProfiles.serviceRunning = true;
        }
    }
}
