/*
 * Runs the settings menu. Each unit row stores the kind of unit in the shared mode field and opens
 * the adjust screen, which reads mode to choose its list. Back returns to the compass screen. The
 * contact row opens a mail app and the social row opens a web page, both through intents. Every
 * click is tested against every field with separate ifs, but a view matches at most one of them.
 */
package com.brisatro.gps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MainWnd_Fragment_Setting extends MainWndBaseFragment implements View.OnClickListener
{

	/**
	 * ID that setFragment uses to show this settings screen.
	 */
	public static int MainWnd_Fragment_ID = 3;

	/**
	 * Plain LinearLayouts are used as tappable rows. Each one gets this fragment as its click
	 * listener in initUI.
	 */
	LinearLayout btn_coordinate, btn_distance, btn_compass, btn_speed, btn_contactUs, btn_likeUsFb;
	ImageButton back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		mFragementView = view;

		return view;
	}

	@Override
	public void initializeComponents()
	{
		super.initializeComponents();
		initUI();
	}

	public void initUI()
	{
		// This uses the same R.id.btn_back as the map screen but is cast to ImageButton, because
		// each fragment searches only its own inflated layout.
		back = (ImageButton) mFragementView.findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		btn_coordinate = (LinearLayout) mFragementView.findViewById(R.id.btn_coordinate);
		btn_coordinate.setOnClickListener(this);
		btn_distance = (LinearLayout) mFragementView.findViewById(R.id.btn_distance);
		btn_distance.setOnClickListener(this);
		btn_compass = (LinearLayout) mFragementView.findViewById(R.id.btn_compass);
		btn_compass.setOnClickListener(this);
		btn_speed = (LinearLayout) mFragementView.findViewById(R.id.btn_speed);
		btn_speed.setOnClickListener(this);
		btn_contactUs = (LinearLayout) mFragementView.findViewById(R.id.btn_contactUs);
		btn_contactUs.setOnClickListener(this);

		btn_likeUsFb = (LinearLayout) mFragementView.findViewById(R.id.btn_facebook);
		btn_likeUsFb.setOnClickListener(this);

	}

	@Override
	public void onClick(View view)
	{

		// Back leaves settings for the compass screen, not for the previous screen.
		if (view == back)
		{

			mParentActivity.setFragment(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID);
		}

		if (view == btn_coordinate)
		{
			// MainWnd_Fragment_Setting_Adjust.showContent shows the list for this mode. Set mode
			// before setFragment, because the adjust screen reads it while it initializes.
			mode = MODE_COORDINATE;
			mParentActivity.setFragment(MainWnd_Fragment_Setting_Adjust.MainWnd_Fragment_ID);
		}

		if (view == btn_distance)
		{
			mode = MODE_DISTANCE;
			mParentActivity.setFragment(MainWnd_Fragment_Setting_Adjust.MainWnd_Fragment_ID);
		}

		if (view == btn_compass)
		{
			mode = MODE_COMPASS;
			mParentActivity.setFragment(MainWnd_Fragment_Setting_Adjust.MainWnd_Fragment_ID);
		}

		if (view == btn_speed)
		{
			mode = MODE_SPEED;
			mParentActivity.setFragment(MainWnd_Fragment_Setting_Adjust.MainWnd_Fragment_ID);
		}

		if (view == btn_contactUs)
		{
			// ACTION_SENDTO with a mailto URI is handled only by apps that send mail.
			// FLAG_ACTIVITY_NEW_TASK launches it in its own task.
			Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
			email.setType("text/plain");
			email.setData(Uri.parse("mailto:support@mail.example"));
			email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mParentActivity.startActivity(email);
		}

		if (view == btn_likeUsFb)
		{
			// ACTION_VIEW on an https URI opens the page in whichever app handles web links.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://m.facebook.com/examplepage"));
			mParentActivity.startActivity(intent);

		}

	}
}
