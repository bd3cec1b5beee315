/*
 * Turns accelerometer and magnetometer readings into a compass heading that rotates the dial and
 * fills the angle readout. GPS fixes are used to recompute the bearing and distance to every entry
 * in the shared GlobalUtils.waypoints list. onCreateView must inflate the layout before
 * initializeComponents runs, because initUI looks up all views in mFragementView.
 * initializeComponents then starts location updates and registers the sensor listener and a
 * system-dialog receiver; onDestroy releases all three. The heading (alpha) and the shown waypoint
 * index (selected) are static, so onResume can redraw from them, and new waypoints are appended to
 * the shared list and saved through MainWindow.saveWayPoint.
 */
package com.brisatro.gps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatro.gps.dataType.LatLonPoint;
import com.brisatro.gps.dataType.MGRSPoint;
import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.GlobalUtils;

import java.util.Timer;

@SuppressLint("NewApi") 
public class MainWnd_Fragment_CompassView extends MainWndBaseFragment implements OnClickListener, LocationListener
{
	//==============================================

	public static int MainWnd_Fragment_ID = 1;
	/**
	 * Static and shared by every instance of this fragment; it stays 0 until the first layout pass
	 * of the compass area.
	 */
	public static int compassHeight;
	Timer drawTimer;
	CompassView compassView;
	Button btn_goMap;
	Button btn_newPoint;
	Button btn_reload;
	ImageButton btn_setting;
	ImageButton btn_list;

	private static SensorManager sensorService;
	Sensor accelerometer;
	Sensor magnetometer;
	/**
	 * Low-pass filtered sensor vectors; each stays null until its sensor's first event, and no
	 * heading is computed until both exist.
	 */
	float[] mGravity;
	float[] mGeomagnetic;
	/**
	 * Last heading in degrees, kept in the range 0 to under 360; addNewPoint also reads it to
	 * stamp a new waypoint's delta.
	 */
	public static float alpha = 0;

