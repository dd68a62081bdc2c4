package com.caldetro.myprofiles.lite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Switches mobile data through the APN table. A switched-off APN keeps its name with a suffix
 * appended, so no data connection can use it until the suffix is removed again. Failures (no
 * access to the table) are swallowed: the state then reads as enabled and nothing changes.
 */
final class ApnController {
	/**
	 * Names that end in this suffix count as switched off.
	 */
	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final String OFF_SUFFIX = "_off";

	private final ContentResolver resolver;

	ApnController(Context context) {
		resolver = context.getContentResolver();
	}

	// Disabled as soon as one APN carries the suffix
	boolean isApnEnabled() {
		boolean enabled = true;
		try {
			Cursor c = resolver.query(APN_URI, new String[] { "apn" }, null,
					null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String apn = c.getString(0);
					// A row with no name never counts as switched off.
					if (apn != null && apn.endsWith(OFF_SUFFIX)) {
						enabled = false;
						break;
					}
				}
				c.close();
			}
		} catch (Exception e) {
		}
		return enabled;
	}

	void setApnEnabled(boolean enabled) {
		try {
			Cursor c = resolver.query(APN_URI, new String[] { "_id", "apn" },
					null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String apn = c.getString(1);
					if (apn == null) {
						continue;
					}
					boolean off = apn.endsWith(OFF_SUFFIX);
					// Only rows in the other state are written. Enabling strips the suffix and
					// disabling appends it, so a second call with the same value changes nothing.
					if (enabled == off) {
						ContentValues values = new ContentValues();
						values.put("apn", enabled ? apn.substring(0, apn.length()
								- OFF_SUFFIX.length()) : apn + OFF_SUFFIX);
						// Each row is written by its own _id, so rows that share a name are
						// handled one by one.
						resolver.update(APN_URI, values, "_id = ?",
								new String[] { c.getString(0) });
					}
				}
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
