/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.model.LatLng), with the
 * fields lite/MapView.java and its listeners read: latitude and longitude.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Unlike the real LatLng, latitude is not clamped and longitude is not wrapped.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
