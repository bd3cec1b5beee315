/*
 * Dialog that asks for a waypoint name and, when the grid box is checked, a position typed either
 * as MGRS zone, easting and northing or as latitude and longitude. The constructor stores the
 * starting position, onStart builds the views and fills every position field from it, and the
 * buttons, checkbox and radios all route through onClick. OK checks the name and, with grid input,
 * parses the typed position into latitude and longitude. Both OK and Cancel close through
 * cancel(), so the owner reads getDialogResult, getName, getInputGrid and the coordinates from its
 * cancel listener.
 */
package com.brisatro.gps;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brisatro.gps.dataType.LatLonPoint;
import com.brisatro.gps.dataType.MGRSPoint;

public class NewWayPointDialog extends Dialog implements View.OnClickListener {
    EditText edit_name, editZoneLetter, editEasting, editNorthing, editLat, editLon;
    CheckBox chkInputGrid;
    LinearLayout layoutGrid, layoutMGRS, layoutLatLon;
    RadioButton radioMgrs, radioLatLon;

    /**
     * Mirrors the grid checkbox; while false, isValid accepts without reading any position field,
     * and the constructor's coordinates are returned.
     */
    protected boolean mInputGrid = false;
    String name = "";
    /**
     * Set true only after OK passes validation; it stays false for Cancel or any other
     * cancellation.
     */
    protected boolean mDialogResult = false;
    /**
     * Start as the position passed in; isValid overwrites them with the parsed input when grid
     * entry is on.
     */
    double latitude, longitude;
    Context context;
    String title;

    public NewWayPointDialog(Context context, String title, double latitude, double longitude) {
        super(context, R.style.mydialogstyle);
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
        this.title = title;
    }

    @Override
    public void onStart() {
        // The layout is set and the views looked up again each time onStart runs, and the fields
        // are refilled from the current values.
        setContentView(R.layout.dialog_new_waypoint);
        edit_name = (EditText) findViewById(R.id.comment);
        ((Button) findViewById(R.id.alertPositiveButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.alertNegativeButton)).setOnClickListener(this);

        initUI();
    }

    public void initUI() {
        // Prefills the name with the caller's title, which may be empty.
        edit_name.setText(this.title);
        chkInputGrid = (CheckBox) findViewById(R.id.chkInput);
        radioMgrs = (RadioButton) findViewById(R.id.radio_mgrs);
        radioLatLon = (RadioButton) findViewById(R.id.radio_LatLon);
        editZoneLetter = (EditText) findViewById(R.id.editZoneLetter);
        editEasting = (EditText) findViewById(R.id.editEasting);
        editNorthing = (EditText) findViewById(R.id.editNorthing);
        editLat = (EditText) findViewById(R.id.editLat);
        editLon = (EditText) findViewById(R.id.editLon);
        layoutGrid = (LinearLayout) findViewById(R.id.layout_grid);
        layoutMGRS = (LinearLayout) findViewById(R.id.layout_mgrs);
        layoutLatLon = (LinearLayout) findViewById(R.id.layout_LatLon);
        chkInputGrid.setOnClickListener(this);
        radioMgrs.setOnClickListener(this);
        radioLatLon.setOnClickListener(this);
        displayLocation();
    }


    public boolean getDialogResult() {
        return mDialogResult;
    }


