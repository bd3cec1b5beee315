/*
 * Shows the shared waypoint list on a Google map, tracks the device's GPS fix and lets the user
 * add waypoints from the current fix or from a long press on the map. onCreate binds the views,
 * loads the map and starts GPS updates, then draws the waypoints and fills the info panel. Each
 * new fix is stored in current_location, refreshes every waypoint's heading and distance in
 * GlobalUtils.waypoints, and redraws distance, speed, altitude and position text. New waypoints
 * are drawn as markers, appended to GlobalUtils.waypoints and saved through
 * MainWindow.saveWayPoint; the one exception is a grid-typed point when addNewPoint got a
 * non-empty title. getLocationName formats every position in the coordinate style chosen in the
 * settings.
 */
package com.brisatro.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brisatro.gps.dataType.LatLonPoint;
import com.brisatro.gps.dataType.MGRSPoint;
import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.GlobalUtils;

/**
 * Google Map View
 */
public class MapWindow extends FragmentActivity implements View.OnClickListener, LocationListener {
    /**
     * Info panel fields for the summed waypoint distance, speed, altitude and current position
     * text, all written by displayInfo.
     */
    TextView distance, txt_speed, txt_altitude;
    TextView txt_locName;
    Button btn_back, btn_newPoint, btn_reset;

    /**
     * Null when the map fragment gives no map; the map-type radios, displayWayPoint and loadMap
     * check for that before using it.
     */
    private GoogleMap map;

    RadioButton radio_map, radio_sat, radio_hyp;

    /**
     * Set only when the map loaded, so onDestroy checks it before removing updates.
     */
    LocationManager locationManager;

    /**
     * Latest known fix: the provider's last known location from loadMap, then each GPS update. It
     * stays null until one exists, and the new-point button, camera move and speed, altitude and
     * position displays test for that.
     */
    public Location current_location;


    /**
     * Views are bound first because displayInfo writes to them, both here and from the later
     * location updates that loadMap requests. displayWayPoint needs the map that loadMap sets, or
     * it draws nothing.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map_view);
        initUI();
        loadMap();
        displayWayPoint();
        displayInfo();
    }

    @Override
    protected void onDestroy() {
        // Stops GPS callbacks so onLocationChanged is not called on a destroyed activity;
        // locationManager is null when the map failed to load and no updates were requested.
        if (locationManager != null)
            locationManager.removeUpdates(MapWindow.this);
        super.onDestroy();
    }

    /**
     * Binds the buttons and map-type radios to this activity's onClick, which tells them apart by
     * reference.
     */
    public void initUI() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_newPoint = (Button) findViewById(R.id.btn_newWaypoint);
        btn_newPoint.setOnClickListener(this);

