/*
 * On message 8888, applies the current profile's APN state through ApnController, then its Wi-Fi
 * and Bluetooth switches. Each switch set to "on" or "off" is changed only when its state differs,
 * then read again. If it is not yet in the wanted state, another 8888 is posted on the shared
 * AirplaneModeReceiver.applyHandler for two seconds later, which applies the whole profile again.
 * Any other setting, including "default", leaves that switch alone.
 */
package com.caldetro.myprofiles.lite;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

final class ProfileApplyHandler extends Handler {
    public final void handleMessage(Message msg) {
        // Nothing is applied when currentProfile is 1000 or is not an index of profileList.
        if ((msg.what == 8888)
                && (MyProfiles.currentProfile != 1000)
                && (MyProfiles.currentProfile < MyProfiles.profileList.size())) {
            // The profile is read fresh on every message, so a profile change between retries
            // applies the new settings.
            ProfileSettings profile = MyProfiles.getProfileAt(MyProfiles.currentProfile);
            if (!profile.apnState.equals("default")) {
                ApnController apnController = new ApnController(MyProfiles.appContext);
                if (profile.apnState.equals("on")) {
                    if (!apnController.isApnEnabled())
                        apnController.setApnEnabled(true);
                    // The state is read right after the request, so a change still in progress
                    // reads as not done and schedules a retry.
                    if (!apnController.isApnEnabled()) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                } else if (profile.apnState.equals("off")) {
                    if (apnController.isApnEnabled())
                        apnController.setApnEnabled(false);
                    if (apnController.isApnEnabled()) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                }
            }

            if (!profile.wifiState.equals("default")) {
                WifiManager wifiManager = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);
                if (profile.wifiState.equals("on")) {
                    // WIFI_STATE_ENABLING is not ENABLED, so a switch that is still turning on
                    // triggers a retry every 2 seconds until it reports ENABLED.
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
                        wifiManager.setWifiEnabled(true);
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                } else if (profile.wifiState.equals("off")) {
                    // Any state other than DISABLED, including DISABLING or UNKNOWN, triggers
                    // another disable request and a retry.
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED)
                        wifiManager.setWifiEnabled(false);
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                }
            }

            // A device without Bluetooth has no default adapter.
            if (!profile.bluetoothState.equals("default") && BluetoothAdapter.getDefaultAdapter() != null) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (profile.bluetoothState.equals("on")) {
                    // 12 is BluetoothAdapter.STATE_ON and 10 is STATE_OFF.
                    if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
                        bluetoothAdapter.enable();
                    // Each unsettled switch posts its own message, so one pass can queue up to
                    // three retries, and each retry applies all the switches again.
                    if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                } else if (profile.bluetoothState.equals("off")) {
                    if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF)
                        bluetoothAdapter.disable();
                    if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                        Message async = AirplaneModeReceiver.applyHandler.obtainMessage(8888);
                        AirplaneModeReceiver.applyHandler.sendMessageDelayed(async, 2000L);
                    }
                }
            }
        }
    }
}
