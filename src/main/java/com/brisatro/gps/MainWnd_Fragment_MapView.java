/*
 * Shows a map screen that has a back button. onCreateView inflates the layout and keeps it in
 * mFragementView. initializeComponents then wires the button and configures the map fragment found
 * by id. Pressing back removes this fragment and asks the parent activity to show the compass
 * screen.
 */
package com.brisatro.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class MainWnd_Fragment_MapView extends MainWndBaseFragment implements View.OnClickListener
{

	/**
	 * Passed to mParentActivity.setFragment to pick this screen. The other screens use 3, 4 and 5.
	 */
	public static int	MainWnd_Fragment_ID	= 2;
	Button				btn_back;
	private GoogleMap	map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_map_view, container, false);
		mFragementView = view;

		return view;
	}

	@Override
	public void initializeComponents()
	{
		super.initializeComponents();
		// initUI reads mFragementView, so initializeComponents must run after onCreateView has set
		// it.
		initUI();
		loadMap();
	}

	public void initUI()
	{
		btn_back = (Button) mFragementView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	public void displayWayPoint()
	{

	}

	@Override
	public void onClick(View view)
	{
		if (view == btn_back)
		{
			// The transaction removes this fragment with a close transition, after the back stack
			// is popped. setFragment then switches the parent to the compass screen.
			FragmentTransaction trans = mParentActivity.getSupportFragmentManager().beginTransaction();
			mParentActivity.getSupportFragmentManager().popBackStack();
			trans.remove(MainWnd_Fragment_MapView.this);
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			trans.commit();
			mParentActivity.setFragment(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID);

		}
	}

	public void loadMap()
	{
		// The map is looked up through the activity's fragment manager, not a child manager of
		// this fragment, so R.id.map has to be attached there.
		SupportMapFragment myMAPF = (SupportMapFragment) mParentActivity.getSupportFragmentManager().findFragmentById(R.id.map);

		map = myMAPF.getMap();
		// getMap returns null while the map is not ready. In that case nothing is configured and
		// only the toast below is shown.
		if (map != null)
		{
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setCompassEnabled(true);
			map.setIndoorEnabled(true);

			LocationManager locationManager = (LocationManager) mParentActivity.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			locationManager.getBestProvider(criteria, true);

		} else
		{
			Toast.makeText(mParentActivity, "An error occured loading Google Map. Please retry Again!", Toast.LENGTH_SHORT).show();
		}

	}

}
