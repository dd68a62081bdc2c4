package com.caldetro.myprofiles.lite;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 * This class implements a rule: the condition subclasses in the rules package decide when it
 * holds, and enable/disable switch to its profiles.
 */
public class ProfileRule implements Cloneable {
	/** The index in the rule list; also the key part "s" + index. */
	public int index = 0;
	/** The condition type (0 time ... 12 app); 100 and 101 mark manual and timer activations. */
	public int type = 0;
	/** The rule GUID; 0 means no known rule. */
	public int scheduleGuid = 0;
	/** The name; empty means the start profile's name is shown. */
	public String name = "";
	/** Whether the rule is switched on. */
	public boolean enabled = false;
	/** Whether the rule is applied right now. */
	public boolean active = false;
	/** 0 normal, 1 preemptive priority, 2 non-preemptive priority. */
	public int mode = 0;

	/**
	 * Profile GUIDs: below 1000 means no change (500), and an end GUID of 0 means the previous
	 * profile.
	 */
	public int profileGuid = 500;
	public int profileGuidEnd = 500;
	/**
	 * The profile that was current when the rule started. disable returns to it when the end GUID
	 * is 0.
	 */
	public int profileGuidPrevious = 500;

	/** Whether the time window applies. */
	public boolean timePeriod = false;
	/** Whether the window has an end time. */
	public boolean isEndTime = true;
	/**
	 * Start of the time window. hourEnd and minuteEnd give its end when isEndTime is set.
	 */
	public int hour = 0;
	public int minute = 0;
	public int hourEnd = 0;
	public int minuteEnd = 0;
	/** Monday ... Sunday. */
	public boolean day1 = true;
	public boolean day2 = true;
	public boolean day3 = true;
	public boolean day4 = true;
	public boolean day5 = true;
	public boolean day6 = true;
	public boolean day7 = true;

	/** Condition values, e.g. the battery range, location GUID or device name. */
	public int conditionArg0 = 0;
	public int conditionArg1 = 0;
	public String conditionString = "";

	/** (Non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// All fields declared here are primitives or Strings, so the field-by-field copy shares
		// nothing that can change.
		return super.clone();
	}

	/**
	 * Whether the condition holds now; each condition type decides, a plain rule never holds.
	 */
	public boolean isConditionMet() {
		return false;
	}

	/**
	 * The condition value as text; a plain rule shows its type name.
	 */
	public String getTypeTitle() {
		return getTypeName();
	}

	/**
	 * The condition value, with the time window on a second line when it applies.
	 */
	public String getDescription() {
		String s = getTypeTitle();
		if (timePeriod) {
			// e.g. the condition text, then a newline, then the window as describeSchedule gives
			// it.
			s = s + "\n" + ProfileScheduler.describeSchedule(this, true);
		}
		return s;
	}

	public String getTypeName() {
		// The activation pseudo types have no condition label.
		if (type == 101) {
			return MyProfiles.getResourceString(R.string.menu_activation_timer);
		} else if (type >= 100) {
			return MyProfiles.getResourceString(R.string.dlg_condition_manual);
		}
		return MyProfiles.getResourceString(ProfileScheduler.getConditionNameRes(this));
	}

	public String getDisplayName() {
		// An empty name falls back to the start profile's name. For a deleted profile that is the
		// placeholder's name.
		return name.length() > 0 ? name : MyProfiles.findProfileByGuid(profileGuid).profileName;
	}

	/**
	 * The time window as one line, or empty when it does not apply.
	 */
	public String getStatusText() {
		return timePeriod ? ProfileScheduler.describeSchedule(this, true) : "";
	}

	public int getIconResId() {
		return ProfileScheduler.getIconRes(type);
	}

