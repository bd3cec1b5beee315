/*
 * Single-method callback that is handed one int value through onTimeEvent.
 */
package com.brisatro.gps.util;

public interface TimeEventListener 
{
	void onTimeEvent(int value);
}
