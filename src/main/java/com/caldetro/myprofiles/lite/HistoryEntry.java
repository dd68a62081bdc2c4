package com.caldetro.myprofiles.lite;

import android.database.sqlite.SQLiteDatabase;

/**
 * This class represents a history entry.
 */
public final class HistoryEntry implements Cloneable {

	/**
	 * Creates a new instance.
	 */
	public HistoryEntry() {
		// The defaults match the fallbacks used by loadFromDatabase, so a fresh entry and one read
		// from an empty store look alike.
		this.index = 0;
		this.profileGuid = 500;
		this.scheduleGuid = 0;
		this.meet = true;
	}

	/** The index of the history entry. */
	int index;
	/** The time of the history entry. */
	long time;
	/** The profile GUID. */
	public int profileGuid;
	/** The schedule GUID. */
	public int scheduleGuid;
	/** Whether the rule meet. */
	boolean meet;

	/** (Non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {		
		// Shallow copy; all fields are primitives, so the clone shares nothing with the source.
		return super.clone();
	}
	
	/**
	 * Save the content of this history entry to the database.
	 */
	public final void saveToDatabase() {
		// Up to five attempts, 20 ms apart; if all fail the entry is silently left unsaved.
		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				
				db = MyProfiles.database.getWritableDatabase();
				db.beginTransaction();

				// Keys are "h" + index + a type-prefixed name, so each index owns its own set of
				// four values.
				MyProfiles.database.putInt(db,
						"h" + index + "iProfileGUID", profileGuid);
				MyProfiles.database.putInt(db, "h" + index
						+ "iScheduleGUID",
						scheduleGuid);
				MyProfiles.database.putLong(db,
								"h" + index + "lTime", time);
				MyProfiles.database.putBoolean(db, "h" + index
										+ "bMeet", meet);
				
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				break;
			} catch (Exception exc) {
				// A failed attempt rolls back and closes before the next one.
				if (db != null && db.isOpen() && db.inTransaction()) {
					db.endTransaction();
					db.close();
				}
				MyProfiles.sleepMillis(20L);
			}
		}
	}

	/**
	 * Hand this history entry over to {@link MyProfiles#saveHistoryEntry}.
	 */
	public final void saveEntry() {
		MyProfiles.saveHistoryEntry(this);
	}

	/**
	 * Load this history entry through {@link MyProfiles#loadHistoryEntry}.
	 */
	public final void loadEntry() {
		MyProfiles.loadHistoryEntry(this);
	}
	
	/**
	 * Load the entry content from database.
	 */
	public final void loadFromDatabase() {
		// Before the database is ready nothing is read; the in-memory values are written instead
		// so the keys exist.
		if (MyProfiles.databaseReady == false) {
			saveToDatabase();
			return;
		}
		
		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				
				db = MyProfiles.database.getReadableDatabase();
				db.beginTransaction();

				// Missing keys fall back to profile 500, schedule 0 and meet true, the same values
				// the constructor sets.
				profileGuid = MyProfiles.database.getInt(db,
						"h" + index + "iProfileGUID", 500);
				scheduleGuid = MyProfiles.database.getInt(db,
						"h" + index + "iScheduleGUID", 0);
				time = MyProfiles.database.getLong(db,
						"h" + index + "lTime");
				meet = MyProfiles.database.getBoolean(db,
						"h" + index + "bMeet", true);
			
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				break;
			} catch (Exception exc) {
				// A failed attempt rolls back and closes before the next one.
				if (db != null && db.isOpen() && db.inTransaction()) {
					db.endTransaction();
					db.close();
				}
				MyProfiles.sleepMillis(20L);
			}
		}
	}
}
