package com.brisatro.gps.dataType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Expected values are published MGRS reference points, not results of this code. */
public class MGRSPointTest {
	// MGRS, latitude, longitude
	private static final Object[][] KNOWN = {
		{ "13SED1714696655", 39.7195959962, -104.7999483247 }, // odd zone
		{ "4QFJ1234056781", 21.309444, -157.916861 },          // even zone, one-digit zone
		{ "52CDT8854707650", -79.2, 128.4525 },                // southern hemisphere
		{ "33XVG7459743593", 77.8654908, 13.9173973 },         // Svalbard zone
		{ "35VPL0115697387", 63.98863, 29.06757 },
	};

	@Test
	public void knownPointsGiveTheirMgrs() {
		for (Object[] known : KNOWN) {
			String mgrs = (String) known[0];
			String twoDigitZone = Character.isDigit(mgrs.charAt(1)) ? mgrs : "0" + mgrs;
			assertEquals(twoDigitZone, new MGRSPoint(new LatLonPoint((Double) known[1], (Double) known[2])).toString());
		}
	}

	@Test
	public void knownMgrsGiveTheirPoints() {
		for (Object[] known : KNOWN) {
			LatLonPoint point = new MGRSPoint((String) known[0]).toLatLonPoint();
			// the string is cut to 1 m, so the point lies within 1.5 m of the reference
			assertEquals((String) known[0], 0, metres(point, (Double) known[1], (Double) known[2]), 1.5);
		}
	}

	@Test
	public void roundTripAtAccuracyFiveStaysWithinAMetre() {
		double[][] points = { { 40.748440, -73.985664 }, { -33.856784, 151.215297 }, { 60.3, 4.8 }, { 0.5, 29.99 } };
		for (double[] p : points) {
			String mgrs = new MGRSPoint(new LatLonPoint(p[0], p[1])).toString();
			LatLonPoint back = new MGRSPoint(mgrs).toLatLonPoint();
			// cut digits move the point south-west, less than a metre each way
			assertEquals(mgrs, 0, metres(back, p[0], back.getLongitude()), 1.0);
			assertEquals(mgrs, 0, metres(back, back.getLatitude(), p[1]), 1.0);
		}
	}

	@Test
	public void resolveCutsToFewerDigits() {
		MGRSPoint mgrs = new MGRSPoint(new LatLonPoint(39.7195959962, -104.7999483247));
		mgrs.resolve(3);
		assertEquals("13SED171966", mgrs.toString());
		mgrs.resolve(0);
		assertEquals("13SED", mgrs.toString());
	}

	@Test
	public void readsShorterStrings() {
		MGRSPoint mgrs = new MGRSPoint("4QFJ12345678");
		assertEquals(4, mgrs.zone_number);
		assertEquals('Q', mgrs.zone_letter);
		assertEquals(4, mgrs.accuracy);
		assertEquals(612340, mgrs.easting, 0);
		assertEquals(2356780, mgrs.northing, 0);
	}

	@Test
	public void refusesMalformedStrings() {
		String[] bad = { "", "hello", "18TWL123", "18TWL12345678901", "61TWL1234", "18IWL1234", "18TAL1234", "18TWI1234", "18 TWL 1234" };
		for (String mgrs : bad) {
			try {
				new MGRSPoint(mgrs);
				fail(mgrs);
			} catch (NumberFormatException e) {
				assertFalse(e.getMessage().isEmpty());
			}
		}
	}

	private static double metres(LatLonPoint point, double lat, double lon) {
		double north = (point.getLatitude() - lat) * 111320;
		double east = (point.getLongitude() - lon) * 111320 * Math.cos(Math.toRadians(lat));
		return Math.hypot(north, east);
	}
}
