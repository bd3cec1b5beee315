package com.brisatro.gps.dataType;

import com.brisatro.gps.util.GlobalUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WGS84 position on the Military Grid Reference System: the UTM zone and latitude band, the
 * 100 km square, and the UTM easting and northing in metres.
 */
public class MGRSPoint 
{
	// WGS84 ellipsoid and the UTM projection
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;
	// Meridian arc per radian of latitude, the first term of meridianArc
	private static final double ARC_PER_RADIAN = A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256);
	private static final double FALSE_EASTING = 500000;
	private static final double FALSE_NORTHING_SOUTH = 10000000;
	private static final double SQUARE = 100000;
	private static final double ROW_CYCLE = 2000000;

	// Column letters run A-H, J-R, S-Z in zones 1, 2, 3 and so on; row letters repeat every 2000 km
	private static final String COLUMN_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String ROW_LETTERS = "ABCDEFGHJKLMNPQRSTUV";
	// Bands of 8 degrees from 80 S, X alone reaching 84 N
	private static final String BAND_LETTERS = "CDEFGHJKLMNPQRSTUVWX";
	private static final Pattern FORMAT = Pattern.compile("(\\d{1,2})([A-Z])([A-Z])([A-Z])(\\d{0,10})");

	public int zone_number;
	public char zone_letter;
	public double easting;
	public double northing;
	/** Digits of easting and of northing that toString gives, 5 for 1 m */
	public int accuracy = 5;

	public MGRSPoint(LatLonPoint point)
	{
		double lat = point.getLatitude();
		zone_number = GlobalUtils.getZoneNumber(lat, point.getLongitude());
		zone_letter = GlobalUtils.getLetterDesignator(lat).charAt(0);

		double phi = Math.toRadians(lat);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double tan = Math.tan(phi);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		double a = Math.toRadians(point.getLongitude() - centralMeridian(zone_number)) * cos;

		easting = FALSE_EASTING + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		northing = K0 * (meridianArc(phi) + n * tan * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		if (lat < 0)
			northing += FALSE_NORTHING_SOUTH;
	}

	/**
	 * Reads a zone (one or two digits), a band letter, the two letters of the 100 km square, then
	 * as many easting digits as northing digits, 5 at most each, as in 18TWL8395907350. The point is
	 * the centre of the square that the digits name, 0.5 m from its corner for 5 digits.
	 *
	 * @throws NumberFormatException with a message for the user when the text is no MGRS point
	 */
	public MGRSPoint(String mgrs)
	{
		Matcher m = FORMAT.matcher(mgrs.toUpperCase());
		if (!m.matches())
			throw new NumberFormatException("Invalid MGRS point: " + mgrs);
		zone_number = Integer.parseInt(m.group(1));
		if (zone_number < 1 || zone_number > 60)
			throw new NumberFormatException("Invalid MGRS zone: " + zone_number);
		zone_letter = m.group(2).charAt(0);
		int band = BAND_LETTERS.indexOf(zone_letter);
		if (band < 0)
			throw new NumberFormatException("Invalid MGRS latitude band: " + zone_letter);

		int column = COLUMN_LETTERS.indexOf(m.group(3)) - (zone_number - 1) % 3 * 8;
		int row = ROW_LETTERS.indexOf(m.group(4));
		if (column < 0 || column > 7 || row < 0)
			throw new NumberFormatException("Invalid MGRS 100 km square: " + m.group(3) + m.group(4));
		if (zone_number % 2 == 0)
			row = (row + 15) % 20;

		String digits = m.group(5);
		if (digits.length() % 2 != 0)
			throw new NumberFormatException("MGRS easting and northing need the same number of digits");
		accuracy = digits.length() / 2;
		easting = (column + 1) * SQUARE + inSquare(digits.substring(0, accuracy));
		northing = row * SQUARE + inSquare(digits.substring(accuracy));

		// Row letters repeat every 2000 km: take the first cycle that reaches the band. The band's
		// lowest northing on the central meridian is lowered by 200 km for the zone's edges and for
		// a square that starts below the band.
		double bottom = Math.toRadians(band * 8 - 80);
		double lowest = K0 * meridianArc(bottom) + (band < 10 ? FALSE_NORTHING_SOUTH : 0) - 2 * SQUARE;
		while (northing < lowest)
			northing += ROW_CYCLE;
	}

	public void resolve(int digits)
	{
		accuracy = digits;
	}

	public LatLonPoint toLatLonPoint()
	{
		double x = easting - FALSE_EASTING;
		double y = zone_letter < 'N' ? northing - FALSE_NORTHING_SOUTH : northing;

		double mu = y / K0 / ARC_PER_RADIAN;
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

		double sin = Math.sin(phi1);
		double cos = Math.cos(phi1);
		double tan = Math.tan(phi1);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		double r = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
		double d = x / (n * K0);

		double lat = phi1 - (n * tan / r) * (d * d / 2
				- (5 + 3 * t + 10 * c - 4 * c * c - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t + 298 * c + 45 * t * t - 252 * EP2 - 3 * c * c) * Math.pow(d, 6) / 720);
		double lon = (d - (1 + 2 * t + c) * Math.pow(d, 3) / 6
				+ (5 - 2 * c + 28 * t - 3 * c * c + 8 * EP2 + 24 * t * t) * Math.pow(d, 5) / 120) / cos;
		return new LatLonPoint(Math.toDegrees(lat), centralMeridian(zone_number) + Math.toDegrees(lon));
	}

	/**
	 * @return the column and row letters of the 100 km square that holds the UTM position
	 */
	public String get100kID(double easting, double northing, int zone_number)
	{
		int column = (int) (easting / SQUARE) - 1;
		int row = (int) (northing / SQUARE) % 20;
		if (zone_number % 2 == 0)
			row = (row + 5) % 20;
		return new StringBuilder().append(COLUMN_LETTERS.charAt((zone_number - 1) % 3 * 8 + column))
				.append(ROW_LETTERS.charAt(row)).toString();
	}

	/**
	 * Zone in two digits, band, square, then accuracy digits of easting and of northing within the
	 * square, cut, not rounded.
	 */
	@Override
	public String toString()
	{
		return String.format("%02d", zone_number) + zone_letter + get100kID(easting, northing, zone_number)
				+ inSquareDigits(easting) + inSquareDigits(northing);
	}

	private String inSquareDigits(double metres)
	{
		return String.format("%05d", (int) (metres % SQUARE)).substring(0, accuracy);
	}

	private static double inSquare(String digits)
	{
		return ((digits.isEmpty() ? 0 : Integer.parseInt(digits)) + 0.5) * Math.pow(10, 5 - digits.length());
	}

	private static double centralMeridian(int zone)
	{
		return zone * 6 - 183;
	}

	/** Distance along the meridian from the equator to latitude phi (radians) */
	private static double meridianArc(double phi)
	{
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		return ARC_PER_RADIAN * phi - A * ((3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				- (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				+ (35 * e6 / 3072) * Math.sin(6 * phi));
	}
}
