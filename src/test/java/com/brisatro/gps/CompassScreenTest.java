/*
 * Drives MainWindow's compass screen through the shadow device and checks what it shows. It covers
 * the dial size and the heading in degrees and mils, the close when there is no magnetometer, the
 * position in each coordinate format, and the location alert. It also covers the selected
 * waypoint's distance in each unit, the heading lock, and the stop of GPS updates on the home key.
 * Each test sets up fixes, providers and waypoints first, then starts MainWindow.
 */
package com.brisatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.brisatro.gps.util.GlobalUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CompassScreenTest extends AppTest {

	private static String text(MainWindow main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void sensorReadingsTurnTheDialAndShowTheHeading() {
		MainWindow main = startMain();
		CompassView dial = compass(main).compassView;
		int height = main.findViewById(R.id.layout_compass).getHeight();
		// The dial is the smaller of the screen width and the compass layout's height, less 80 px.
		assertEquals(Math.min(main.getResources().getDisplayMetrics().widthPixels, height) - 80, dial.getWidth());
		reading(-30, 0);
		// This reading shows as a heading of 90° in the text, while the dial turns the other way,
		// to -90.
		assertEquals("90°", text(main, R.id.angle_view));
		assertEquals(-90, dial.alpha, 0.01);

		// Unit 1 is mils, 6400 to the circle, so 90 / 360 * 6400 = 1600. A new reading is sent so
		// the text is written again in that unit.
		GlobalUtils.setCompassUnit(main, 1);
		reading(-30, 0);
		assertEquals("1600", text(main, R.id.angle_view));
	}

	@Test
	public void deviceWithoutMagnetometerShowsToastAndCloses() {
		shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		MainWindow main = startMain();
		assertEquals("This device does not have the ability to measure magnetic fields.", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void positionShowsInTheChosenFormatAndReloadReadsItAgain() {
		fix(LAT, LON);
		MainWindow main = startMain();
		assertEquals("18TWL8563111326", text(main, R.id.txt_loc_name));

		// Pairs by index with formats. Units 1 and 2 cut MGRS to 10 m and 100 m, 4 leaves out zone
		// and square, and 8 keeps zone and band only. Units 11 to 13 are degrees, degrees and
		// minutes, and degrees, minutes and seconds. For 40.748440: 0.74844 * 60 = 44.9064', and
		// 0.9064 * 60 = 54.4".
		String[] expected = { "18TWL85631132", "18TWL856113", "8563111326", "18T", "40.75°N 73.99°W",
				"40°44.9'N 73°59.1'W", "40°44'54.4\"N 73°59'8.4\"W" };
		int[] formats = { 1, 2, 4, 8, 11, 12, 13 };
		for (int i = 0; i < formats.length; i++) {
			GlobalUtils.setCoordinateUnit(main, formats[i]);
			// Reload reads the stored fix again and writes it in the unit just saved.
			click(main.findViewById(R.id.reload));
			assertEquals(expected[i], text(main, R.id.txt_loc_name));
		}
		fix(-33.856784, 151.215297);
		click(main.findViewById(R.id.reload));
		// South and east show as letters, not signs: 0.856784 * 60 = 51.407', then 0.407 * 60 =
		// 24.4".
		assertEquals("33°51'24.4\"S 151°12'55.1\"E", text(main, R.id.txt_loc_name));
	}

	@Test
	public void locationAlertWithoutProviderOrWithoutFixAndGps() {
		// With all three providers off the alert shows, and its OK button opens the location
		// source settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		MainWindow main = startMain();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location Service is not detected. Press OK to activate Location Service!",
				shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// a provider but GPS off and no fix: the alert again; a stored fix is enough
		ShadowAlertDialog.reset();
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		startMain();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.reset();
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LAT, LON));
		startMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void selectedWaypointAndGpsUpdates() {
		saved(app, "Home", LAT + 0.01, LON);
		fix(LAT, LON);
		MainWindow main = startMain();
		assertEquals("Point1:  Home", text(main, R.id.txt_point));
		// Home lies 0.01° north, about 1.1 km, so its bearing theta is 0.
		assertEquals("Dist: 1.1km", text(main, R.id.txt_distance));
		assertEquals(0, GlobalUtils.waypoints.get(0).theta, 0.01);

		// Halfway there, 555.2 m are left, and the MGRS northing moves from 11326 to 11881.
		move(location(LAT + 0.005, LON));
		assertEquals("Dist: 555.2m", text(main, R.id.txt_distance));
		assertEquals("18TWL8562411881", text(main, R.id.txt_loc_name));
	}

	@Test
	public void distanceUnitsChangeAtTheirThresholds() {
		saved(app, "Far", LAT, LON);
		MainWindow main = startMain(); // GPS on, no fix yet
		assertEquals("Point1:  Far", text(main, R.id.txt_point));
		MainWnd_Fragment_CompassView compass = compass(main);
		// For each distance unit, at picks the metres to try, one on either side of each change.
		// Metric goes to km at 1000 m and to Mm at 1000 km. Imperial shows 1609.3 m as 5279.9 ft
		// and 1609.4 m as a mile. Nautical keeps 1851.9 m in metres and gives 1852 m as one
		// nautical mile.
		float[] metres = { 999.9f, 1000, 999999, 1000000, 1609.3f, 1609.4f, 1609400, 1851.9f, 1852, 1852100 };
		String[] metric = { "Dist: 999.9m", "Dist: 1.0km", "Dist: 1000.0km", "Dist: 1.0Mm" };
		String[] imperial = { "Dist: 5279.9ft", "Dist:1.0mi", "Dist:1.0kmi" };
		String[] nautical = { "Dist:1851.9m", "Dist:1.0nm", "Dist:1.0knm" };
		String[][] units = { metric, imperial, nautical };
		int[][] at = { { 0, 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } };
		for (int unit = 0; unit < 3; unit++) {
			GlobalUtils.setDistanceUnit(main, unit);
			for (int i = 0; i < at[unit].length; i++) {
				// No fix is given, so the distance is set on the waypoint and showDistance is
				// called by hand.
				GlobalUtils.waypoints.get(0).meter = metres[at[unit][i]];
				compass.showDistance(0);
				assertEquals(units[unit][i], text(main, R.id.txt_distance));
			}
		}
	}

	@Test
	public void lockShowsAndHidesTheBarAtTheLockedHeading() {
		MainWindow main = startMain();
		reading(-30, 0);
		CompassView dial = compass(main).compassView;
		click(main.findViewById(R.id.lock_checkBox));
		assertTrue(dial.mDraw);
		// Locking keeps the heading at that moment, 90°, as the bar's delta; a second click hides
		// the bar.
		assertEquals(90, dial.delta, 0.01);
		click(main.findViewById(R.id.lock_checkBox));
		assertFalse(dial.mDraw);
	}

	@Test
	public void homeKeyStopsGpsUpdates() {
		fix(LAT, LON);
		MainWindow main = startMain();
		MainWnd_Fragment_CompassView compass = compass(main);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(compass));
		// Android sends this broadcast when the home key closes system dialogs; after it, the
		// compass fragment is no longer a location listener.
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(compass));
	}
}
