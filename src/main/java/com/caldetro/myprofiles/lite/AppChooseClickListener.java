/*
 * Handles a click on its preference by making sure the shared appList exists and starting an
 * AppChooseLoadThread, which posts message 2. The progress dialog is shown only on the first load.
 * Once the list holds entries, later clicks skip loading and go straight to the picker.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

import java.util.ArrayList;

final class AppChooseClickListener 
      implements Preference.OnPreferenceClickListener {
   final PerfSetting owner;
   
   
   AppChooseClickListener(final PerfSetting owner) {
      this.owner = owner;
   }


   public final boolean onPreferenceClick(final Preference preference) {
      // リスト作成
      if (owner.appList == null)
         owner.appList = new ArrayList<ProfileItem>();
      
      // An already filled list means the thread only posts its message, so no progress dialog is
      // needed.
      if (owner.appList.size() == 0) 
         // プログレスダイアログ表示
         owner.showDialog(1);
      
      // Loading runs off the UI thread; the result is reported through appPickHandler.
      final AppChooseLoadThread appChooseLoadThread = new AppChooseLoadThread(this);
      appChooseLoadThread.start();
      
      return true;
   }
}
