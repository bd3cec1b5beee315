/*
 * Abstract callback whose subclasses implement onPress with the action to run.
 */
package com.brisatro.gps.util;

public abstract class OnHomeButtonPress 
{
	public abstract void onPress();
	
	public OnHomeButtonPress()
	{
		
	}
}
