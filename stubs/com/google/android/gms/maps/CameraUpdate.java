/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.CameraUpdate): a camera
 * move to a target, as made by CameraUpdateFactory.newLatLng.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
