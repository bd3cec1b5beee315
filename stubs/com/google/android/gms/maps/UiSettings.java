/*
 * Stand-in for the Google Maps SDK, which is not served here and is not rebuilt (see README):
 * only the members that the app calls, keeping the state it sets. It draws no map.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
