/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.model.LatLng), under the
 * (obfuscated) field names lite/MapView.java and its listeners read: b = latitude, c = longitude.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double b;
	public final double c;

	public LatLng(double latitude, double longitude) {
		b = latitude;
		c = longitude;
	}
}
