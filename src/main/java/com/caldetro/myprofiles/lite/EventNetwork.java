package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * Keeps the name of the connected Wi-Fi network that WifiCondition reads; empty when not on Wi-Fi.
 */
public final class EventNetwork extends BroadcastReceiver {
	public static String networkName = "";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Starts empty, so a state that is not connected, or not Wi-Fi, clears the last name.
		String name = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected active network of type Wi-Fi counts; mobile data leaves the name empty.
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// Quotes are stripped, as the rule editor stores the SSID.
			if (wifiInfo != null && wifiInfo.getSSID() != null) {
				name = wifiInfo.getSSID().replace("\"", "");
			}
		}
		networkName = name;

		ProfileScheduler.updateProfiles();
	}
}
