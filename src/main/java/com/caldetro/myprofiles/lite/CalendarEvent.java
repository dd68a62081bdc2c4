package com.caldetro.myprofiles.lite;

/**
 * One calendar event row as loaded by CalendarEvents.loadEvents.
 */
public final class CalendarEvent {
	/** The event id (_id). */
	public int id = 0;
	/** The title; "" when the row has none. */
	public String title = "";
	/** Greater than 0 for all-day events. */
	public int allDay = 0;
	/** The recurrence rule; "" when the row has none. */
	public String rrule = "";
	/** Start time in ms. */
	public long dtStart = 0;
	/** Duration in ms. */
	public long duration = 0;
	/** Availability; greater than 0 when not shown as busy. */
	public int availability = 0;
}
