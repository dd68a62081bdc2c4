package com.caldetro.myprofiles.lite;

/**
 * Holds the location and cell records being edited for one LocationView.
 */
final class LocationHolder
{
	final LocationView parent;
	Profile location;
	ClassRecord cell;
	
	LocationHolder(LocationView parent)
	{
		this.parent = parent;
	}
}
