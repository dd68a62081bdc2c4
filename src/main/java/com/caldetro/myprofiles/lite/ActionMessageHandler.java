/*
 * Switches profiles and then checks that the switch took hold, keyed on the message code. A code
 * below 1024 is a profile index whose settings are applied. That handling then posts delayed
 * follow-up codes: re-checks of volume (30000–30007), Wi-Fi (262144–262147) and Bluetooth
 * (327680–327683), a Wi-Fi re-enable (20001) and a mobile data restore (20002). Each re-check
 * posts its own code plus one until the setting holds or the range runs out. Any code outside
 * every range ends up in the last branch, which hides the TabView progress indicator. State is
 * shared through static MyProfiles fields: the profile list, the target Wi-Fi and Bluetooth states
 * and the last mobile data state.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

final class ActionMessageHandler extends Handler
{
    @Override
    public final void handleMessage(android.os.Message msg)
    {
        super.handleMessage(msg);

        // Calls setWifiEnabled(true) whenever Wi-Fi is in any state other than enabled, including
        // enabling or unknown; it is posted 4 seconds after a profile turns both airplane mode and
        // Wi-Fi on.
        if (msg.what == 20001)
        {
            WifiManager mWifi = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);

            if (mWifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
            {
                mWifi.setWifiEnabled(true);
            }
        }
        else if (msg.what == 20002)
        {
            // Sets mobile data to the value kept in MyProfiles.mobileLastState; it is posted after
            // a profile that turns Wi-Fi off while the hotspot is not on.
            TelephonyHelper telephonyHelper = new TelephonyHelper(MyProfiles.appContext);
            telephonyHelper.setDataConnectivity(MyProfiles.mobileLastState);
        }
        else if (msg.what >= 30000 && msg.what <= 30007)
        {
            // msg.obj must be an Integer index into MyProfiles.profileList; an index at or past
            // the list size leaves setting null, and the message is dropped.
            int index = (Integer) msg.obj;
            ProfileSettings setting = null;

            if (MyProfiles.profileList != null && index < MyProfiles.profileList.size())
                setting = MyProfiles.profileList.get(index);

            if (setting != null)
            {
                // Removes every queued volume code first, so at most one retry chain is pending.
                for (int i = 30000; i < 30008; i++)
                    MyProfiles.profileSwitchHandler.removeMessages(i);

                // The first two steps always reapply and advance, so volume is applied at least
                // three times about a second apart: at 30000, 30001 and 30002.
                if (msg.what <= 30001)
                {
                    setting.applyVolumeSettings();

                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1, index);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 1000);
                }
                else
                {
                    // From 30002 on, the chain advances only while applyVolumeSettings returns
                    // false; if 30007 also fails, 30008 matches no range and reaches the last
                    // branch.
                    if (setting.applyVolumeSettings() == false)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1, index);
                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 1000);
                    }
                }
            }
        }
        else if ((msg.what & 0x40000) == 262144 && msg.what <= 262147)
        {
            // Any code with bit 0x40000 set passes the mask, and the upper bound keeps this branch
            // to 262144–262147: at most four toggles 2 seconds apart, after which 262148 falls
            // through to the last branch.
            WifiManager mWifi = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);

            if (mWifi.getWifiState() != MyProfiles.targetWifiState)
            {
                mWifi.setWifiEnabled(MyProfiles.targetWifiState == WifiManager.WIFI_STATE_ENABLED ? true : false);

                Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1);
                MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
            }
        }
        else if ((msg.what & 0x50000) == 327680 && msg.what <= 327683)
        {
            // Uses the same retry pattern as Wi-Fi, checked against
            // MyProfiles.targetBluetoothState and limited to 327680–327683; getDefaultAdapter
            // returns null on a device without Bluetooth, and any exception ends the chain with no
            // retry.
            BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();

            try
            {
                if (mBluetooth.getState() != MyProfiles.targetBluetoothState)
                {
                    if (MyProfiles.targetBluetoothState == BluetoothAdapter.STATE_ON)
                        mBluetooth.enable();
                    else
                        mBluetooth.disable();

                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
                }
            }
            catch (Exception ex)
            {
            }
        }
        else if (msg.what < 1024)
        {
            // Here msg.what is the profile's position in MyProfiles.profileList.
            ProfileSettings setting = null;

            if (MyProfiles.profileList != null && msg.what < MyProfiles.profileList.size())
                setting = MyProfiles.profileList.get(msg.what);

            if (setting != null)
            {
                // A 30-second partial wake lock keeps the CPU running while airplane mode changes;
                // an acquire with a timeout releases itself, and failing to get the lock does not
                // stop the switch.
                if (setting.airplaneState.equals("default") == false)
                {
                    try
                    {
                        PowerManager pm = (PowerManager) MyProfiles.appContext.getSystemService(Context.POWER_SERVICE);
                        WakeLock wlock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyProfiles.Airplane");
                        wlock.acquire(30000);
                    }
                    catch (Exception e1)
                    {
                    }
                }

                setting.applyAllSettings();

                // Without an airplane change, Wi-Fi and Bluetooth are verified 2 seconds later,
                // but only when applyWifi or applyBluetooth return true; removing all four codes
                // of a chain first restarts it from its first attempt.
                if (setting.airplaneState.equals("default") == true)
                {
                    if (setting.applyWifi() == true)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(262144);

                        MyProfiles.profileSwitchHandler.removeMessages(262144);
                        MyProfiles.profileSwitchHandler.removeMessages(262145);
                        MyProfiles.profileSwitchHandler.removeMessages(262146);
                        MyProfiles.profileSwitchHandler.removeMessages(262147);

                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
                    }

                    if (setting.applyBluetooth() == true)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(327680);

                        MyProfiles.profileSwitchHandler.removeMessages(327680);
                        MyProfiles.profileSwitchHandler.removeMessages(327681);
                        MyProfiles.profileSwitchHandler.removeMessages(327682);
                        MyProfiles.profileSwitchHandler.removeMessages(327683);

                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
                    }
                }
                else
                {
                    // When airplane mode is switched, the checks wait 5 seconds instead of 2 and
                    // run for any non-default Wi-Fi or Bluetooth state, without consulting
                    // applyWifi or applyBluetooth.
                    if (setting.wifiState.equals("default") == false)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(262144);

                        MyProfiles.profileSwitchHandler.removeMessages(262144);
                        MyProfiles.profileSwitchHandler.removeMessages(262145);
                        MyProfiles.profileSwitchHandler.removeMessages(262146);
                        MyProfiles.profileSwitchHandler.removeMessages(262147);

                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 5000);
                    }

                    if (setting.bluetoothState.equals("default") == false)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(327680);

                        MyProfiles.profileSwitchHandler.removeMessages(327680);
                        MyProfiles.profileSwitchHandler.removeMessages(327681);
                        MyProfiles.profileSwitchHandler.removeMessages(327682);
                        MyProfiles.profileSwitchHandler.removeMessages(327683);

                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 5000);
                    }
                }

                if (setting.soundEnabled == true)
                {
                    // Starts a fresh volume chain with the profile id as msg.obj, which the volume
                    // branch reads as an index into profileList.
                    for (int i = 30000; i < 30008; i++)
                        MyProfiles.profileSwitchHandler.removeMessages(i);

                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(30000, setting.profileId);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 1000);
                }

                // Only when the hotspot is not on: Wi-Fi on plus airplane on posts 20001 to turn
                // Wi-Fi back on after 4 seconds, and Wi-Fi off posts 20002 to restore mobile data.
                if (setting.wifiState.equals("on") == true && setting.wifiApState.equals("on") == false)
                {
                    if (setting.airplaneState.equals("on") == true)
                    {
                        Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(20001);
                        MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 4000);
                    }
                }
                else if ((setting.wifiState.equals("off") == true) && (setting.wifiApState.equals("on") == false))
                {
                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(20002);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 4000);
                }

                // Code msg.what + 1024 matches no branch, so it only hides the progress indicator
                // 2 seconds later; profile 3, for example, posts 1027. Without an airplane or
                // mobile change, the indicator is hidden at once.
                if (setting.airplaneState.equals("default") == false)
                {
                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1024);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
                }
                else if (setting.mobileState.equals("default") == false)
                {
                    Message duplicateMessage = MyProfiles.profileSwitchHandler.obtainMessage(msg.what + 1024);
                    MyProfiles.profileSwitchHandler.sendMessageDelayed(duplicateMessage, 2000);
                }
                else
                {
                    if (TabView.instance != null)
                        ((Activity) TabView.instance).setProgressBarIndeterminateVisibility(false);
                }
            }
        }
        else
        {
            // Reached by unmatched codes, including the end of each retry chain; the indicator is
            // touched only if TabView.instance is set.
            if (TabView.instance != null)
                ((Activity) TabView.instance).setProgressBarIndeterminateVisibility(false);
        }
    }
}
