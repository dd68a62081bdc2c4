/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.model.CameraPosition):
 * field target is the camera target, as MapConfirmListener reads it.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
