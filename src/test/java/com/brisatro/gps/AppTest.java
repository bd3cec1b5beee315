/*
 * Base of the Robolectric tests. Before each test it resets the static state the app keeps across
 * activities. It then gives the shadow device an accelerometer, a magnetometer, and location
 * services with no fix. Helpers play the device's part: fix stores a last known GPS location, move
 * delivers a live update, reading sends one sample of each sensor, and saved writes a waypoint.
 * The calls that shape what the app finds at start, fix and saved, go before startMain.
 */
package com.brisatro.gps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.DatabaseManager;
import com.brisatro.gps.util.GlobalUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/** The device of every test: both compass sensors, GPS on, no fix until a test gives one. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final double LAT = 40.748440, LON = -73.985664;

	Context app;
	SensorManager sensors;
	LocationManager locations;

	@Before
	public void device() {
		// Static fields outlive a test in the same process, so the waypoint list, the selection
		// and the dial angles start again from empty and zero.
		GlobalUtils.waypoints.clear();
		MainWnd_Fragment_CompassView.selected = 0;
		MainWnd_Fragment_CompassView.alpha = 0;
		MainWnd_Fragment_CompassView.compassHeight = 0;
		app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		addSensor(Sensor.TYPE_ACCELEROMETER);
		addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	void addSensor(int type) {
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
	}

	static Location location(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	void fix(double lat, double lon) {
		// Stored as the GPS last known location and not sent to listeners, so tests call it before
		// startMain or before a reload click.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lon));
	}

	/** A GPS update; the app asks for one a second at most */
	void move(Location location) {
		shadowOf(locations).simulateLocation(location);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Sends one reading of each compass sensor: gravity straight down, the field as given */
	void reading(float fieldX, float fieldY) {
		// With gravity along z and a field of (-30, 0, -40), CompassScreenTest expects a heading
		// of 90 degrees.
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		send(Sensor.TYPE_MAGNETIC_FIELD, fieldX, fieldY, -40);
	}

	private void send(int type, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
	}

	/** Saves a waypoint the way the app does, before MainWindow loads them */
	static void saved(Context app, String title, double lat, double lon) {
		DatabaseManager.init(app);
		// init comes first so the database exists, and a second init with the same application
		// context keeps its helper. The last argument, 120, comes back as the marker hue that
		// MapScreenTest checks.
		MainWindow.saveWayPoint(new WayPoint(title, "", lat, lon, 120));
	}

	MainWindow startMain() {
		ActivityController<MainWindow> controller = Robolectric.buildActivity(MainWindow.class).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	static MainWnd_Fragment_CompassView compass(MainWindow main) {
		return (MainWnd_Fragment_CompassView) main.mFragmentsList.get(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID);
	}

	static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}
}
