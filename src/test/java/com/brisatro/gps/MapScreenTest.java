/*
 * Tests MapWindow, opened as the user does from the compass screen's Map button with the intent
 * MainWindow started, and the map fragment shown inside MainWindow. The tests check markers for
 * saved waypoints, the map type buttons, and the speed, altitude, distance and position text after
 * GPS updates. They also check the location alert and three ways to add a waypoint: at the current
 * fix, by a long press on the map, and by typed coordinates. Dialog helpers come from
 * WaypointTest.
 */
package com.brisatro.gps;

import static com.brisatro.gps.WaypointTest.newWaypointDialog;
import static com.brisatro.gps.WaypointTest.text;
import static com.brisatro.gps.WaypointTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.GlobalUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MapScreenTest extends AppTest {

	/** The compass screen's Map button, as the user opens the map */
	private MapWindow openMap() {
		MainWindow main = startMain();
		click(main.findViewById(R.id.btn_map));
		MapWindow map = Robolectric.buildActivity(MapWindow.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return map;
	}

	private static SupportMapFragment mapFragment(FragmentActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/**
	 * A fix at LAT, LON with speed in m/s and altitude in metres, for move.
	 */
	private static Location moving(float speed, double altitude) {
		Location location = location(LAT, LON);
		location.setSpeed(speed);
		location.setAltitude(altitude);
		return location;
	}

	@Test
	public void markersMapTypesAndTheTravelInfo() {
		saved(app, "A", LAT + 0.01, LON);
		saved(app, "B", LAT, LON + 0.01);
		fix(LAT, LON);
		MapWindow window = openMap();
		GoogleMap map = mapFragment(window).getMap();
		// There is one marker per saved waypoint, in saving order. A's snippet is its MGRS text,
		// where 0.01° north moves the northing from 11326 to 12436, and its hue is the 120 that
		// saved gives. The camera starts on the fix at zoom 15.
		assertEquals(2, map.getMarkers().size());
		Marker a = map.getMarkers().get(0);
		assertEquals("A", a.getTitle());
		assertEquals("18TWL8561812436", a.getSnippet());
		assertEquals(LAT + 0.01, a.getPosition().latitude, 0);
		assertEquals(120, a.getIcon().hue, 0);
		assertEquals(LAT, map.getCameraPosition().target.latitude, 0);
		assertEquals(15, map.getCameraPosition().zoom, 0);

		click(window.findViewById(R.id.radio_sat));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(window.findViewById(R.id.radio_hyp));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		click(window.findViewById(R.id.radio_map));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// By default 10 m/s shows as 10 * 3600 / 1609.344 = 22.37 mph, and 1523 m as 1.52 km.
		move(moving(10, 1523));
		View screen = window.getWindow().getDecorView();
		assertEquals("22.37 MPH", text(screen, R.id.speedValue));
		assertEquals("1.52 KM", text(screen, R.id.altitudeValue));
		assertEquals("Dist: 2.0km", text(screen, R.id.distanceValue));
		assertEquals("18TWL8563111326", text(screen, R.id.loc_name));
		// Reset zeroes the distance text, and back finishes the window.
		click(window.findViewById(R.id.btn_reset));
		assertEquals("0", text(screen, R.id.distanceValue));
		click(window.findViewById(R.id.btn_back));
		assertTrue(window.isFinishing());
	}

	@Test
	public void speedAltitudeUnitsAndTheLocationAlert() {
		// Both units are saved before the map opens. Speed unit 1 gives 10 m/s * 3.6 = 36.00 km/h,
		// and coordinate unit 12 gives degrees and minutes.
		GlobalUtils.setSpeedUnit(app, 1);
		GlobalUtils.setCoordinateUnit(app, 12);
		fix(LAT, LON);
		MapWindow window = openMap();
		View screen = window.getWindow().getDecorView();
		move(moving(10, 250));
		assertEquals("36.00 KMH", text(screen, R.id.speedValue));
		assertEquals("250.00 M", text(screen, R.id.altitudeValue));
		assertEquals("40°44.9'N 73°59.1'W", text(screen, R.id.loc_name));
		Location stopped = moving(0, 0);
		stopped.setLatitude(LAT + 0.001); // updates come after a metre at least
		move(stopped);
		// A zero speed and a zero altitude show without decimals.
		assertEquals("0 KMH", text(screen, R.id.speedValue));
		assertEquals("0 M", text(screen, R.id.altitudeValue));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// a fix but GPS off, then no fix at all
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// A new MapWindow with GPS off shows the alert even though a GPS fix is stored.
		Robolectric.buildActivity(MapWindow.class).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.reset();
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS back on but no stored fix the alert shows again, and the new waypoint button
		// gives a toast instead of a dialog.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		window = Robolectric.buildActivity(MapWindow.class).setup().get();
		assertEquals("Location Service is not detected. Press OK to activate Location Service!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(window.findViewById(R.id.btn_newWaypoint));
		assertEquals("Can't get the Current Location!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newWaypointByButtonLongPressAndGridInput() throws Exception {
		fix(LAT, LON);
		MapWindow window = openMap();
		GoogleMap map = mapFragment(window).getMap();

		// The first waypoint is taken at the current fix, then stored, listed and marked.
		Dialog dialog = newWaypointDialog(window.findViewById(R.id.btn_newWaypoint));
		type(dialog, R.id.comment, "Car");
		click(dialog.findViewById(R.id.alertPositiveButton));
		assertEquals("Car", WaypointTest.stored().get(0).title);
		assertEquals(LAT, GlobalUtils.waypoints.get(0).latitude, 0);
		assertEquals("Car", map.getMarkers().get(0).getTitle());

		// a finger held 100 px right of the centre, at zoom 15 and density 1
		View view = mapFragment(window).getView();
		long now = SystemClock.uptimeMillis();
		// A down with no up, held for one second of main looper time, is a long press; it asks for
		// confirmation before the waypoint dialog opens.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				view.getWidth() / 2f + 100, view.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof ConfirmDialog);
		click(confirm.findViewById(R.id.alertPositiveButton));
		dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.comment, "Pin");
		click(dialog.findViewById(R.id.alertPositiveButton));
		WayPoint pin = WaypointTest.stored().get(1);
		assertEquals(LAT, pin.latitude, 1e-6);
		// At zoom 15 the world is 256 * 2^15 = 8,388,608 px wide at density 1. So 100 px east is
		// 100 / 8,388,608 * 360 = 0.00429° of longitude, and the latitude stays at the centre's.
		assertEquals(LON + 100 / (256 * Math.pow(2, 15)) * 360, pin.longitude, 1e-6);
		assertEquals("Pin", map.getMarkers().get(1).getTitle());

		dialog = newWaypointDialog(window.findViewById(R.id.btn_newWaypoint));
		type(dialog, R.id.comment, "Far");
		// chkInput turns on typed input and radio_LatLon picks the latitude and longitude fields.
		// Saving moves the camera to the new point at zoom 15.
		click(dialog.findViewById(R.id.chkInput));
		click(dialog.findViewById(R.id.radio_LatLon));
		type(dialog, R.id.editLat, "51.5");
		type(dialog, R.id.editLon, "-0.12");
		click(dialog.findViewById(R.id.alertPositiveButton));
		assertEquals(51.5, map.getCameraPosition().target.latitude, 0);
		assertEquals(-0.12, map.getCameraPosition().target.longitude, 0);
		assertEquals(15, map.getCameraPosition().zoom, 0);
		assertEquals("Far", map.getMarkers().get(2).getTitle());
		assertEquals(3, WaypointTest.stored().size());
	}

	@Test
	public void mapFragmentInMainWindowOpensSetUpAndGoesBack() {
		fix(LAT, LON);
		MainWindow main = startMain();
		// Inside MainWindow the map shows the my-location layer without zoom controls. Back
		// restores the compass, without MapWindow's new waypoint button.
		assertTrue(main.setFragment(MainWnd_Fragment_MapView.MainWnd_Fragment_ID));
		ShadowLooper.idleMainLooper();
		GoogleMap map = mapFragment(main).getMap();
		assertTrue(map.isMyLocationEnabled());
		assertFalse(map.getUiSettings().isZoomControlsEnabled());

		click(main.findViewById(R.id.btn_back));
		assertNotNull(main.findViewById(R.id.compassView));
		assertNull(main.findViewById(R.id.btn_newWaypoint));
	}
}
