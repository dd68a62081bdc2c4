/*
 * Keeps the proxy for each Bluetooth profile as it connects. It also merges the names of that
 * profile's connected devices into EventBluetooth.connectedDeviceNames, a list in which every name
 * ends in a semicolon.
 */
package com.caldetro.myprofiles.lite;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

public final class BluetoothServiceListener implements android.bluetooth.BluetoothProfile.ServiceListener {
    public static BluetoothProfile headsetProfile, a2dpProfile, healthProfile;

    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        switch (profile) {
            case BluetoothProfile.HEALTH:
                healthProfile = proxy;
                break;
            case BluetoothProfile.HEADSET:
                headsetProfile = proxy;
                break;
            case BluetoothProfile.A2DP:
                a2dpProfile = proxy;
                break;
        }
        String deviceList = "";
        // Example: with "Car;Headset;", Headset matches ";Headset;" and Car matches the prefix
        // "Car;". Only a new name such as Watch is appended, giving "Car;Headset;Watch;".
        for (BluetoothDevice device : proxy.getConnectedDevices()) {
            try {
                // If getName throws, deviceList keeps the previous device's name, and the checks
                // below then find it already listed.
                deviceList = device.getName();
            } catch (Exception localException) {
            }
            if ((deviceList != null) && (deviceList.length() > 0))
                if (!EventBluetooth.connectedDeviceNames.startsWith(deviceList + ";")) {
                    if (EventBluetooth.connectedDeviceNames.contains(";" + deviceList
                            + ";"))
                        continue;
                    EventBluetooth.connectedDeviceNames = EventBluetooth.connectedDeviceNames + deviceList + ";";
                }
        }
    }

    public final void onServiceDisconnected(int profile) {
    }
}
