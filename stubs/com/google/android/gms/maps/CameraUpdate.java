/*
 * Stand-in for the Google Maps SDK, which is not served here and is not rebuilt (see README):
 * only the members that the app calls, keeping the state it sets. It draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: where to look and at what zoom */
public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
