package com.caldetro.myprofiles.lite;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Listens to the passive provider (and, as StartupHelper, to the network and GPS providers): each
 * new position becomes the last known location, and the location profiles are checked against it.
 */
class SettingsCache implements LocationListener {
	public final void onLocationChanged(Location location) {
		// Stored first so that the profile check that follows sees the new position.
		MyProfiles.lastLocation = location;
		CellLocationListener.selectLocationProfile();
	}

	public final void onProviderDisabled(String provider) {
	}

	public final void onProviderEnabled(String provider) {
	}

	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
