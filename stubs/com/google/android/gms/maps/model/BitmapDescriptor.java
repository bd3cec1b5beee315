/*
 * Stand-in for the Google Maps SDK, which is not served here and is not rebuilt (see README):
 * only the members that the app calls, keeping the state it sets. It draws no map.
 */
package com.google.android.gms.maps.model;

/** A marker's look: the hue of the default marker */
public final class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
