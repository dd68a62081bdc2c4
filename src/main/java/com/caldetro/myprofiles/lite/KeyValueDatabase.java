/*
 * Stores string values by key in one SQLite table with key and value text columns, converting
 * ints, longs and booleans to and from text. Every put reads the key's row first, updates it in
 * place when found and inserts otherwise. Overloads without a database argument open and close a
 * connection for each step and retry up to five times with 20 ms pauses. Overloads that take a
 * SQLiteDatabase use the caller's open connection, do not retry and leave closing to the caller.
 */
package com.caldetro.myprofiles.lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 配置内容保存与读取
public final class KeyValueDatabase extends SQLiteOpenHelper {
    /**
     * This field is static and overwritten by each constructor, so the table is named after the
     * database and every instance uses the most recently constructed name.
     */
    static String tableName = "profiles";

    public KeyValueDatabase(Context context, String name) {
        // Schema version 1 with an empty onUpgrade: onCreate runs only when the database file is
        // new.
        super(context, name, null, 1);
        tableName = name;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Keys are not declared unique, so uniqueness rests on the read-before-write in the put
        // methods.
        db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER primary key autoincrement, key text not null, value text not null );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
    }

    private ProfileRow readRow(String keyname) {
        ProfileRow rowInfo = new ProfileRow(this);
        // Each failed attempt sleeps 20 ms. After five failures the empty row is returned, and
        // callers treat the key as missing.
        for (int i = 0; i < 5; i++) {
            try {
                SQLiteDatabase database = getReadableDatabase();
                String[] columns = new String[]{"_id", "value"};
                Cursor c = database.query(tableName, columns, "key=?",
                        new String[]{String.valueOf(keyname)}, null, null, null);
                if (c != null) {
                    c.moveToFirst();
                    // isBeforeFirst after moveToFirst means the cursor is empty; with duplicate
                    // keys, only the first row returned is used.
                    if (!c.isBeforeFirst()) {
                        // rowId 0 marks "not found": AUTOINCREMENT ids start at 1, so a stored row
                        // never has id 0.
                        rowInfo.rowId = Integer.parseInt(c.getString(0));
                        rowInfo.value = c.getString(1);
                    }
                    c.close();
                }
                // The connection is closed after each read, and the standalone writes open their
                // own.
                database.close();
                break;
            } catch (Exception ex) {
                MyProfiles.sleepMillis(20L);
            }
        }
        return rowInfo;
    }

    /**
     * Updates by row id and also rewrites the key column with the same name.
     */
    private void updateRow(int rowId, String keyname, String value) {
        for (int i = 0; i < 5; i++) {
            try {
                SQLiteDatabase database = getWritableDatabase();
                String[] updateArgs = new String[]{Integer.toString(rowId)};
                ContentValues updateValues = new ContentValues();
                updateValues.put("key", keyname);
                updateValues.put("value", value);
                database.update(tableName, updateValues, "_id = ?", updateArgs);
                database.close();
                break;
            } catch (Exception ex) {
                MyProfiles.sleepMillis(20L);
            }
        }
    }

    /**
     * Caller-connection variant: it does not retry or close, so exceptions reach the caller.
     */
    private static void updateRow(SQLiteDatabase database, int rowId, String keyname, String value) {
        String[] updateArgs = new String[]{Integer.toString(rowId)};
        ContentValues updateValues = new ContentValues();
        updateValues.put("key", keyname);
        updateValues.put("value", value);
        database.update(tableName, updateValues, "_id = ?", updateArgs);
    }

    /**
     * Same lookup as the retrying readRow, but a single attempt on the caller's connection.
     */
    private ProfileRow readRow(SQLiteDatabase database, String keyname) {
        ProfileRow rowInfo = new ProfileRow(this);
        String[] columns = new String[]{"_id", "value"};
        Cursor c = database.query(tableName, columns, "key=?",
                new String[]{String.valueOf(keyname)}, null, null, null);
        if (c != null) {
            c.moveToFirst();
            if (!c.isBeforeFirst()) {
                rowInfo.rowId = Integer.parseInt(c.getString(0));
                rowInfo.value = c.getString(1);
            }
            c.close();
        }
        return rowInfo;
    }

    private static void insertRow(SQLiteDatabase database, String keyname, String value) {
        ContentValues dbmap = new ContentValues();
        dbmap.put("key", keyname);
        dbmap.put("value", value);
        database.insert(tableName, null, dbmap);
    }

    private void insertRow(String keyname, String value) {
        for (int i = 0; i < 5; i++) {
            try {
                SQLiteDatabase database = getWritableDatabase();
                ContentValues dbmap = new ContentValues();
                dbmap.put("key", keyname);
                dbmap.put("value", value);
                database.insert(tableName, null, dbmap);
                database.close();
                break;
            } catch (Exception ex) {
                MyProfiles.sleepMillis(20L);
            }
        }
    }

    /**
     * Throws NumberFormatException if the stored text is not an int, for example a value written
     * by putLong that is beyond int range.
     */
    public final int getInt(SQLiteDatabase database, String keyname,
                            int defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            return Integer.parseInt(rowInfo.value);
        return defaultValue;
    }

    /**
     * Follows the same parse rule as the connection variant; a read that fails five times returns
     * defaultValue.
     */
    public final int getInt(String keyname, int defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0)
            return Integer.parseInt(rowInfo.value);
        return defaultValue;
    }

    /**
     * Unlike the other getters, this overload has no default parameter and returns 0 for a missing
     * key.
     */
    public final long getLong(SQLiteDatabase database, String keyname) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            return Long.parseLong(rowInfo.value);
        return 0L;
    }

    public final long getLong(String keyname, long defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0)
            return Long.parseLong(rowInfo.value);
        return defaultValue;
    }

    /**
     * Returns the stored text unchanged, including an empty string.
     */
    public final String getString(SQLiteDatabase database, String keyname,
                                  String defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            return rowInfo.value;
        // A null default becomes "", so a missing key never yields null.
        if (defaultValue == null)
            return "";
        return defaultValue;
    }

    public final String getString(String keyname, String defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0)
            return rowInfo.value;
        if (defaultValue == null)
            return "";
        return defaultValue;
    }

    /**
     * Example: putLong(db, "k", 5) on an existing row with id 3 rewrites row 3 to the value "5";
     * with no row, it inserts ("k", "5").
     */
    public final void putLong(SQLiteDatabase database, String keyname, long value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            updateRow(database, rowInfo.rowId, keyname, Long.valueOf(value).toString());
        else
            insertRow(database, keyname, Long.valueOf(value).toString());
    }

    public final boolean getBoolean(SQLiteDatabase database, String keyname,
                                    boolean defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        // parseBoolean gives true only for "true" in any letter case; any other stored text reads
        // as false.
        if (rowInfo.rowId != 0)
            return Boolean.parseBoolean(rowInfo.value);
        return defaultValue;
    }

    public final boolean getBoolean(String keyname, boolean defaultValue) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0)
            return Boolean.parseBoolean(rowInfo.value);
        return defaultValue;
    }

    /**
     * Ints are stored as decimal text, for example -5 as "-5", and getInt parses them back.
     */
    public final void putInt(SQLiteDatabase database, String keyname, int value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            updateRow(database, rowInfo.rowId, keyname, Integer.valueOf(value).toString());
        else
            insertRow(database, keyname, Integer.valueOf(value).toString());
    }

    public final void putString(SQLiteDatabase database, String keyname, String value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            updateRow(database, rowInfo.rowId, keyname, value);
        else
            insertRow(database, keyname, value);
    }

    /**
     * Booleans are stored as "true" or "false", the form getBoolean parses.
     */
    public final void putBoolean(SQLiteDatabase database, String keyname, boolean value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(database, keyname);
        if (rowInfo.rowId != 0)
            updateRow(database, rowInfo.rowId, keyname, Boolean.valueOf(value).toString());
        else
            insertRow(database, keyname, Boolean.valueOf(value).toString());
    }

    /**
     * Standalone puts open separate connections for the lookup and for the write, each with its
     * own retries.
     */
    public final void putInt(String keyname, int value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0) {
            updateRow(rowInfo.rowId, keyname,
                    Integer.valueOf(value).toString());
            return;
        }
        insertRow(keyname, Integer.valueOf(value).toString());
    }

    public final void putLong(String keyname, long value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0) {
            updateRow(rowInfo.rowId, keyname,
                    Long.valueOf(value).toString());
            return;
        }
        insertRow(keyname, Long.valueOf(value).toString());
    }

    public final void putString(String keyname, String value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0)
            updateRow(rowInfo.rowId, keyname, value);
        else
            insertRow(keyname, value);
    }

    public final void putBoolean(String keyname, boolean value) {
        ProfileRow rowInfo = new ProfileRow(this);
        rowInfo = readRow(keyname);
        if (rowInfo.rowId != 0) {
            updateRow(rowInfo.rowId, keyname,
                    Boolean.valueOf(value).toString());
            return;
        }
        insertRow(keyname, Boolean.valueOf(value).toString());
    }

}