	TextView txt_pointName;
	TextView txt_distance;
	TextView txt_coordinate;
	CheckBox lock;
	DisplayAngleView angleView;
	float oldAngle;
	float delta_angle;
	float thresold = 0.4f;
	long delta_time = 10;
	int step = 2;
	/**
	 * Index into GlobalUtils.waypoints of the point shown in the header; showDistance falls back
	 * to 0 for an index past the end without changing this field.
	 */
	public static int selected = 0;
	LocationManager locationManager;
	Location current_loc;
	HomePressReceiver homePressReceiver = new HomePressReceiver();
	/**
	 * Weight of the newest sample in lowPass: 0.25 moves the filtered value a quarter of the way
	 * toward each raw reading.
	 */
	static final float ALPHA = 0.25f; // if ALPHA = 1, no filter applies.
	/**
	 * Used only by smoothValues: changes up to 20 degrees are halved toward the target, and larger
	 * jumps are taken at once.
	 */
	static final float SmoothFactorCompass = 0.5f;
	static final float SmoothThresholdCompass = 20f;

	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		// The event arrays are cloned, so the filter state owns its own arrays instead of holding
		// the event's.
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				mGravity = lowPass(event.values.clone(), mGravity);
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic);

			if (mGravity != null && mGeomagnetic != null) {
				float R[] = new float[9];
				float I[] = new float[9];
				// getRotationMatrix returns false when the two vectors cannot give a matrix; the
				// event is then dropped and the previous heading stays on screen.
				boolean success = SensorManager.getRotationMatrix(R, I,
						mGravity, mGeomagnetic);
				if (success) {
					float orientation[] = new float[3];
					SensorManager.getOrientation(R, orientation);
					// orientation[0] is the azimuth in radians from -π to π. Negative degrees are
					// shifted up by 360, so -90 becomes 270.
					alpha = (float) Math.toDegrees(orientation[0]); // orientation
					if (alpha < 0) {
						alpha = 360 + alpha;
					}

					// The dial turns by the negative heading, so its north mark stays aligned with
					// real north as the device turns.
					compassView.setRotation(-alpha);
					displayAngle(alpha);
					Log.e("alpha", String.valueOf(alpha));
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_compass_view, container, false);
		// The view is kept in mFragementView because initUI and every later lookup search it.
		mFragementView = view;
		
		return mFragementView;
	}

	/**
	 * Called from HomePressReceiver; the updates come back only when startUpdateLocation runs
	 * again, for example from the reload button.
	 */
	public void removeGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void initializeComponents() {
		super.initializeComponents();
		
		// initUI must run first: startUpdateLocation may call showDistance and compassView, and
		// both need the views already bound.
		initUI();

		startUpdateLocation();

		sensorService = (SensorManager) mParentActivity.getSystemService(
				Context.SENSOR_SERVICE);

		accelerometer = sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorService.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorService.registerListener(mySensorEventListener, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
		sensorService.registerListener(mySensorEventListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, such as on a Home
		// press; the receiver stops GPS and is unregistered in onDestroy.
		mParentActivity.registerReceiver(homePressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// This check runs after both listeners are registered; if either sensor is missing, the
		// user is told and the whole activity finishes.
		if (accelerometer == null || magnetometer == null) {
			Toast.makeText(
					mParentActivity,
					"This device does not have the ability to measure magnetic fields.",
					Toast.LENGTH_LONG).show();
			mParentActivity.finish();
		}

	}

	@Override
	public void onResume() {
		// The screen is rebuilt from the static heading and selection, so changes made while the
		// fragment was away show on return.
		oldAngle = alpha;
		compassView.setRotation(-alpha);
		showDistance(selected);
		displayAngle(alpha);
		displayBar(lock.isChecked());
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	//==============================================
	public void displayBar(boolean draw) {
		// The bar is drawn or cleared at the current heading; the lock checkbox decides which.
		compassView.drawBar(draw, alpha);
	}

	//==============================================
	public void initUI() {
		final LinearLayout compassLayout = (LinearLayout) mFragementView
				.findViewById(R.id.layout_compass);
		ViewTreeObserver observer = compassLayout.getViewTreeObserver();
		// Records the compass area height on every layout pass into the static compassHeight. The
		// dial sizes itself from it, so a new height measures the dial again.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				if (compassHeight != compassLayout.getHeight()) {
					compassHeight = compassLayout.getHeight();
					compassView.requestLayout();
				}
			}
		});

		compassView = (CompassView) mFragementView.findViewById(R.id.compassView);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		compassView.setLayoutParams(params);

		btn_goMap = (Button) mFragementView.findViewById(R.id.btn_map);
		btn_goMap.setOnClickListener(this);

		btn_newPoint = (Button) mFragementView.findViewById(R.id.btn_newPoint);
		btn_newPoint.setOnClickListener(this);

		btn_setting = (ImageButton) mFragementView.findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(this);

		btn_list = (ImageButton) mFragementView.findViewById(R.id.btn_list);
		btn_list.setOnClickListener(this);

		txt_pointName = (TextView) mFragementView
				.findViewById(R.id.txt_point);
		txt_distance = (TextView) mFragementView.findViewById(R.id.txt_distance);
		txt_coordinate = (TextView) mFragementView.findViewById(R.id.txt_loc_name);
		lock = (CheckBox) mFragementView.findViewById(R.id.lock_checkBox);
		lock.setOnClickListener(this);

		angleView = (DisplayAngleView) mFragementView.findViewById(R.id.angle_view);
		btn_reload = (Button) mFragementView.findViewById(R.id.reload);
		btn_reload.setOnClickListener(this);
	}

	//==============================================
	public void startUpdateLocation() {
		// Get the location manager
		locationManager = (LocationManager) mParentActivity.getSystemService(
				Context.LOCATION_SERVICE);
		// Define the criteria how to select the location provider -> use default
		Criteria criteria = new Criteria();
		// With enabledOnly true, getBestProvider returns null when no enabled provider matches,
		// which leads to the settings prompt.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {
			showLocationAlertDialog();
		} else {

			current_loc = locationManager.getLastKnownLocation(provider);
			boolean status = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// The prompt appears only when there is no cached fix and GPS is off. A cached fix
			// from another provider is enough to go on, but updates are still requested from GPS.
			if (current_loc == null && status == false) {
				showLocationAlertDialog();
			} else {
				// Bearing and distance to every waypoint are recomputed from the current fix, if
				// there is one yet. result[0] holds the distance in metres.
				if (current_loc != null && GlobalUtils.waypoints != null && GlobalUtils.waypoints.isEmpty() == false) {
					for (WayPoint wayPoint : GlobalUtils.waypoints) {
						wayPoint.theta = getHeadingForDirectionFromCoordinate(
								current_loc.getLatitude(),
								current_loc.getLongitude(), wayPoint.latitude,
								wayPoint.longitude);
						float[] result = new float[3];
						Location.distanceBetween(current_loc.getLatitude(), current_loc.getLongitude(), wayPoint.latitude, wayPoint.longitude, result);
						wayPoint.meter = result[0];
					}
					showDistance(selected);
					compassView.updatePointFromLocation();
				}
				displayLocationName();
				// GPS updates arrive at most every 500 ms, and only after the device moves at
				// least 1 m; each one goes to onLocationChanged.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 500, 1, this);
			}
		}
	}
	//==============================================
	@Override
	public void onClick(View view) {

		// The if statements compare view identity, so only the widgets bound in initUI trigger an
		// action; reload runs the whole provider check and registration again.
		if (view == btn_goMap) {
			mParentActivity.startActivity(new Intent(mParentActivity, MapWindow.class));
		}
		if(view == btn_setting)
		{
			mParentActivity.setFragment(MainWnd_Fragment_Setting.MainWnd_Fragment_ID);
		}
		if (view == btn_list) {
			mParentActivity.setFragment(MainWnd_Fragment_Waypoint.MainWnd_Fragment_ID);
		}
		if (view == btn_newPoint) {
			addNewPoint();

		}
		if (view == lock) {
			boolean draw = lock.isChecked();
			displayBar(draw);
		}

		if (view == btn_reload) {
			startUpdateLocation();
		}
	}

	//==============================================
	public void displayAngle(float alpha) {
		// Unknown units leave the text unchanged. Mils use 6400 per circle (17.78 = 6400/360), and
		// the heading is truncated first: 90.7 becomes 90, then 1600.
		int kindAngle = GlobalUtils.getCompassUnit(mParentActivity);
		switch (kindAngle)
		{
			case 0:{ //Degree
				angleView.setText(String.valueOf((int) alpha) + "°");
				break;
			}
			case 1:{ //Mil
				angleView.setText(String.valueOf((int)((int) alpha * 17.777777778)));
				break;
			}
			default:	{break;}
		}
	}

	//==============================================
	public void showDistance(int stt) {
		int dist = GlobalUtils.getDistanceUnit(mParentActivity);
		String name = "";
		if (GlobalUtils.waypoints != null && !GlobalUtils.waypoints.isEmpty()) {
			if (stt >= GlobalUtils.waypoints.size())
				stt = 0;
			WayPoint pt = GlobalUtils.waypoints.get(stt);
			float array_dist = pt.meter;
			switch (dist) {

			// Metric
			case 0: {
				// Metric: under 1 km the value is shown in metres; 1234.5 m shows as "Dist:
				// 1.2km", and from 1,000,000 m the unit is Mm.
				if (array_dist < 1000) {
					name = String.format("Dist: %.1fm", array_dist);
				}
				 else if(array_dist >= 1000 && array_dist < 1000000){
					name = String.format("Dist: %.1fkm", array_dist / 1000);
				}
				 else {
					name = String.format("Dist: %.1fMm", array_dist / 1000000);
				}
				 break;
			}
			// Imperial 
			case 1: { 
				float array_dist_toFeet = array_dist * 3.28084f;

				// Imperial: 500 m is 1640.4 ft, under the 5280 ft in one mile, so it shows in
				// feet. 2000 m is 6561.7 ft, so it shows as 1.2mi.
				if (array_dist_toFeet < 5280) {
					name = String.format("Dist: %.1fft", array_dist_toFeet);
				}
				else {
					array_dist = array_dist * 0.000621371f;
					if (array_dist < 1000)
					{
						name = String.format("Dist:%.1fmi", array_dist);
					}
					else
					{
						array_dist = array_dist / 1000;
						name = String.format("Dist:%.1fkmi", array_dist);
					}
				}
				break;
			}
			// Nautical miles
			case 2: { 
				float array_dist_to_Thous = array_dist * 0.000539957f;
				// Nautical: distances under one nautical mile (1852 m) stay in metres; 5000 m
				// gives 2.7nm.
				if (array_dist < 1852) {
					name = String.format("Dist:%.1fm", array_dist);
				}
				 else if (array_dist_to_Thous < 1000) {
					name = String.format("Dist:%.1fnm", array_dist_to_Thous);
				}
				else {
					name = String.format("Dist:%.1fknm", array_dist_to_Thous / 1000);
				}
				 break;
			}
			default: {
				break;
			}
			}

			// The label numbers points from 1, so index 0 shows as "Point1".
			txt_pointName.setText("Point" + String.valueOf(stt + 1) + ":" + "  "
					+ pt.title);
			txt_distance.setText(name);
		}
	}

	//==============================================
	public static float getHeadingForDirectionFromCoordinate(double fromLocLat,
			double fromLocLng, double toLocLat, double toLocLng) {

		float fLat = (float) Math.toRadians(fromLocLat);
		float fLng = (float) Math.toRadians(fromLocLng);
		float tLat = (float) Math.toRadians(toLocLat);
		float tLng = (float) Math.toRadians(toLocLng);

		float degree = (float) Math.toDegrees(Math.atan2(
				Math.sin(tLng - fLng) * Math.cos(tLat), Math.cos(fLat)
						* Math.sin(tLat) - Math.sin(fLat) * Math.cos(tLat)
						* Math.cos(tLng - fLng)));

		if (degree >= 0) {
			return degree;
		} else {
			return 360 + degree;
		}
	}

	//==============================================
	public void displayLocationName() {
		// Without a fix the coordinate label keeps its old text.
		if (current_loc != null) {
			String location_name = getLocationName(current_loc.getLatitude(),
					current_loc.getLongitude());

			txt_coordinate.setText(location_name);
		}
	}

	//==============================================
	public String getLocationName(double lat, double lon) {
		String coord = "";
		int kind = GlobalUtils.getCoordinateUnit(mParentActivity);
		LatLonPoint latlon = new LatLonPoint(lat, lon);
		MGRSPoint mgrs = new MGRSPoint(latlon);
		switch (kind) {
		case 0: {
			mgrs.resolve(5);
			coord = mgrs.toString();
			break;
		}
		case 1: {
			mgrs.resolve(4);
			coord = mgrs.toString();
			break;
		}
		case 2: {
			mgrs.resolve(3);
			coord = mgrs.toString();
			break;
		}
		case 3: {
			mgrs.resolve(3);
			coord = mgrs.toString();
			break;
		}
		case 4: {
			mgrs.resolve(5);
			coord = mgrs.toString();
			coord = coord.substring(5);
			break;
		}
		case 5: {
			mgrs.resolve(4);
			coord = mgrs.toString();
			coord = coord.substring(5);
			break;
		}
		case 6: {
			mgrs.resolve(3);
			coord = mgrs.toString();
			coord = coord.substring(5);
			break;
		}
		case 7: {
			mgrs.resolve(3);
			coord = mgrs.toString();
			coord = coord.substring(5);
			break;
		}
		case 8: {
			coord = GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
			break;
		}
		case 9: {
			coord = GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
			break;
		}
		case 10: {
			coord = GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
			break;
		}
		case 11: {
			// The hemisphere letters carry the sign, so the numbers are unsigned.
			coord = String.format("%.2f°%s %.2f°%s", Math.abs(lat), lat < 0 ? "S" : "N",
					Math.abs(lon), lon < 0 ? "W" : "E");
			break;
		}
		case 12: {
			// Casting to int truncates toward zero, so the fractional part is taken as an absolute
			// value. For lat -33.875 it is 0.875, shown as "33°52.5'S".
			double lat_m = Math.abs(lat
					- (int) lat);
			double lon_m = Math.abs(lon
					- (int) lon);
			coord = String.format("%d°%.1f'%s %d°%.1f'%s",
					Math.abs((int) lat), lat_m * 60, lat < 0 ? "S" : "N",
					Math.abs((int) lon), lon_m * 60, lon < 0 ? "W" : "E");
			break;
		}
		case 13: {
			double lat_m = Math.abs(lat
					- (int) lat);
			double lon_m = Math.abs(lon
					- (int) lon);
			// The leftover of the minutes becomes seconds: 0.875 × 60 = 52.5, which gives 52' and
			// 0.5 × 60 = 30.0". The result is 33°52'30.0"S.
			double temp_lat_m = lat_m * 60 - (int) (lat_m * 60);
			double temp_lon_m = lon_m * 60 - (int) (lon_m * 60);
			coord = String.format("%d°%d'%.1f\"%s %d°%d'%.1f\"%s",
					Math.abs((int) lat), (int) (lat_m * 60), temp_lat_m
							* 60, lat < 0 ? "S" : "N", Math.abs((int) lon), (int) (lon_m * 60),
					temp_lon_m * 60, lon < 0 ? "W" : "E");
			break;
		}
		default:
			break;
		}
		return coord;
	}

	//==============================================
	public void addNewPoint() {

		// The dialog is prefilled with the current fix, so without a fix it is not opened at all.
		if (current_loc == null) {
			Toast.makeText(mParentActivity, "Can't get the Current Location!", Toast.LENGTH_SHORT).show();
		}
		else {

		    NewWayPointDialog dlg = new NewWayPointDialog(mParentActivity, "", current_loc.getLatitude(), current_loc.getLongitude()); 
		    // The dialog reports through its cancel listener, and getDialogResult tells a
		    // confirmed entry from a dismissal. The hue is a random value from 0 up to 360.
		    dlg.setOnCancelListener(new OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		            if (dialog instanceof NewWayPointDialog) {
		            	NewWayPointDialog dlg = (NewWayPointDialog)dialog;
		            	if (dlg.getDialogResult() == true) {
		            		float hue = (float)Math.random() * 360;
		            		// Typed coordinates get a real bearing and distance from the fix. In
		            		// the other branch the point is the fix itself, so its distance is set
		            		// to 0.
		            		if (dlg.getInputGrid()) {
			            		WayPoint wp = new WayPoint(dlg.getName(), getLocationName(dlg.getLatitude(), dlg.getLongitude()), dlg.getLatitude(), dlg.getLongitude(), hue);
			            		// Bearing and distance run from the current fix to the typed point.
			            		wp.theta = getHeadingForDirectionFromCoordinate(current_loc.getLatitude(), current_loc.getLongitude(), wp.latitude, wp.longitude);
			            		wp.delta = alpha;
			            		float[] result = new float[3];
			            		Location.distanceBetween(current_loc.getLatitude(), current_loc.getLongitude(), wp.latitude, wp.longitude, result);
			            		wp.meter = result[0];
			            		GlobalUtils.waypoints.add(wp);
			            		MainWindow.saveWayPoint(wp);
			            		
			            		// The header is filled only when this is the first point;
			            		// otherwise it keeps showing the selected point.
			            		if (GlobalUtils.waypoints.size() == 1) {
			            			showDistance(0);
			            		}
			            		
			            		compassView.addNewPoint();
			            		compassView.updatePointFromLocation();
		            		}
		            		else {
		            			// The fix is read again because startUpdateLocation can replace it
		            			// with a null last-known location while the dialog is open.
		            			if (current_loc == null) {
		            				Toast.makeText(mParentActivity, "Can't get the Current Location!", Toast.LENGTH_SHORT).show();	
		            			}
		            			else {
				            		WayPoint wp = new WayPoint(dlg.getName(), getLocationName(current_loc.getLatitude(), current_loc.getLongitude()), current_loc.getLatitude(), current_loc.getLongitude(), hue);
				            		wp.theta = getHeadingForDirectionFromCoordinate(current_loc.getLatitude(), current_loc.getLongitude(), wp.latitude, wp.longitude);
				            		wp.delta = alpha;
				            		wp.meter = 0;
				            		GlobalUtils.waypoints.add(wp);
				            		MainWindow.saveWayPoint(wp);
				            		
				            		if (GlobalUtils.waypoints.size() == 1) {
				            			showDistance(0);
				            		}
				            		
				            		compassView.addNewPoint();
				            		compassView.updatePointFromLocation();
		            			}
		            		} 
		                }
		            }
		        }
		    });
		    // Taps outside do not cancel the dialog, so a stray touch cannot reach the result
		    // handling in the cancel listener.
		    dlg.setCanceledOnTouchOutside(false);
		    dlg.show();

		}
		
	}

	//==============================================
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location listener, the sensor listener and the receiver registered by
		// initializeComponents.
		locationManager.removeUpdates(this);
		sensorService.unregisterListener(mySensorEventListener);
		mParentActivity.unregisterReceiver(homePressReceiver);
	}

	//==============================================
	public class HomePressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			removeGPS();
		}

	}

	//==============================================
	public void showLocationAlertDialog() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
		alertDialogBuilder.setTitle(null);
		// The dialog cannot be dismissed with Back; OK closes it and opens the system location
		// settings.
		alertDialogBuilder
				.setMessage(
						"Location Service is not detected. Press OK to activate Location Service!")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	//==============================================
	@Override
	public void onLocationChanged(Location location) {
		// The fix and its label update even when there are no waypoints, so addNewPoint can use
		// the newest position.
		current_loc = location;
		displayLocationName();
		
		if (GlobalUtils.waypoints == null || GlobalUtils.waypoints.isEmpty() ) {
			return;
		}

		for (WayPoint wayPoint : GlobalUtils.waypoints) {
			wayPoint.theta = getHeadingForDirectionFromCoordinate(
					current_loc.getLatitude(), current_loc.getLongitude(),
					wayPoint.latitude, wayPoint.longitude);
			float[] result = new float[3];
			Location.distanceBetween(current_loc.getLatitude(), current_loc.getLongitude(), wayPoint.latitude, wayPoint.longitude, result);
			wayPoint.meter = result[0];
		}
		showDistance(selected);
		compassView.updatePointFromLocation();
	}

	//==============================================
	/*
	 * time smoothing constant for low-pass filter 0 <= alpha <= 1 ; a smaller value
	 * basically means more smoothing
	 */
	protected float[] lowPass(float[] input, float[] output) {
		if (output == null)
			return input;

		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + ALPHA * (input[i] - output[i]);
		}
		return output;
	}

	float oldCompass = 0;

	/**
	 * Smooths a heading across the 0/360 seam. Old 100 and new 110 give 105, while old 100 and new
	 * 130 jump straight to 130. Old 350 and new 10 differ by 340, so the wrapped gap of 20 is
	 * used, and (350 + 0.5 × 20 + 360) % 360 gives 0.
	 */
	public float smoothValues(float newCompass) {
		if (Math.abs(newCompass - oldCompass) < 180) {
			if (Math.abs(newCompass - oldCompass) > SmoothThresholdCompass) {
				oldCompass = newCompass;
			} else {

				oldCompass = oldCompass + SmoothFactorCompass
						* (newCompass - oldCompass);
			}
		} else {
			if (360.0 - Math.abs(newCompass - oldCompass) > SmoothThresholdCompass) {
				oldCompass = newCompass;
			} else {
				if (oldCompass > newCompass) {
					oldCompass = (oldCompass + SmoothFactorCompass
							* (((360 + newCompass - oldCompass) % 360)) + 360) % 360;
				} else {
					oldCompass = (oldCompass - SmoothFactorCompass
							* (((360 - newCompass + oldCompass) % 360)) + 360) % 360;
				}
			}
		}
		return oldCompass;
	}

	//==============================================
	@Override
	public void onProviderDisabled(String provider) {
	}

	//==============================================
	@Override
	public void onProviderEnabled(String provider) {
	}

	//==============================================
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
