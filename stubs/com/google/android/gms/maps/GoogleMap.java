/*
 * Stand-in for the Google Maps SDK, which is not served here and is not rebuilt (see README):
 * only the members that the app calls, keeping the state it sets. It draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;
	// Web Mercator: the whole world is 256 dp wide at zoom 0, twice that at each level
	private static final double WORLD_DP = 256;

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final UiSettings uiSettings = new UiSettings();
	private OnMapLongClickListener longClickListener;
	private boolean myLocationEnabled;

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, oldest first */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Moves the camera at once */
	public void animateCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** A long press dx, dy dp from the view's centre, which shows the camera's target */
	void longClick(float dx, float dy) {
		if (longClickListener == null)
			return;
		double world = WORLD_DP * Math.pow(2, camera.zoom);
		double longitude = camera.target.longitude + dx / world * 360;
		double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2)) - dy / world * 2 * Math.PI;
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
		longClickListener.onMapLongClick(new LatLng(latitude, longitude));
	}
}
