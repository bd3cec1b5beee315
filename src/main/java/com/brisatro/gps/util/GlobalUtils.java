package com.brisatro.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brisatro.gps.dataType.WayPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlobalUtils 
{
	/**
	 * Static, so one list is shared by every caller in the process; ArrayList is not synchronized.
	 */
	public static ArrayList<WayPoint> waypoints=new ArrayList<WayPoint>();
	/**
	 * @param context
	 *            The context in which application is running.
	 * @return Returns the currently selected unit.
	 */
	public static int getCoordinateUnit(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when no unit was ever saved, so index 0 acts as the default; the other getters
		// do the same.
		return prefs.getInt("Coordinate", 0);
	}

	/**
	 * @param context
	 *            The context in which application is running.
	 * @param selectedUnit
	 *            The unit that the user selected in the unit settings.
	 */
	public static void setCoordinateUnit(Context context, int selectedUnit) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Coordinate", selectedUnit);
		// commit() writes synchronously and returns whether it succeeded; the result is ignored
		// here and in the other setters.
		editor.commit();
	}
	
	/**
	 * @param context
	 *            The context in which application is running.
	 * @return Returns the currently selected unit.
	 */
	public static int getDistanceUnit(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getInt("Distance", 0);
	}

	/**
	 * @param context
	 *            The context in which application is running.
	 * @param selectedUnit
	 *            The unit that the user selected in the unit settings.
	 */
	public static void setDistanceUnit(Context context, int selectedUnit) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Distance", selectedUnit);
		editor.commit();
	}
	
	/**
	 * @param context
	 *            The context in which application is running.
	 * @return Returns the currently selected unit.
	 */
	public static int getCompassUnit(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getInt("Compass", 0);
	}

	/**
	 * @param context
	 *            The context in which application is running.
	 * @param selectedUnit
	 *            The unit that the user selected in the unit settings.
	 */
	public static void setCompassUnit(Context context, int selectedUnit) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Compass", selectedUnit);
		editor.commit();
	}
	
	/**
	 * @param context
	 *            The context in which application is running.
	 * @return Returns the currently selected unit.
	 */
	public static int getSpeedUnit(Context context) 
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getInt("Speed", 0);
	}

	
	/**
	 * @param context
	 *            The context in which application is running.
	 * @param selectedUnit
	 *            The unit that the user selected in the unit settings.
	 */
	public static void setSpeedUnit(Context context, int selectedUnit) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Speed", selectedUnit);
		editor.commit();
	}
	
	public static List<String> getStringListFromResource(Context context, int resourceID)
	{
		// Arrays.asList gives a fixed-size view of the array, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(context.getResources().getStringArray(resourceID));
	}
	
	public static String getLetterDesignator(double lat)
	{
		//This is here as an error flag to show that the Latitude is outside the UTM limits
	
		String LetterDesignator = "Z";
	    
		// Lower bounds are inclusive, so a boundary such as 64.0 lands in the band above (W), and
		// 84.0 is still X.
		if( (84. >= lat) && (lat >= 72.))
	    	LetterDesignator = "X";
	    else if( (72. > lat) && (lat >= 64.))
	    	LetterDesignator = "W";
	    else if( (64. > lat) && (lat >= 56.))
	    	LetterDesignator = "V";
	    else if( (56. > lat) && (lat >= 48.))
	    	LetterDesignator = "U";
	    else if( (48. > lat) && (lat >= 40.))
	    	LetterDesignator = "T";
	    else if( (40. > lat) && (lat >= 32.))
	    	LetterDesignator = "S";
	    else if( (32. > lat) && (lat >= 24.))
	    	LetterDesignator = "R";
	    else if( (24. > lat) && (lat >= 16.))
	    	LetterDesignator = "Q";
	    else if( (16. > lat) && (lat >= 8.))
	    	LetterDesignator = "P";
	    else if( ( 8. > lat) && (lat >= 0.))
	    	LetterDesignator = "N";
	    else if( ( 0. > lat) && (lat >= -8.))
	    	LetterDesignator = "M";
	    else if( (-8. > lat) && (lat >= -16.))
	    	LetterDesignator = "L";
	    else if( (-16. > lat) && (lat >= -24.))
	    	LetterDesignator = "K";
	    else if( (-24. > lat) && (lat >= -32.))
	    	LetterDesignator = "J";
	    else if( (-32. > lat) && (lat >= -40.))
	    	LetterDesignator = "H";
	    else if( (-40. > lat) && (lat >= -48.))
	    	LetterDesignator = "G";
	    else if( (-48. > lat) && (lat >= -56.))
	    	LetterDesignator = "F";
	    else if( (-56. > lat) && (lat >= -64.))
	    	LetterDesignator = "E";
	    else if( (-64. > lat) && (lat >= -72.))
	    	LetterDesignator = "D";
	    else if( (-72. > lat) && (lat >= -80.))
	    	LetterDesignator = "C";
	    return LetterDesignator;
	}
	
	/**
	 * Returns the UTM zone for a longitude in -180..180. Example: lon -75 gives (105 / 6) = 17
	 * after truncation, plus 1, so zone 18.
	 */
	public static int getZoneNumber(double lat, double lon)
	{
		int ZoneNumber=(int)((lon + 180)/6) + 1;
		
		// Without this, lon 180 would give zone 61.
		if( lon == 180 )
			ZoneNumber = 60;

		// Special zone for Norway
		if( lat >= 56.0 && lat < 64.0 && lon >= 3.0 && lon < 12.0 )
			ZoneNumber = 32;

		// Special zones for Svalbard
		if( lat >= 72.0 && lat < 84.0 )
		{
			// At these latitudes zones 32, 34 and 36 are never returned, and longitudes outside 0
			// to 42 keep the computed zone.
			if( lon >= 0.0  && lon <  9.0 ) ZoneNumber = 31;
			else if( lon >= 9.0  && lon < 21.0 ) ZoneNumber = 33;
			else if( lon >= 21.0 && lon < 33.0 ) ZoneNumber = 35;
			else if( lon >= 33.0 && lon < 42.0 ) ZoneNumber = 37;
		}

		return ZoneNumber;
	}
	
	
}
