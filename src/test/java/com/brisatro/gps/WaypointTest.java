/*
 * Drives MainWindow's waypoint features through Robolectric: the new-waypoint dialog opened from
 * btn_newPoint, its checks on the name and the grid fields, entry by MGRS or by latitude and
 * longitude, and the list with selection, edit mode and delete. Each test then compares three
 * places that must agree: the rows read back through DatabaseManager's waypoint DAO, the in-memory
 * GlobalUtils.waypoints list, and the label in txt_point. The static helpers click a view and
 * fetch the newest dialog, type into or read a view by id, and lay out the list so its rows exist
 * as child views.
 */
package com.brisatro.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatro.gps.dataType.LatLonPoint;
import com.brisatro.gps.dataType.MGRSPoint;
import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.DatabaseManager;
import com.brisatro.gps.util.GlobalUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WaypointTest extends AppTest {

	/**
	 * The click must open a dialog, or the dialog returned is whichever one ShadowDialog last saw.
	 */
	static Dialog newWaypointDialog(View button) {
		click(button);
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads every stored waypoint; the tests index the result as if rows come back in the order
	 * they were saved.
	 */
	static List<WayPoint> stored() throws Exception {
		return DatabaseManager.getInstance().getDaoWayPoints().queryForAll();
	}

	/** Lays the list out tall enough for every row */
	static View row(ListView list, int position) {
		// A ListView only creates children for rows that fit its height, so a 4000 px layout makes
		// getChildAt(position) match the adapter position for these short lists; it is called
		// again after each change to the list.
		list.layout(0, 0, 320, 4000);
		return list.getChildAt(position);
	}

	@Test
	public void newWaypointFromTheCompassAtTheCurrentFix() throws Exception {
		fix(LAT, LON);
		MainWindow main = startMain();
		Dialog dialog = newWaypointDialog(main.findViewById(R.id.btn_newPoint));
		type(dialog, R.id.comment, "Camp");
		// alertPositiveButton saves and closes; on bad input it keeps the dialog open, as the next
		// test shows.
		click(dialog.findViewById(R.id.alertPositiveButton));

		assertFalse(dialog.isShowing());
		WayPoint camp = stored().get(0);
		assertEquals("Camp", camp.title);
		assertEquals(LAT, camp.latitude, 0);
		assertEquals(LON, camp.longitude, 0);
		// One waypoint in memory as well as one row in the database.
		assertEquals(1, GlobalUtils.waypoints.size());
		// The label reads "Point", the position counted from 1, a colon, two spaces and the title.
		assertEquals("Point1:  Camp", text(main.getWindow().getDecorView(), R.id.txt_point));
	}

	@Test
	public void gridInputByMgrsAndByLatitudeLongitude() throws Exception {
		fix(LAT, LON);
		MainWindow main = startMain();
		Dialog dialog = newWaypointDialog(main.findViewById(R.id.btn_newPoint));
		// prefilled from the fix
		assertEquals("18TWL", text(dialog.getWindow().getDecorView(), R.id.editZoneLetter));
		assertEquals("85631", text(dialog.getWindow().getDecorView(), R.id.editEasting));
		assertEquals("11326", text(dialog.getWindow().getDecorView(), R.id.editNorthing));
		type(dialog, R.id.comment, "Gate");
		// Ticking chkInput turns on manual entry and shows layout_grid.
		click(dialog.findViewById(R.id.chkInput));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_grid).getVisibility());
		// Four digits each make a 10 m reference.
		type(dialog, R.id.editEasting, "1234");
		type(dialog, R.id.editNorthing, "1234");
		click(dialog.findViewById(R.id.alertPositiveButton));
		// The expected position comes from MGRSPoint itself, so the dialog must store whatever
		// MGRSPoint gives for the typed text.
		LatLonPoint typed = new MGRSPoint("18TWL12341234").toLatLonPoint();
		assertEquals(typed.getLatitude(), stored().get(0).latitude, 1e-9);
		assertEquals(typed.getLongitude(), stored().get(0).longitude, 1e-9);
		// a 10 m reference is named at 1 m inside its own square
		assertEquals("18TWL1234512345", stored().get(0).loc_name);

		// the name follows the typed point, not the fix
		GlobalUtils.setCoordinateUnit(main, 11);
		// With the coordinate unit set to 11, loc_name below is written as degrees to two places
		// with a hemisphere letter, so -0.12 becomes 0.12°W.
		dialog = newWaypointDialog(main.findViewById(R.id.btn_newPoint));
		type(dialog, R.id.comment, "Bridge");
		click(dialog.findViewById(R.id.chkInput));
		// Choosing radio_LatLon hides the MGRS fields.
		click(dialog.findViewById(R.id.radio_LatLon));
		assertEquals(View.GONE, dialog.findViewById(R.id.layout_mgrs).getVisibility());
		type(dialog, R.id.editLat, "51.5");
		type(dialog, R.id.editLon, "-0.12");
		click(dialog.findViewById(R.id.alertPositiveButton));
		// Index 1 is the second waypoint saved in this test.
		WayPoint bridge = stored().get(1);
		assertEquals(51.5, bridge.latitude, 0);
		assertEquals(-0.12, bridge.longitude, 0);
		assertEquals("51.50°N 0.12°W", bridge.loc_name);
		assertEquals(2, GlobalUtils.waypoints.size());
	}

	@Test
	public void dialogRefusesMissingOrBadInputAndCancelAddsNothing() throws Exception {
		MainWindow main = startMain();
		// With no fix given yet, the button shows a toast instead of a dialog.
		click(main.findViewById(R.id.btn_newPoint));
		assertEquals("Can't get the Current Location!", ShadowToast.getTextOfLatestToast());

		fix(LAT, LON);
		main = startMain();
		Dialog dialog = newWaypointDialog(main.findViewById(R.id.btn_newPoint));
		View ok = dialog.findViewById(R.id.alertPositiveButton);
		// An empty name is reported as an error on the comment field, not as a toast, and the
		// dialog stays open.
		click(ok);
		assertEquals("Please Input Name of WayPoint!", ((EditText) dialog.findViewById(R.id.comment)).getError());

		type(dialog, R.id.comment, "X");
		click(dialog.findViewById(R.id.chkInput));
		// All three grid fields blank give a single toast.
		type(dialog, R.id.editZoneLetter, "");
		type(dialog, R.id.editEasting, "");
		type(dialog, R.id.editNorthing, "");
		click(ok);
		assertEquals("Please input MGRS point", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.editZoneLetter, "18TWL");
		// Three easting digits against two northing digits are refused before any conversion.
		type(dialog, R.id.editEasting, "123");
		type(dialog, R.id.editNorthing, "45");
		click(ok);
		assertEquals("MGRS easting and northing need the same number of digits", ShadowToast.getTextOfLatestToast());

		// In latitude and longitude mode the checks run in order: latitude missing, then longitude
		// missing, then a value that is not a number, such as "-".
		click(dialog.findViewById(R.id.radio_LatLon));
		type(dialog, R.id.editLat, "");
		click(ok);
		assertEquals("Please input Latitude point", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.editLat, "1");
		type(dialog, R.id.editLon, "");
		click(ok);
		assertEquals("Please input Longitude point", ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.editLon, "-");
		click(ok);
		assertEquals("Please input Latitude and Longitude as numbers", ShadowToast.getTextOfLatestToast());
		// After every refusal the dialog is still showing.
		assertTrue(dialog.isShowing());

		// Cancel closes the dialog and adds nothing, either in memory or in the database.
		click(dialog.findViewById(R.id.alertNegativeButton));
		assertFalse(dialog.isShowing());
		assertTrue(GlobalUtils.waypoints.isEmpty());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void listSelectsEditsAndDeletes() throws Exception {
		saved(app, "A", 40.76, -73.98);
		saved(app, "B", -33.86, 151.21);
		GlobalUtils.setCoordinateUnit(app, 11);
		fix(LAT, LON);
		MainWindow main = startMain();
		click(main.findViewById(R.id.btn_list));
		ListView list = (ListView) main.findViewById(R.id.listWaypoint);
		// Row 1 is B; its negative latitude is written with S, and its positive longitude with E.
		assertEquals("B", text(row(list, 1), R.id.title));
		assertEquals("33.86°S 151.21°E", text(row(list, 1), R.id.loc_name));

		// Position 1 and id 1 select the second waypoint; idling runs any posted work before the
		// label is read.
		list.performItemClick(row(list, 1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("Point2:  B", text(main.getWindow().getDecorView(), R.id.txt_point));

		click(main.findViewById(R.id.btn_list));
		list = (ListView) main.findViewById(R.id.listWaypoint);
		// Outside edit mode the delete toggle is INVISIBLE.
		View toggle = row(list, 0).findViewById(R.id.toggleVisibleDeleteButton);
		assertEquals(View.INVISIBLE, toggle.getVisibility());
		// btn_edit switches on edit mode and its label becomes Done.
		click(main.findViewById(R.id.btn_edit));
		assertEquals("Done", text(main.getWindow().getDecorView(), R.id.btn_edit));
		toggle = row(list, 0).findViewById(R.id.toggleVisibleDeleteButton);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		// Deleting takes two clicks: the toggle reveals btn_delete, which then removes the row.
		click(toggle);
		View delete = row(list, 0).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		click(delete);

		// The row leaves the adapter and the database, and B moves up to row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("B", text(row(list, 0), R.id.title));
		assertEquals(1, stored().size());
		assertEquals("B", stored().get(0).title);
		// btn_back returns from the list to the compass view.
		click(main.findViewById(R.id.btn_back));
		assertTrue(main.findViewById(R.id.compassView) != null);
	}

	@Test
	public void waypointsLoadAtEveryStart() throws Exception {
		saved(app, "A", 40.76, -73.98);
		saved(app, "B", 40.77, -73.97);
		startMain();
		// Both waypoints saved before the start are loaded into memory.
		assertEquals(2, GlobalUtils.waypoints.size());
		// The deletion must reach the database, since the next start reloads only what is stored.
		MainWindow.deleteWayPoint(GlobalUtils.waypoints.get(0));

		MainWindow main = startMain();
		assertEquals(1, GlobalUtils.waypoints.size());
		assertEquals("B", GlobalUtils.waypoints.get(0).title);
		// B is now first, so it is labelled Point1.
		assertEquals("Point1:  B", text(main.getWindow().getDecorView(), R.id.txt_point));
	}
}
