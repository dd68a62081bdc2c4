package com.caldetro.myprofiles.lite;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a location.
 */
public final class Profile implements Cloneable {
	/** The name. */
	public String name = "";
	/** The ID of the location. */
	public int id = 0;
	/** Whether the location is enabled. */
	public boolean enabled = false;
	/** The location GUID. */
	public int locationGuid = 0;
	/** Number of cells. */
	public int cellCount = 0;

	/**
	 * 500 is also the fallback used when these keys are missing in loadFromDatabase.
	 */
	int profileGuid = 500;
	int profileGuidEnd = 500;
	int profileGuidPre = 500;

	int stayTime = 0;

	double latitude = 0;
	double longitude = 0;

	/** All cells. */
	public List<ClassRecord> cells = new ArrayList<ClassRecord>();
	
	/** (Non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {		
		return super.clone();
	}

	/**
	 * Find the given cell in the list.
	 * 
	 * @param otherCell The given cell.
	 * @return The index of the cell (or -1 if not found).
	 */
	private int indexOfCell(ClassRecord otherCell) {
		int retval = -1;
		for (int i = 0; i < cells.size(); i++) {
			// Cells are matched by cid alone, so each cid is kept at most once.
			if (cells.get(i).cid.equals(otherCell.cid) == true) {
				retval = i;
				break;
			}
		}
		return retval;
	}

	/**
	 * Save the location content to the SQLite database.
	 */
	public final void saveToDatabase() {

		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				
				db = MyProfiles.database.getWritableDatabase();
				db.beginTransaction();

				// Keys are "a" + id + a type-prefixed name; cells add their own position, as in
				// "a3szCell0".
				MyProfiles.database.putBoolean(db,
						"a" + id + "bEnabled", enabled);
				MyProfiles.database.putString(db,
						"a" + id + "szName", name);
				MyProfiles.database.putInt(db,
						"a" + id + "iLocationGUID", locationGuid);
				MyProfiles.database.putInt(db, "a" + id
								+ "iCellListSize", cellCount);
				MyProfiles.database.putInt(db,
						"a" + id + "iProfileGUID", profileGuid);
				MyProfiles.database.putInt(db, "a" + id
								+ "iProfileGUIDEnd", profileGuidEnd);
				MyProfiles.database.putInt(db, "a" + id
								+ "iProfileGUIDPre", profileGuidPre);
				MyProfiles.database.putInt(db,
						"a" + id + "iStayTime", stayTime);
				// Coordinates are stored as strings and parsed back in loadFromDatabase.
				MyProfiles.database.putString(db,
						"a" + id + "dLatitude", String.valueOf(latitude));
				MyProfiles.database.putString(db,
						"a" + id + "dLongitude", String.valueOf(longitude));

				// Each cell's index is renumbered to its list position so it matches its key
				// suffix.
				for (int i = 0; i < cells.size(); i++) {
					ClassRecord r = cells.get(i);
					r.index = i;
					
					MyProfiles.database.putString(db,
							"a" + id + "szCell" + i, r.cid);
					MyProfiles.database.putLong(db,
									"a" + id + "lTime" + i, r.lastTime);
				}
				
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
	 * Load the location content from the SQLite database.
	 */
	public final void loadFromDatabase() {
		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				
				db = MyProfiles.database.getReadableDatabase();
				db.beginTransaction();

				enabled = MyProfiles.database.getBoolean(db,
						"a" + id + "bEnabled", false);
				name = MyProfiles.database.getString(db,
						"a" + id + "szName", "");
				locationGuid = MyProfiles.database
						.getInt(db,
								"a" + id + "iLocationGUID", 0);
				cellCount = MyProfiles.database.getInt(db,
						"a" + id + "iCellListSize", 0);

				profileGuid = MyProfiles.database
						.getInt(db,
								"a" + id + "iProfileGUID", 500);
				profileGuidEnd = MyProfiles.database.getInt(
						db, "a" + id
								+ "iProfileGUIDEnd", 500);
				profileGuidPre = MyProfiles.database.getInt(
						db, "a" + id
								+ "iProfileGUIDPre", 500);

				stayTime = MyProfiles.database.getInt(db,
						"a" + id + "iStayTime", 0);

				// An unparsable coordinate resets both latitude and longitude to 0.
				try {
					latitude = Double.parseDouble(MyProfiles.database
							.getString(db,
									"a" + id + "dLatitude",
									"0"));
					longitude = Double.parseDouble(MyProfiles.database
							.getString(db,
									"a" + id + "dLongitude",
									"0"));
				} catch (Exception exc) {
					latitude = 0;
					longitude = 0;
				}

				cells.clear();
				// The stored iCellListSize decides how many cells are read back; missing cell keys
				// give an empty cid.
				for (int i = 0; i < cellCount; i++) {
					ClassRecord r = new ClassRecord();
					r.index = cells.size();
					
					r.cid = MyProfiles.database.getString(db,
									"a" + id + "szCell"
											+ i, "");
					r.lastTime = MyProfiles.database.getLong(db,
									"a" + id + "lTime" + i);
					cells.add(r);
				}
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
	 * Add a cell to the location.
	 * 
	 * @param oRecord The input cell.
	 */
	public final void addCell(ClassRecord oRecord) {
		ClassRecord recordCopy = null;
		if (oRecord != null) {
			// A cell whose cid is already present is ignored.
			if (indexOfCell(oRecord) < 0) {
				try {
					// A copy is stored, so the caller's record keeps its own index and time.
					recordCopy = (ClassRecord) oRecord.clone();
				} catch (CloneNotSupportedException oError) {
					recordCopy = null;
				}
				if (recordCopy != null) {
					recordCopy.index = cellCount;
					recordCopy.lastTime = System.currentTimeMillis();
					cells.add(recordCopy);
					cellCount = cells.size();

					// Only the new size and the new last cell are written, not the whole location.
					for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
						SQLiteDatabase db = null;
						try {
							db = MyProfiles.database
									.getWritableDatabase();
							db.beginTransaction();

							MyProfiles.database
									.putInt(db,
											"a" + id
													+ "iCellListSize",
											cellCount);
							MyProfiles.database.putString(db,
									"a" + id
											+ "szCell"
											+ (cellCount - 1),
									oRecord.cid);
							MyProfiles.database.putLong(db,
											"a" + id
													+ "lTime"
													+ (cellCount - 1),
											recordCopy.lastTime);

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
		}
	}

	/**
	 * Remove the given cell from the location.
	 * 
	 * @param oRecord The given cell.
	 */
	public final void removeCell(ClassRecord oRecord) {
		if (oRecord != null) {
			int oldIndex = indexOfCell(oRecord);
			if (oldIndex >= 0) {
				// Removal shifts later cells down; saveLocation is handed the changed location.
				cells.remove(oldIndex);
				cellCount = cells.size();
				MyProfiles.saveLocation(this);
			}
		}
	}

	/**
	 * Hand the location over to {@link MyProfiles#saveLocation}.
	 */
	public final void saveLocation() {
		MyProfiles.saveLocation(this);
	}

	/**
	 * Load the location through {@link MyProfiles#loadLocation}.
	 */
	public final void loadLocation() {
		MyProfiles.loadLocation(this);
	}
}
