/*
 * On each ACL broadcast the device's name is added to or taken from the shared name string, and
 * the rules are evaluated afterwards even when no name could be read.
 */
package com.caldetro.myprofiles.lite;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the names of the connected Bluetooth devices that BluetoothCondition reads.
 */
public final class EventBluetooth extends BroadcastReceiver {
	/** ";"-terminated names, e.g. "Car;Watch;". */
	public static String connectedDeviceNames = "";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String deviceName = null;
		try {
			// A missing device or a failing read leaves deviceName null, so the list stays
			// unchanged.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			deviceName = device.getName();
		} catch (Exception e) {
		}

		if (deviceName != null && deviceName.length() > 0) {
			// Matching with ";" on both sides keeps "Car" from matching a listed "MyCar;".
			boolean listed = connectedDeviceNames.startsWith(deviceName + ";")
					|| connectedDeviceNames.contains(";" + deviceName + ";");
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
				if (!listed) {
					connectedDeviceNames = connectedDeviceNames + deviceName + ";";
				}
			} else if (listed) {
				// The leading ";" lets the first name match like the others: ";Car;Watch;" minus
				// Car gives ";Watch;", then "Watch;".
				connectedDeviceNames = (";" + connectedDeviceNames).replace(";" + deviceName + ";", ";").substring(1);
			}
		}

		ProfileScheduler.updateProfiles();
	}
}
