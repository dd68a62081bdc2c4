/*
 * Handles a click on its preference by making sure the shared appList exists, showing dialog 1
 * only while that list is still empty, and starting an App2ChooseLoadThread, which fills the list
 * if needed and posts message 3 to appPickHandler.
 */
package com.caldetro.myprofiles.lite;

import android.preference.Preference;

import java.util.ArrayList;

final class App2ChooseClickListener 
      implements Preference.OnPreferenceClickListener {
   final PerfSetting owner;
   
   
   App2ChooseClickListener(final PerfSetting owner) {
      this.owner = owner;
   }


   public final boolean onPreferenceClick(final Preference preference) {
      // リスト作成
      if (owner.appList == null)
         owner.appList = new ArrayList<ProfileItem>();
      
      if (owner.appList.size() == 0) 
         // プログレスダイアログ表示
         owner.showDialog(1);
      
      final App2ChooseLoadThread app2ChooseLoadThread = new App2ChooseLoadThread(this);
      app2ChooseLoadThread.start();
      
      return true;
   }
}
