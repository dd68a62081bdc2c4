/*
 * Stand-in for the Play-services maps library (com.google.android.gms.maps.GoogleMap), which no
 * registry serves. It draws no map: it only keeps the camera position, under the member names that
 * lite/MapView.java and its listeners call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));

	/** Moves the camera. */
	public final void moveCamera(CameraUpdate update) {
		// Only the target is kept; the real camera also keeps zoom.
		cameraPosition = new CameraPosition(update.target);
	}

	/** The current camera position. */
	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Called by MapView.onResume; without a real map there is nothing to do. */
	public final void c() {
	}
}
