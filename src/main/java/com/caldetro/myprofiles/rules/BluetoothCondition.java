/*
 * Holds while a chosen Bluetooth device is listed in EventBluetooth.connectedDeviceNames and the
 * rule's time window is open; with "any", any connected device counts.
 */
package com.caldetro.myprofiles.rules;

import com.caldetro.myprofiles.lite.EventBluetooth;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.R;

public final class BluetoothCondition extends ProfileRule {

	@Override
	public final String getTypeTitle() {
		return conditionString.equals("any") ? MyProfiles.getResourceString(R.string.dlg_any_bt_device) : conditionString.length() > 0 ? conditionString : "";
	}

	/**
	 * With the list "Car;Headset;", "Headset" matches through ";Headset;" and "Car" through the
	 * prefix test, but "Head" matches neither, since a name must be followed by ';'.
	 */
	@Override
	public final boolean isConditionMet() {
		// connected devices are kept as a ';'-separated list
		return (conditionString.equals("any") && EventBluetooth.connectedDeviceNames.length() > 0 ||
				EventBluetooth.connectedDeviceNames.startsWith(conditionString + ";") ||
				EventBluetooth.connectedDeviceNames.contains(";" + conditionString + ";")) && ProfileScheduler.isActiveNow(this);
	}

}