    public void displayLocation() {
        editLat.setText(String.valueOf(this.latitude));
        editLon.setText(String.valueOf(this.longitude));

        //for mgrs
        LatLonPoint latlon = new LatLonPoint(this.latitude, this.longitude);
        MGRSPoint mgrs = new MGRSPoint(latlon);
        // The zone field holds the zone number, zone letter and 100 km square ID together, the
        // same prefix that isValid joins back with easting and northing.
        editZoneLetter.setText(String.valueOf(mgrs.zone_number) + mgrs.zone_letter + mgrs.get100kID(mgrs.easting, mgrs.northing, mgrs.zone_number));
        //Add Zeros at earlier position
        String easting = String.valueOf((int) mgrs.easting);
        String northing = String.valueOf((int) mgrs.northing);
        StringBuffer seasting = new StringBuffer(easting);
        StringBuffer snorthing = new StringBuffer(northing);
        // Left zero padding makes each string at least accuracy + 1 long, so the slice starting at
        // index 1 has enough characters.
        while (mgrs.accuracy + 1 > seasting.length()) {
            seasting.insert(0, '0');
        }
        while (mgrs.accuracy + 1 > snorthing.length()) {
            snorthing.insert(0, '0');
        }
        // Only the last six northing digits are kept, so higher-order digits are dropped.
        while (snorthing.length() > 6) {
            snorthing.deleteCharAt(0);
        }
        // If a slice is still out of range, the exception is ignored and each field shows whatever
        // string easting or northing held at that point.
        try {
            easting = seasting.substring(1, mgrs.accuracy + 1);
            northing = snorthing.substring(1, mgrs.accuracy + 1);
        } catch (IndexOutOfBoundsException e) {
        }
        this.editEasting.setText(easting);
        this.editNorthing.setText(northing);
    }

    public boolean isValid() {
        // Each visible section is parsed in turn and its result is stored in latitude and
        // longitude. Any failure shows a toast and returns false, so the dialog stays open.
        if (mInputGrid) {
            if (layoutMGRS.getVisibility() == View.VISIBLE) {
                String mgrsString = editZoneLetter.getText().toString() + editEasting.getText().toString() + editNorthing.getText().toString();
                if (mgrsString.equals("")) {
                    Toast.makeText(getContext(), "Please input MGRS point", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    try {
                        // A NumberFormatException from parsing or converting the joined string is
                        // reported with its own message.
                        MGRSPoint mgrs = new MGRSPoint(mgrsString);
                        latitude = mgrs.toLatLonPoint().getLatitude();
                        longitude = mgrs.toLatLonPoint().getLongitude();
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
            if (layoutLatLon.getVisibility() == View.VISIBLE) {
                String lat = editLat.getText().toString();
                String lon = editLon.getText().toString();

                if (lat.equals("")) {
                    Toast.makeText(getContext(), "Please input Latitude point", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (lon.equals("")) {
                    Toast.makeText(getContext(), "Please input Longitude point", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    try {
                        latitude = Double.parseDouble(lat);
                        longitude = Double.parseDouble(lon);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "Please input Latitude and Longitude as numbers", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

            }
        }
        return true;
    }

    public String getName() {
        return this.name;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public boolean getInputGrid() {
        return this.mInputGrid;
    }


    @Override
    public void onClick(View v) {
        // For OK, an empty name shows an error on the field; otherwise a failing isValid keeps the
        // dialog open, and success sets the result and cancels. Every OK path returns or breaks,
        // so nothing falls through to the Cancel case.
        switch (v.getId()) {
            case R.id.alertPositiveButton:
                this.name = edit_name.getText().toString();
                if (name.length() == 0) {
                    edit_name.setError("Please Input Name of WayPoint!");
                    return;
                } else {
                    if (!isValid()) {
                        return;
                    }
                    mDialogResult = true;
                    this.cancel();
                    break;
                }

            case R.id.alertNegativeButton:
                mDialogResult = false;
                this.cancel();
                break;
        }
        // The checkbox and radios are matched by reference after the switch.
        if (v == chkInputGrid) {
            // Showing the grid section and setting mInputGrid together keeps isValid's parsing in
            // step with what the user sees.
            if (chkInputGrid.isChecked()) {
                layoutGrid.setVisibility(View.VISIBLE);
                mInputGrid = true;
            } else {
                layoutGrid.setVisibility(View.GONE);
                mInputGrid = false;
            }
        }

        // Each radio shows one entry section and hides the other, and isValid parses only the
        // visible one.
        if (v == radioMgrs) {
            layoutMGRS.setVisibility(View.VISIBLE);
            layoutLatLon.setVisibility(View.GONE);
        }
        if (v == radioLatLon) {
            layoutLatLon.setVisibility(View.VISIBLE);
            layoutMGRS.setVisibility(View.GONE);
        }
    }
}
