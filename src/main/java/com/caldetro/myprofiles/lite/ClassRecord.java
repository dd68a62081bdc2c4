/*
 * Holds one cell record, made of an index, a cid string and a last time, and moves it to and from
 * the database as key/value entries named after its index. readFromDb and writeToDb each make up
 * to five tries, pause with sleepMillis(20) after every failed try, and stop at the first success.
 * saveRecord and loadRecord hand the record to MyProfiles instead.
 */
package com.caldetro.myprofiles.lite;

import android.database.sqlite.SQLiteDatabase;

public final class ClassRecord implements Cloneable {
   /** セルのインデックス。 */
   public int index     = 0;
   
   /** セルID。	 */
   public String cid         = "";
   
   /** 時刻 */
   public long lastTime = 0;
   
   
   public ClassRecord() {
   }

   @Override
   protected final Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   
   
   /**
    * Hands this record to MyProfiles.saveCell; what that does with it is decided there.
    */
   public final void saveRecord() {
      MyProfiles.saveCell(this);
   }
   
   
   
   /**
    * Hands this record to MyProfiles.loadCell.
    */
   public final void loadRecord() {
      MyProfiles.loadCell(this);
   }
   
   
   /**
    * データベースから読み込む。
    */
   public final void readFromDb() {
      // If all five tries fail, the method returns without reporting anything, and the fields keep
      // whatever they held before or were set during a failed try.
      for (int retryIndex = 0; retryIndex < 5; ++retryIndex) {
         SQLiteDatabase db = null;
         try {
            db = MyProfiles.database.getReadableDatabase();
            db.beginTransaction();
            // Keys are built from index, so index 2 reads "cl2lTime" and "cl2szCid"; two records
            // with the same index share the same entries.
            lastTime = MyProfiles.database.getLong(db, "cl" + index + "lTime");
            // The current cid is passed as the default argument of getString.
            cid = MyProfiles.database.getString(db, "cl" + index + "szCid", cid);
            
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            // break skips the pause, so only a failed try sleeps before the next one.
            break;
         }
         catch (Exception ex) {
            // A failed attempt rolls back and closes before the next one.
            if (db != null && db.isOpen() && db.inTransaction()) {
               db.endTransaction();
               db.close();
            }
         }
         MyProfiles.sleepMillis(20L);
      }
   }
   
   
   /**
    * データベースへ保存する。
    */
   public final void writeToDb() {
      for (int retryIndex = 0; retryIndex < 5; ++retryIndex) {
         SQLiteDatabase db = null;
         try {
            db = MyProfiles.database.getWritableDatabase();
            db.beginTransaction();
            // Writes the same two keys that readFromDb reads, so a record saved with index n is
            // read back by any record that has index n.
            MyProfiles.database.putLong(db, "cl"  + index + "lTime", lastTime);
            MyProfiles.database.putString(db, "cl"  + index + "szCid", cid);
            
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            break;
         }
         catch (Exception ex) {
            // A failed attempt rolls back and closes before the next one.
            if (db != null && db.isOpen() && db.inTransaction()) {
               db.endTransaction();
               db.close();
            }
         }
         MyProfiles.sleepMillis(20L);
      }
   }
}
