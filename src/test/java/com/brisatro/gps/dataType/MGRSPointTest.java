/*
 * Checks MGRSPoint against published reference points in both directions, within one metre when
 * converting back to latitude and longitude. It also checks that a typed reference survives a
 * round trip through latitude and longitude at its own precision, that resolve shortens the
 * digits, that short strings are parsed into zone, accuracy, easting and northing, and that
 * malformed strings raise NumberFormatException with a message.
 */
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
			// toString always writes a two-digit zone, so a table entry such as 4QFJ… is compared
			// as 04QFJ….
			String twoDigitZone = Character.isDigit(mgrs.charAt(1)) ? mgrs : "0" + mgrs;
			assertEquals(twoDigitZone, new MGRSPoint(new LatLonPoint((Double) known[1], (Double) known[2])).toString());
		}
	}

	@Test
	public void knownMgrsGiveTheirPoints() {
		for (Object[] known : KNOWN) {
			LatLonPoint point = new MGRSPoint((String) known[0]).toLatLonPoint();
			// the string names the 1 m square that holds the reference, read as its centre
			assertEquals((String) known[0], 0, metres(point, (Double) known[1], (Double) known[2]), 1.0);
		}
	}

	@Test
	public void typedMgrsComesBackAsTyped() {
		String[] typed = { "31UDQ4900013000", "56HLH3490052290", "54SUE8644046806", "18TWL12341234", "31UDQ52001500" };
		for (String mgrs : typed) {
			MGRSPoint back = new MGRSPoint(new MGRSPoint(mgrs).toLatLonPoint());
			// Digits for each of easting and northing: a string of 13 characters gives (13 - 5) /
			// 2 = 4.
			int digits = (mgrs.length() - 5) / 2;
			back.resolve(digits);
			assertEquals(mgrs, back.toString());
			// at 1 m, the point stays in the square that the reference names
			back.resolve(5);
			String metre = back.toString();
			// The 15-character string holds the 5 prefix characters, the easting at 5 to 9 and the
			// northing at 10 to 14, so the first digits of each must rebuild the typed string, for
			// example 18TWL1234x1234y back to 18TWL12341234.
			assertEquals(mgrs, metre.substring(0, 5 + digits) + metre.substring(10, 10 + digits));
		}
	}

	@Test
	public void resolveCutsToFewerDigits() {
		MGRSPoint mgrs = new MGRSPoint(new LatLonPoint(39.7195959962, -104.7999483247));
		mgrs.resolve(3);
		// resolve keeps the leading digits and drops the rest: 17146 becomes 171 and 96655 becomes
		// 966.
		assertEquals("13SED171966", mgrs.toString());
		mgrs.resolve(0);
		// At zero digits only the zone and the 100 km square remain.
		assertEquals("13SED", mgrs.toString());
	}

	@Test
	public void readsShorterStrings() {
		MGRSPoint mgrs = new MGRSPoint("4QFJ12345678");
		assertEquals(4, mgrs.zone_number);
		assertEquals('Q', mgrs.zone_letter);
		// Accuracy is the number of digits given for each coordinate.
		assertEquals(4, mgrs.accuracy);
		// The four digits 1234 are read as the centre of their 10 m square, 12340 + 5 = 12345; the
		// remaining 600000 and 2300000 come from the zone and square letters.
		assertEquals(612345, mgrs.easting, 0);
		assertEquals(2356785, mgrs.northing, 0);
	}

	@Test
	public void refusesMalformedStrings() {
		// Each string breaks one rule of the format, such as an odd digit count, too many digits,
		// a zone number out of range, a letter that is not allowed, or spaces.
		String[] bad = { "", "hello", "18TWL123", "18TWL12345678901", "61TWL1234", "18IWL1234", "18TAL1234", "18TWI1234", "18 TWL 1234" };
		for (String mgrs : bad) {
			try {
				new MGRSPoint(mgrs);
				fail(mgrs);
			} catch (NumberFormatException e) {
				// A failure must carry a non-empty message, not just the exception type.
				assertFalse(e.getMessage().isEmpty());
			}
		}
	}

	/**
	 * Uses a flat approximation, 111320 m per degree of latitude and the same scaled by
	 * cos(latitude) for longitude, which is close enough at the scale of a metre.
	 */
	private static double metres(LatLonPoint point, double lat, double lon) {
		double north = (point.getLatitude() - lat) * 111320;
		double east = (point.getLongitude() - lon) * 111320 * Math.cos(Math.toRadians(lat));
		return Math.hypot(north, east);
	}
}
