/*
 * Pairs a unit's value text with example text and a flag marking it selected.
 */
package com.brisatro.gps.dataType;

public class Unit
{
	public String unitValue="";
	public String unitExample="";
	public boolean isSelected=false;
	
	public Unit(String value, String example, boolean selected)
	{
		unitValue=value;
		unitExample=example;
		isSelected=selected;		
	}
}
