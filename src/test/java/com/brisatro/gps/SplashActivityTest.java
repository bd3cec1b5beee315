/*
 * Checks, with Robolectric's simulated clock, that the splash screen starts MainWindow and
 * finishes itself exactly when 2000 ms of uptime have passed, not a millisecond sooner, and that
 * it offers a Settings menu item. A second test checks that leaving with back and destroying the
 * splash starts nothing, while recreating it, as a rotation does, still starts MainWindow exactly
 * once.
 */
package com.brisatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTest {

	@Test
	public void opensMainWindowWhenTheSplashTimeHasPassed() {
		// Uptime is read before setup so the wait below is measured from this point, whatever time
		// setup itself uses.
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Menu menu = new RoboMenu(splash);
		assertTrue(splash.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());

		// Idling until uptime reaches start + 1999 leaves the clock one millisecond short of the
		// splash time.
		ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// This extra millisecond reaches the 2000 ms mark, where the start must happen.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainWindow.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The event was removed: no second start
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backDuringTheSplashOpensNothingAndRotationOpensOnce() {
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Starts are checked on the application, so a start from any instance, even a destroyed
		// one, would show up there.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
		// The activity is destroyed and rebuilt, so two instances exist in turn, yet only one
		// start may follow.
		turned.recreate();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(MainWindow.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A second null proves that the old and new instances did not both start MainWindow.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
