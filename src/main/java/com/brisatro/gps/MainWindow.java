/*
 * Hosts the app's fragments in one container and handles waypoint storage. onCreate opens the
 * database, copies every stored WayPoint into the shared GlobalUtils.waypoints list that the
 * compass view draws from, then builds a table of fragments keyed by their static IDs and shows
 * the compass fragment. saveWayPoint and deleteWayPoint write only to the database; the in-memory
 * list changes only when loadWayPoints runs again.
 */
package com.brisatro.gps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.DatabaseManager;
import com.brisatro.gps.util.GlobalUtils;

import java.sql.SQLException;
import java.util.List;

public class MainWindow extends FragmentActivity
{
	// Fragment container
	public static final int MAIN_FRAGMENT_CONTAINER_ID = R.id.FragmentContainer;

	// List of sub fragments
	protected SparseArray<Fragment> mFragmentsList;

	// Current fragment ID
	protected int mCurrentFragmentID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate layout
		setContentView(R.layout.activity_main);
		// Must run before loadWayPoints, which goes through DatabaseManager.getInstance().
		DatabaseManager.init(this.getApplicationContext());

		loadWayPoints();

		// Init fragments list
		mFragmentsList = new SparseArray<Fragment>();

		// Append Fragments to the list
		mFragmentsList.append(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID, new MainWnd_Fragment_CompassView());
		mFragmentsList.append(MainWnd_Fragment_MapView.MainWnd_Fragment_ID, new MainWnd_Fragment_MapView());
		mFragmentsList.append(MainWnd_Fragment_Setting.MainWnd_Fragment_ID, new MainWnd_Fragment_Setting());
		mFragmentsList.append(MainWnd_Fragment_Setting_Adjust.MainWnd_Fragment_ID, new MainWnd_Fragment_Setting_Adjust());
		mFragmentsList.append(MainWnd_Fragment_Waypoint.MainWnd_Fragment_ID, new MainWnd_Fragment_Waypoint());

		// Set main fragment
		mCurrentFragmentID = MainWnd_Fragment_CompassView.MainWnd_Fragment_ID;
		setFragment(mCurrentFragmentID);
	}

	public void loadWayPoints() {
		// The list is cleared first so a repeated load replaces entries instead of duplicating
		// them; if the query throws, the list is left empty.
		GlobalUtils.waypoints.clear();
		Dao<WayPoint, Integer> WayPointModel = DatabaseManager.getInstance().getDaoWayPoints();
		if (WayPointModel != null) {
			try {
				List<WayPoint> waypoints = WayPointModel.queryForAll();
				if (waypoints != null && !waypoints.isEmpty()) {
					for (WayPoint waypoint : waypoints) {
						GlobalUtils.waypoints.add(waypoint);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveWayPoint(WayPoint waypoint) {
		// Static, so fragments can store a point without holding the activity; a failed insert is
		// printed and the caller gets no signal.
		try {
			DatabaseManager.getInstance().getDaoWayPoints().create(waypoint);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void deleteWayPoint(WayPoint waypoint) {
		try {
			DatabaseManager.getInstance().getDaoWayPoints().delete(waypoint);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the fragment wanted
	 *
	 * @param fragmentID
	 * 		Fragment ID desired
	 * @return TRUE 	if the operation was successful
	 * 		   FALSE    otherwise
	 */
	protected boolean setFragment(int fragmentID) {
		boolean result = false;

		// Returns false and leaves mCurrentFragmentID unchanged when the container view is absent
		// or no fragment is registered under fragmentID.
		View fragmentContainer = findViewById(MAIN_FRAGMENT_CONTAINER_ID);
		if (fragmentContainer != null) {
				Fragment fragment = mFragmentsList.get(fragmentID);

				if (fragment != null) {
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					// replace removes whatever fragment is in the container, so only one is shown
					// at a time.
					transaction.replace(MAIN_FRAGMENT_CONTAINER_ID, fragment);
					transaction.commit();

					mCurrentFragmentID = fragmentID;
					result = true;
				}
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
