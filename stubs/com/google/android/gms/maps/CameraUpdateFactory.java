/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.CameraUpdateFactory):
 * only the factory lite/MapView.java calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}
