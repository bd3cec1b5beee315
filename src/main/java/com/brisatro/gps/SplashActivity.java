package com.brisatro.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.brisatro.gps.util.TimeEventHandler;
import com.brisatro.gps.util.TimeEventListener;

public class SplashActivity extends Activity implements TimeEventListener {
	public static TimeEventHandler eventHandler = new TimeEventHandler();
	private final static int SPLASH_SCREEN_MTIME = 2000; // msec
	private Object eventID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		eventHandler.start();
		// Schedules onTimeEvent after the 2000 ms splash time.
		eventID = eventHandler.addRefreshTimeEventMessage(this, this,
				SPLASH_SCREEN_MTIME);
	}

	@Override
	protected void onDestroy() {
		// A splash that is gone, by Back or by rotation, no longer opens the main page.
		eventHandler.removeMessage(eventID);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public void onTimeEvent(int EventMessageID) {
		// Cancel the event registered in onCreate, using the id it returned.
		eventHandler.removeMessage(eventID);
		gotoMainPage();
	}

	public void gotoMainPage() {
		Intent intent = new Intent(this,MainWindow.class);
		// If MainWindow is already in the task, activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finish the splash so Back from the main page does not return here.
		finish();

	}

}