	public Bitmap loadIcon() {
		return BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), getIconResId());
	}

	/**
	 * Switches to the rule's profile, remembering the current one for the end.
	 */
	public void enable() {
		// A rule enabled again while still active keeps the profile it found at its start.
		if (!active) {
			// Read before activateGuid below switches profiles; afterwards it would hold the
			// rule's own profile.
			profileGuidPrevious = MyProfiles.getProfileAt(MyProfiles.currentProfile).profileGuid;
		}
		active = true;
		MyProfiles.saveSetting("s" + index + "bActive", active);
		MyProfiles.saveSetting("s" + index + "iProfileGUIDPre", profileGuidPrevious);
		// A priority rule becomes the rule the next evaluation measures the others against.
		if (mode != 0) {
			MyProfiles.scheduleGuidPre = scheduleGuid;
			MyProfiles.saveSetting("iScheduleGUIDPre", MyProfiles.scheduleGuidPre);
		}
		// The switch comes last, so the active flag and the previous GUID are saved even when no
		// profile is switched.
		activateGuid(profileGuid);
	}

	/**
	 * Switches to the end profile, or back to the previous one when the end GUID is 0.
	 */
	public void disable() {
		active = false;
		MyProfiles.saveSetting("s" + index + "bActive", active);
		// The priority marker is cleared only when this rule holds it, so another priority rule
		// keeps its place.
		if (MyProfiles.scheduleGuidPre == scheduleGuid) {
			MyProfiles.scheduleGuidPre = 0;
			MyProfiles.saveSetting("iScheduleGUIDPre", MyProfiles.scheduleGuidPre);
		}
		// e.g. end 0 with previous 1003 gives 1003, while end 1005 gives 1005.
		int guid = profileGuidEnd == 0 ? profileGuidPrevious : profileGuidEnd;
		// While a rule enabled later shows its own profile, that rule restores this end profile
		// at its own end instead.
		boolean covered = false;
		// 500 means no change, so nothing is handed over. While this rule's own profile is still
		// current, no later rule covers it. Example: rule A (profile 1001, end 1002) ends while
		// rule B, started over 1001, shows 1004. B's previous becomes 1002, and 1004 stays.
		if (guid != 500 && MyProfiles.getProfileAt(MyProfiles.currentProfile).profileGuid != profileGuid) {
			for (ProfileRule r : MyProfiles.scheduleList) {
				if (r.active && r.profileGuidPrevious == profileGuid) {
					r.profileGuidPrevious = guid;
					MyProfiles.saveSetting("s" + r.index + "iProfileGUIDPre", guid);
					covered = true;
				}
			}
		}
		if (!covered) {
			activateGuid(guid);
		}
	}

	/**
	 * GUIDs below 1000 (500 no change, 0 unknown) switch nothing; findProfileByGuid gives the
	 * placeholder with GUID 0 for a deleted profile.
	 */
	private void activateGuid(int guid) {
		ProfileSettings p = MyProfiles.findProfileByGuid(guid);
		// Both checks are needed: a GUID of 1000 or more can still miss and return the
		// placeholder, whose GUID 0 differs from it.
		if (guid >= 1000 && p.profileGuid == guid) {
			// false with this rule; HandleAlarm passes true with its timer rule instead.
			MyProfiles.activateProfile(p.profileId, false, this);
		}
	}

	/**
	 * Hand the rule over to {@link MyProfiles#saveSchedule}.
	 */
	public final void saveRule() {
		MyProfiles.saveSchedule(this);
	}

	/**
	 * Notify the rule was changed and should be loaded.
	 */
	public final void loadRule() {
		MyProfiles.loadSchedule(this);
	}

	/**
	 * Save the rule content to the SQLite database.
	 */
	public final void saveToDatabase() {
		// Up to 5 attempts, with a 20 ms pause after each failure. When all attempts fail, nothing
		// is written and no error reaches the caller.
		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				db = MyProfiles.database.getWritableDatabase();
				// All fields go in one transaction, so a failed attempt that is ended in the catch
				// block leaves none of them changed.
				db.beginTransaction();

				// Keys are "s" + index + a type-prefixed name, as in "s0iType".
				MyProfiles.database.putInt(db, "s" + index + "iType", type);
				MyProfiles.database.putInt(db, "s" + index + "iScheduleGUID", scheduleGuid);
				MyProfiles.database.putString(db, "s" + index + "szName", name);
				MyProfiles.database.putBoolean(db, "s" + index + "bEnabled", enabled);
				MyProfiles.database.putBoolean(db, "s" + index + "bActive", active);
				MyProfiles.database.putInt(db, "s" + index + "iMode", mode);
				MyProfiles.database.putInt(db, "s" + index + "iProfileGUID", profileGuid);
				MyProfiles.database.putInt(db, "s" + index + "iProfileGUIDEnd", profileGuidEnd);
				MyProfiles.database.putInt(db, "s" + index + "iProfileGUIDPre", profileGuidPrevious);
				MyProfiles.database.putBoolean(db, "s" + index + "bTimePeriod", timePeriod);
				MyProfiles.database.putBoolean(db, "s" + index + "bIsEndTime", isEndTime);
				MyProfiles.database.putInt(db, "s" + index + "iHour", hour);
				MyProfiles.database.putInt(db, "s" + index + "iMinute", minute);
				MyProfiles.database.putInt(db, "s" + index + "iHourEnd", hourEnd);
				MyProfiles.database.putInt(db, "s" + index + "iMinuteEnd", minuteEnd);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay1", day1);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay2", day2);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay3", day3);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay4", day4);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay5", day5);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay6", day6);
				MyProfiles.database.putBoolean(db, "s" + index + "bDay7", day7);
				MyProfiles.database.putInt(db, "s" + index + "iArg0", conditionArg0);
				MyProfiles.database.putInt(db, "s" + index + "iArg1", conditionArg1);
				MyProfiles.database.putString(db, "s" + index + "szArg", conditionString);

				// Marked successful only after the last put. endTransaction without this mark
				// rolls back.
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
	 * Load the rule content from the SQLite database; missing keys give the field defaults.
	 */
	public final void loadFromDatabase() {
		for (int retryTimes = 0; retryTimes < 5; retryTimes++) {
			SQLiteDatabase db = null;
			try {
				db = MyProfiles.database.getReadableDatabase();
				// One transaction gives every field from the same state of the table.
				db.beginTransaction();

				// The defaults match the field initializers, so a missing key leaves the value a
				// new rule has. A failed attempt can leave some fields already read; the next
				// attempt reads them all again.
				type = MyProfiles.database.getInt(db, "s" + index + "iType", 0);
				scheduleGuid = MyProfiles.database.getInt(db, "s" + index + "iScheduleGUID", 0);
				name = MyProfiles.database.getString(db, "s" + index + "szName", "");
				enabled = MyProfiles.database.getBoolean(db, "s" + index + "bEnabled", false);
				active = MyProfiles.database.getBoolean(db, "s" + index + "bActive", false);
				mode = MyProfiles.database.getInt(db, "s" + index + "iMode", 0);
				profileGuid = MyProfiles.database.getInt(db, "s" + index + "iProfileGUID", 500);
				profileGuidEnd = MyProfiles.database.getInt(db, "s" + index + "iProfileGUIDEnd", 500);
				profileGuidPrevious = MyProfiles.database.getInt(db, "s" + index + "iProfileGUIDPre", 500);
				timePeriod = MyProfiles.database.getBoolean(db, "s" + index + "bTimePeriod", false);
				isEndTime = MyProfiles.database.getBoolean(db, "s" + index + "bIsEndTime", true);
				hour = MyProfiles.database.getInt(db, "s" + index + "iHour", 0);
				minute = MyProfiles.database.getInt(db, "s" + index + "iMinute", 0);
				hourEnd = MyProfiles.database.getInt(db, "s" + index + "iHourEnd", 0);
				minuteEnd = MyProfiles.database.getInt(db, "s" + index + "iMinuteEnd", 0);
				day1 = MyProfiles.database.getBoolean(db, "s" + index + "bDay1", true);
				day2 = MyProfiles.database.getBoolean(db, "s" + index + "bDay2", true);
				day3 = MyProfiles.database.getBoolean(db, "s" + index + "bDay3", true);
				day4 = MyProfiles.database.getBoolean(db, "s" + index + "bDay4", true);
				day5 = MyProfiles.database.getBoolean(db, "s" + index + "bDay5", true);
				day6 = MyProfiles.database.getBoolean(db, "s" + index + "bDay6", true);
				day7 = MyProfiles.database.getBoolean(db, "s" + index + "bDay7", true);
				conditionArg0 = MyProfiles.database.getInt(db, "s" + index + "iArg0", 0);
				conditionArg1 = MyProfiles.database.getInt(db, "s" + index + "iArg1", 0);
				conditionString = MyProfiles.database.getString(db, "s" + index + "szArg", "");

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
