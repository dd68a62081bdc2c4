/*
 * Background loader for message code 0. If the shared appList is still empty, it fills the list
 * through AppLister and sorts it by title with case ignored. It then posts message 0 to
 * appPickHandler whether or not it loaded anything.
 */
package com.caldetro.myprofiles.lite;

import java.util.Collections;

final class AppKillLoadThread extends Thread {
   final AppKillClickListener owner;
   
   
   AppKillLoadThread(final AppKillClickListener owner) {
      super();
      this.owner = owner;
   }


   @Override
   public final void run() {
      if (owner.owner.appList.size() == 0) {
         // アプリケーションリスト作成
         final AppLister appLister = new AppLister(PerfSetting.context); 
         appLister.collectApps(owner.owner.appList);
         
         // ソート
         Collections.sort(owner.owner.appList, new AppKillComparator(this));
      }
      owner.owner.appPickHandler.sendEmptyMessage(0);
   }
}
