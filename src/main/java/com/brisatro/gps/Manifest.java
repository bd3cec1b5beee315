/*
 * Holds the app's MAPS_RECEIVE permission name as a nested string constant.
 */
package com.brisatro.gps;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "com.brisatro.gps.permission.MAPS_RECEIVE";
	}
}
