/*
 * Retries the default profile's volume settings once a second, ignoring the message contents,
 * until applyVolumeSettings returns true. It then clears soundEnabled and saves it under the key
 * profileId + "bIsSoundEnable"; removing queued 30000 messages first keeps one check pending.
 */
package com.caldetro.myprofiles.lite;

import android.os.Handler;
import android.os.Message;

final class SoundCheckHandler extends Handler
{
    @Override
    public final void handleMessage(android.os.Message msg)
    {
        super.handleMessage(msg);

        if (MyProfiles.defaultProfile.applyVolumeSettings() == false)
        {
            MyProfiles.soundCheckHandler.removeMessages(30000);

            Message duplicateMessage = MyProfiles.soundCheckHandler.obtainMessage(30000, 0);
            MyProfiles.soundCheckHandler.sendMessageDelayed(duplicateMessage, 1000);
        }
        else
        {
            MyProfiles.defaultProfile.soundEnabled = false;
            MyProfiles.saveSetting(MyProfiles.defaultProfile.profileId
                    + "bIsSoundEnable",
                    MyProfiles.defaultProfile.soundEnabled);
        }
    }
}
