/*
 * Handles a change to screenTimeoutPref. It updates the preference's summary and value itself,
 * writes the timeout into the current profile and saves that profile.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

final class PriorityChangeListener 
      implements Preference.OnPreferenceChangeListener {
   final PerfSetting owner;
   
   
   PriorityChangeListener(final PerfSetting owner) {
      this.owner = owner;
   }


   public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
      // ここで、関連部分を直接処理する
      final String val = newValue.toString();
      // val must be one of the preference's entry values, because findIndexOfValue returns -1
      // otherwise and the next line indexes the entries with it.
      owner.selectedIndex = owner.screenTimeoutPref.findIndexOfValue(val);
      owner.screenTimeoutPref.setSummary(owner.screenTimeoutPref.getEntries()[owner.selectedIndex]);
      // Selection changed
      owner.screenTimeoutPref.setValue(val);
      // The value "default" maps to a timeout of 0; any other value must parse as an integer, or
      // parseInt throws.
      if (val.equals("default")) {
         PerfSetting.currentProfile.screenTimeout = 0;
      } else {
         PerfSetting.currentProfile.screenTimeout = Integer.parseInt(val);
      }
      // データベースセーブ
      PerfSetting.currentProfile.saveProfile();
      // Returning false keeps the preference framework from applying newValue again, since
      // setValue has already done that here.
      return false;
   }
}
