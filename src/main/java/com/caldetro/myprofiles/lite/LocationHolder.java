package com.caldetro.myprofiles.lite;

/**
 * Holds the location and schedule records being edited for one LocationView.
 */
final class LocationHolder
{
	final LocationView parent;
	Profile location;
	ClassRecord schedule;
	
	LocationHolder(LocationView parent)
	{
		this.parent = parent;
	}
}
