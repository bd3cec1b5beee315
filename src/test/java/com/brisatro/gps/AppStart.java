package com.brisatro.gps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start, not a test: it asserts nothing, and the test command leaves it out. It
 * starts the app as Android does, from SplashActivity, with Robolectric as the host. The device
 * does its part: a GPS fix at 40.748440, -73.985664 and one reading of each compass sensor
 * (heading east). After the 2 s splash it prints what MainWindow's compass screen shows and
 * writes a picture of it to target/compass-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		fix(LAT, LON);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainWindow main = Robolectric.buildActivity(MainWindow.class, next).setup().get();
		reading(-30, 0);
		ShadowLooper.idleMainLooper();

		View screen = main.getWindow().getDecorView();
		System.out.println("Splash finished: " + splash.isFinishing() + ", now showing " + main.getClass().getSimpleName());
		System.out.println("Heading:  " + text(screen, R.id.angle_view));
		System.out.println("Position: " + text(screen, R.id.txt_loc_name));

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/compass-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen:   target/compass-screen.png");
	}

	private static CharSequence text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText();
	}
}