        btn_reset = (Button) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);

        distance = (TextView) findViewById(R.id.distanceValue);
        txt_speed = (TextView) findViewById(R.id.speedValue);
        txt_altitude = (TextView) findViewById(R.id.altitudeValue);
        txt_locName = (TextView) findViewById(R.id.loc_name);

        radio_map = (RadioButton) findViewById(R.id.radio_map);
        radio_sat = (RadioButton) findViewById(R.id.radio_sat);
        radio_hyp = (RadioButton) findViewById(R.id.radio_hyp);

        radio_map.setOnClickListener(this);
        radio_sat.setOnClickListener(this);
        radio_hyp.setOnClickListener(this);
    }

    /**
     * Each check compares the view by reference, so at most one branch matches. New point opens
     * NewWayPointDialog at the current fix with an empty title. The radios switch the map type
     * only when a map exists. Reset writes "0" to the distance field, which the next displayInfo
     * call replaces with the summed distance.
     */
    public void onClick(View v) {
        if (v == btn_back)
            finish();
        if (v == btn_newPoint) {
            if (current_location == null) {
                Toast.makeText(MapWindow.this, "Can't get the Current Location!", Toast.LENGTH_SHORT).show();
            } else {
                addNewPoint("", current_location.getLatitude(), current_location.getLongitude());
            }
        }
        if (v == radio_map && map != null)
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (v == radio_sat && map != null)
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        if (v == radio_hyp && map != null)
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (v == btn_reset)
            distance.setText("0");
    }

    /**
     * Clears every marker first, even when the list is empty, so repeated calls do not stack
     * duplicates, then draws one marker per entry of GlobalUtils.waypoints.
     */
    public void displayWayPoint() {
        //initialize
        if (map == null)
            return;
        map.clear();
        if (GlobalUtils.waypoints == null || GlobalUtils.waypoints.isEmpty())
            return;
        /** display waypoints */

        for (WayPoint point : GlobalUtils.waypoints) {
            addMarker(point);
        }
    }

    /**
     * The dialog closes through cancel() for both OK and Cancel, so the result is read in the
     * cancel listener and only a true getDialogResult adds anything. Each new point gets a random
     * marker hue in [0, 360).
     */
    public void addNewPoint(final String title, final double latitude, final double longitude) {
        NewWayPointDialog dlg = new NewWayPointDialog(this, title, latitude, longitude);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (dialog instanceof NewWayPointDialog) {
                    NewWayPointDialog dlg = (NewWayPointDialog) dialog;
                    if (dlg.getDialogResult()) {
                        WayPoint point;
                        float hue = (float) Math.random() * 360.0f;
                        // Grid input means the user typed a position, so the dialog's parsed
                        // coordinates are used and the camera moves there at the current zoom.
                        // With a non-empty title the point is only drawn, not added to the list or
                        // saved.
                        if (dlg.getInputGrid()) {
                            point = new WayPoint(dlg.getName(), getLocationName(dlg.getLatitude(), dlg.getLongitude()), dlg.getLatitude(), dlg.getLongitude(), hue);
                            point.delta = 0.0f;
                            if (title.equals("")) {
                                GlobalUtils.waypoints.add(point);
                                MainWindow.saveWayPoint(point);
                            }
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dlg.getLatitude(), dlg.getLongitude()), map.getCameraPosition().zoom));
                            addMarker(point);
                            displayInfo();
                            return;
                        } else {
                            // Without grid input the position passed to addNewPoint is kept, and
                            // the point is added, saved and drawn.
                            point = new WayPoint(dlg.getName(), getLocationName(latitude, longitude), latitude, longitude, hue);
                            point.delta = 0.0f;
                            GlobalUtils.waypoints.add(point);
                            MainWindow.saveWayPoint(point);

                            addMarker(point);
                            displayInfo();
                        }
                    }
                }
            }
        });
        // Touches outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * @param point
     * @brief adds an unnamed waypoint at the given position without asking
     */
    void addNewPointDirectly(LatLng point) {
        // Any exception, for example a null waypoint list, is reported, and the point is then not
        // saved or drawn.
        try {
            float hue = (float) Math.random() * 360.0f;
            // Points added this way are titled "Unknown"; their location name uses the current
            // coordinate setting.
            WayPoint way_point = new WayPoint("Unknown", getLocationName(point.latitude, point.longitude), point.latitude, point.longitude, hue);
            way_point.delta = 0.0f;
            GlobalUtils.waypoints.add(way_point);
            MainWindow.saveWayPoint(way_point);
            addMarker(way_point);
            displayInfo();
        } catch (Exception e) {
            Toast.makeText(MapWindow.this, "Can't save the WayPoint!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param way_point
     * @brief addMarker, display the marker in google map
     */
    public void addMarker(WayPoint way_point) {
        // The marker hue comes from way_point.color and the snippet is recomputed by
        // getLocationName, so it follows the current coordinate setting. map must be non-null
        // here.
        map.addMarker(new MarkerOptions()
                .position(new LatLng(way_point.latitude, way_point.longitude))
                .title(way_point.title)
                .snippet(getLocationName(way_point.latitude, way_point.longitude))
                .icon(BitmapDescriptorFactory.defaultMarker(way_point.color)));

    }

    /**
     * @param first: true keeps the current zoom level, false zooms to level 15
     */
    public void gotoCurrentPosition(boolean first) {
        // Without a fix the camera stays where it is.
        if (current_location == null)
            return;
        if (first)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(current_location.getLatitude(), current_location.getLongitude()), map.getCameraPosition().zoom));
        else
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(current_location.getLatitude(), current_location.getLongitude()), 15));
    }

    /**
     * @brief function loadMap, it loads google map fragment, set onLongClick listener and display compass in google map
     */
    public void loadMap() {
        // getMap returns null when the map is not ready, so map is checked before each use below.
        SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map = mySupportMapFragment.getMap();

        // A map that failed to load gets no listener; the toast below tells of it.
        if (map != null)
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(final LatLng latLng) {
                final ConfirmDialog dlg = new ConfirmDialog(MapWindow.this);
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The confirm dialog also closes through cancel(), so its result flag
                        // decides whether the waypoint dialog opens at the pressed position.
                        if (!dlg.getDialogResult())
                            return;
                        // Exceptions from opening the waypoint dialog are swallowed, so a failed
                        // attempt shows nothing.
                        try {
                            addNewPoint("", latLng.latitude, latLng.longitude);
                        } catch (Exception e) {
                        }
                    }
                });
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            }
        });

        if (map != null) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(true);
            map.setIndoorEnabled(true);
            //move to current Position
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // true restricts the choice to enabled providers; an empty Criteria puts no other
            // requirement on them.
            String provider = locationManager.getBestProvider(criteria, true);
            // No enabled provider at all leaves no fix, so the prompt below appears.
            current_location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The prompt appears when there is no last fix or when GPS itself is off, even if
            // another provider supplied a fix, because the updates requested below come only from
            // GPS.
            if (current_location == null || !statusOfGPS) {
                showLocationAlertDialog();
            } else {
                gotoCurrentPosition(false);
            }

            // Asks for GPS updates at most every 1000 ms and after at least 1 m of movement,
            // delivered to onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        } else {
            Toast.makeText(MapWindow.this, "An error occured loading Google Map. Please retry Again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show location alert dialog
     */
    public void showLocationAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(null);
        // The dialog cannot be cancelled, so the user must press OK, which closes it and opens the
        // system location settings.
        alertDialogBuilder.setMessage("Location Service is not detected. Press OK to activate Location Service!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //======= LocationListener =========
    @Override
    public void onLocationChanged(Location location) {
        current_location = location;
        if (GlobalUtils.waypoints != null && !GlobalUtils.waypoints.isEmpty()) {
            for (WayPoint point : GlobalUtils.waypoints) {
                // Each waypoint's theta (heading from the fix) and meter are rewritten on every
                // fix, and showDistance sums meter, so the panel reflects the latest fix.
                point.theta = MainWnd_Fragment_CompassView.getHeadingForDirectionFromCoordinate(current_location.getLatitude(), current_location.getLongitude(), point.latitude, point.longitude);
                // distanceBetween writes the distance in meters to results[0] and, given room, the
                // initial and final bearings to results[1] and results[2]; only the distance is
                // used.
                float[] results = new float[3];
                Location.distanceBetween(current_location.getLatitude(), current_location.getLongitude(), point.latitude, point.longitude, results);
                point.meter = results[0];
            }
        }

        // Runs even with no waypoints, so speed, altitude and position still update.
        displayInfo();
    }

    /**
     * Provider on/off changes are not handled here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    //======= LocationListener =========


    public void displayInfo() {
        // Refreshes all four info fields from current_location and the stored waypoint distances;
        // called after each fix and each added waypoint.
        showDistance();
        showSpeed();
        showAltitude();
        showLocationName();
    }

    /**
     * @brief show the current position in the coordinate format chosen in the settings
     */
    public void showLocationName() {
        if (current_location != null)
            txt_locName.setText(getLocationName(current_location.getLatitude(), current_location.getLongitude()));
    }

    /**
     * Formats a position by the coordinate unit setting. Codes 0-3 give the full MGRS string at 5,
     * 4, 3, 3 digits passed to resolve(). Codes 4-7 are the same without the first five
     * characters. Codes 8-10 give zone number plus letter. Codes 11-13 give degrees. Any other
     * code yields "".
     */
    public String getLocationName(double lat, double lon) {
        // Read on every call, so a settings change applies to the next formatted position.
        int kindCoordinate = GlobalUtils.getCoordinateUnit(this);
        LatLonPoint point = new LatLonPoint(lat, lon);
        MGRSPoint mgrs = new MGRSPoint(point);

        switch (kindCoordinate) {
            case 0:
                mgrs.resolve(5);
                return mgrs.toString();
            case 1:
                mgrs.resolve(4);
                return mgrs.toString();
            case 2:
                mgrs.resolve(3);
                return mgrs.toString();
            case 3:
                mgrs.resolve(3);
                return mgrs.toString();
            case 4:
                mgrs.resolve(5);
                return mgrs.toString().substring(5);
            case 5:
                mgrs.resolve(4);
                return mgrs.toString().substring(5);
            case 6:
                mgrs.resolve(3);
                return mgrs.toString().substring(5);
            case 7:
                mgrs.resolve(3);
                return mgrs.toString().substring(5);
            case 8:
                return GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
            case 9:
                return GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
            case 10:
                return GlobalUtils.getZoneNumber(lat, lon) + GlobalUtils.getLetterDesignator(lat);
            case 11:
                // The hemisphere letter carries the sign. For example, 40.7583 prints as "40.76°N"
                // and -40.7583 as "40.76°S".
                return String.format("%.2f°%s %.2f°%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
            case 12: {
                double latitude_minute, longitude_minute;
                // Whole degrees come from truncation toward zero, and the fraction times 60 gives
                // minutes. For example, -73.9855 gives 73 degrees and 0.9855 * 60 = 59.13, printed
                // as "73°59.1'W".
                latitude_minute = Math.abs(lat - (int) lat);
                longitude_minute = Math.abs(lon - (int) lon);
                latitude_minute *= 60;
                longitude_minute *= 60;
                return String.format("%d°%.1f'%s %d°%.1f'%s", Math.abs((int) lat), latitude_minute, lat < 0 ? "S" : "N", Math.abs((int) lon), longitude_minute, lon < 0 ? "W" : "E");
            }
            case 13: {
                double latitude_minute, latitude_second;
                double longitude_minute, longitude_second;
                latitude_minute = Math.abs(lat - (int) lat);
                longitude_minute = Math.abs(lon - (int) lon);
                latitude_minute *= 60;
                longitude_minute *= 60;
                // Seconds are the fractional minutes times 60. For example, 40.7583 gives 45.498
                // minutes, so 45 minutes and 0.498 * 60 = 29.88 seconds, printed as
                // "40°45'29.9"N".
                latitude_second = latitude_minute - (int) latitude_minute;
                longitude_second = longitude_minute - (int) longitude_minute;
                latitude_second = latitude_second * 60;
                longitude_second = longitude_second * 60;

                return String.format("%d°%d'%.1f\"%s %d°%d'%.1f\"%s", Math.abs((int) lat), (int) latitude_minute, latitude_second, lat < 0 ? "S" : "N", Math.abs((int) lon), (int) longitude_minute, longitude_second, lon < 0 ? "W" : "E");
            }
            default:
                return "";
        }
    }

    /**
     * @brief show ALTITUDE:
     */
    public void showAltitude() {
        // A missing fix counts as altitude 0.
        double current_altitude = 0;
        if (current_location != null) {
            current_altitude = current_location.getAltitude();
        }

        // Above 1000 in magnitude the value is shown in kilometres, so 1500 prints "1.50 KM" while
        // exactly 1000 prints "1000.00 M". Exactly 0 prints "0 M", and negative altitudes keep
        // their sign.
        if (Math.abs(current_altitude) > 1000) {
            txt_altitude.setText(String.format("%.2f KM", current_altitude / 1000));
        } else if (Math.abs(current_altitude) > 0) {
            txt_altitude.setText(String.format("%.2f M", current_altitude));
        } else {
            txt_altitude.setText("0 M");
        }
    }

    /**
     * @brief show SPEED:
     */
    public void showSpeed() {
        // A missing fix counts as speed 0.
        float current_speed = 0.0f;
        if (current_location != null) {
            current_speed = current_location.getSpeed();
        }

        // getSpeed is in m/s; multiplying by 3.6 gives km/h and then by 0.62137119 gives mph, so
        // 10 m/s shows "36.00 KMH" or "22.37 MPH". Unit code 0 is mph and any other code is km/h.
        int nKindSpeed = GlobalUtils.getSpeedUnit(this);
        if (nKindSpeed == 0)   //UnitMPH
        {

            if (current_speed > 0) {
                txt_speed.setText(String.format("%.2f MPH", current_speed * 3.6 * 0.62137119));
            } else {
                txt_speed.setText("0 MPH");
            }
        } else {
            if (current_speed > 0) {
                txt_speed.setText(String.format("%.2f KMH", current_speed * 3.6));
            } else {
                txt_speed.setText("0 KMH");
            }
        }
    }

    public void showDistance() {
        int typeDist = GlobalUtils.getDistanceUnit(this);
        String strDisp = "";
        float meters = 0;
        // Adds up the distances from the last fix to each waypoint, as stored by
        // onLocationChanged, rather than a path length.
        if (GlobalUtils.waypoints != null && !GlobalUtils.waypoints.isEmpty()) {
            for (WayPoint point : GlobalUtils.waypoints) {
                meters += point.meter;
            }
        }

        // Unit code 0 is metric, 1 imperial and 2 nautical; any other code leaves strDisp empty,
        // so the field goes blank.
        switch (typeDist) {
            case 0:  //Meters
                // For example, 1500 m prints "Dist: 1.5km", and the Mm step starts at 1,000,000 m.
                if (meters < 1000) {   //<1000M
                    strDisp = String.format("Dist: %.1fm", meters);
                } else if (meters < 1000000) {  //<1000KM
                    strDisp = String.format("Dist: %.1fkm", meters / 1000);
                } else  // >1000Km
                {
                    strDisp = String.format("Dist: %.1fMm", meters / 1000000);
                }
                break;
            case 1: {  //Miles
                // 1000 m is 3280.8 ft, below the 5280 ft of a mile, so it prints "Dist: 3280.8ft";
                // 2000 m switches to "Dist:1.2mi".
                float feets = meters * 3.28084f;
                if (feets < 5280)    //1 Mile=5280 Feets
                {
                    strDisp = String.format("Dist: %.1fft", feets);
                } else {
                    float miles = meters * 0.000621371f;
                    if (miles < 1000) {
                        strDisp = String.format("Dist:%.1fmi", miles);
                    } else {
                        strDisp = String.format("Dist:%.1fkmi", miles / 1000);
                    }
                }
                break;
            }
            case 2: {  //Nautical Miles
                // Below one nautical mile the value stays in meters; 5000 m is 2.7 nm, printed as
                // "Dist:2.7nm".
                if (meters < 1852)     // 1 NM = 1852 Meters
                {
                    strDisp = String.format("Dist:%.1fm", meters);
                } else {
                    float kmiles = meters * 0.000539957f;
                    if (kmiles < 1000) {
                        strDisp = String.format("Dist:%.1fnm", kmiles);
                    } else {
                        strDisp = String.format("Dist:%.1fknm", kmiles / 1000);
                    }

                }
                break;
            }
        }
        distance.setText(strDisp);
    }
}
