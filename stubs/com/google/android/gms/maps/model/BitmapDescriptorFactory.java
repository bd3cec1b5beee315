/*
 * Stand-in for the Google Maps SDK, which is not served here and is not rebuilt (see README):
 * only the members that the app calls, keeping the state it sets. It draws no map.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
