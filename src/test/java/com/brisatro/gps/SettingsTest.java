/*
 * Tests the settings screen reached by the compass screen's settings button. Each row opens a list
 * whose first row is a banner and whose later rows are the units, with a mark on the saved one. A
 * tap saves the unit, and the compass screen then shows position, distance and heading in it. Back
 * from a list returns to the settings, and back again returns to the compass.
 */
package com.brisatro.gps;

import static com.brisatro.gps.WaypointTest.row;
import static com.brisatro.gps.WaypointTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brisatro.gps.util.GlobalUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SettingsTest extends AppTest {

	private ListView openUnits(MainWindow main, int rowId) {
		click(main.findViewById(R.id.btn_setting));
		click(main.findViewById(rowId));
		return (ListView) main.findViewById(R.id.listUnit);
	}

	private static void tap(ListView list, int position) {
		// The position is passed as the id too. Row 0 is the banner, so unit n sits at position n
		// + 1.
		list.performItemClick(row(list, position), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only the marked unit's isSelected view is visible; every other one is INVISIBLE, not GONE.
	 */
	private static void assertMarked(ListView list, int units, int marked) {
		for (int unit = 0; unit < units; unit++)
			assertEquals(unit == marked ? View.VISIBLE : View.INVISIBLE,
					row(list, unit + 1).findViewById(R.id.isSelected).getVisibility());
	}

	@Test
	public void rowsOpenTheirUnitListsAndTheLinks() {
		MainWindow main = startMain();
		int[] rows = { R.id.btn_coordinate, R.id.btn_distance, R.id.btn_compass, R.id.btn_speed };
		String[] titles = { "Coordinate", "Distance", "Compass", "Speed" };
		// Coordinate has 14 units, distance 3, and compass and speed 2 each; unit 0 is marked when
		// nothing has been saved.
		int[] units = { 14, 3, 2, 2 };
		for (int i = 0; i < rows.length; i++) {
			ListView list = openUnits(main, rows[i]);
			View screen = main.getWindow().getDecorView();
			assertEquals(titles[i], text(screen, R.id.title));
			assertEquals(units[i] + 1, list.getAdapter().getCount()); // and the banner
			assertMarked(list, units[i], 0);
			click(main.findViewById(R.id.btn_back));
			click(main.findViewById(R.id.btn_back));
		}
		assertEquals("MGRS 1 m", text(row(openUnits(main, R.id.btn_coordinate), 1), R.id.unitValue));
		// The example is the same MGRS text CompassScreenTest expects at LAT, LON, though this
		// test gives no fix.
		assertEquals("18TWL8563111326", text(row((ListView) main.findViewById(R.id.listUnit), 1), R.id.unitExample));
		click(main.findViewById(R.id.btn_back));

		click(main.findViewById(R.id.btn_contactUs));
		Intent mail = shadowOf(main).getNextStartedActivity();
		// The contact row starts a SENDTO mail intent, and the link row a VIEW intent for the
		// page.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
		click(main.findViewById(R.id.btn_facebook));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://m.facebook.com/examplepage", page.getDataString());

		click(main.findViewById(R.id.btn_back));
		assertNotNull(main.findViewById(R.id.compassView));
	}

	@Test
	public void aTapSavesTheUnitMovesTheMarkAndTheCompassFollows() {
		saved(app, "Home", LAT + 0.01, LON);
		fix(LAT, LON);
		MainWindow main = startMain();
		int[] rows = { R.id.btn_coordinate, R.id.btn_distance, R.id.btn_compass, R.id.btn_speed };
		int[] units = { 14, 3, 2, 2 };
		int[] chosen = { 11, 1, 1, 1 };
		for (int i = 0; i < rows.length; i++) {
			ListView list = openUnits(main, rows[i]);
			tap(list, chosen[i] + 1);
			assertMarked(list, units[i], chosen[i]);
			click(main.findViewById(R.id.btn_back));
			click(main.findViewById(R.id.btn_back));
		}
		assertEquals(11, GlobalUtils.getCoordinateUnit(main));
		assertEquals(1, GlobalUtils.getDistanceUnit(main));
		assertEquals(1, GlobalUtils.getCompassUnit(main));
		assertEquals(1, GlobalUtils.getSpeedUnit(main));

		View screen = main.getWindow().getDecorView();
		assertEquals("40.75°N 73.99°W", text(screen, R.id.txt_loc_name));
		// The imperial distance to Home, 0.01° north, is about 1110.5 m / 0.3048 = 3643.3 ft. The
		// mils unit shows the 90° heading as 1600.
		assertEquals("Dist: 3643.3ft", text(screen, R.id.txt_distance));
		reading(-30, 0);
		assertEquals("1600", text(screen, R.id.angle_view));
	}
}
