/*
 * Base for the main window's fragments: once the host activity is created it calls
 * initializeComponents, which stores that activity cast to MainWindow for subclasses to use.
 */
package com.brisatro.gps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class MainWndBaseFragment extends Fragment {

	// Parent activity reference
	protected MainWindow mParentActivity;
	

	// Base layout
	protected View mFragementView;
	
	public static final int MODE_COORDINATE = 1; 
	public static final int MODE_DISTANCE = 2; 
	public static final int MODE_COMPASS = 3; 
	public static final int MODE_SPEED = 4;
	/**
	 * Static, so one display mode is shared by every fragment.
	 */
	public static int mode;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		initializeComponents();
	}
	
	protected void initializeComponents() {
		mParentActivity = (MainWindow) getActivity();
	}

	
}
