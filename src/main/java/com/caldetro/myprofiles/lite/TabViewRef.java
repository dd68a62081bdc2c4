/*
 * Holds a final reference to the TabView passed at construction and has no behavior of its own.
 */
package com.caldetro.myprofiles.lite;

public final class TabViewRef
{
	final TabView view;
	
	
	public TabViewRef(TabView v)
	{
		view = v;
	}
}
