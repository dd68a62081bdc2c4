/*
 * Background loader for message code 1. If the shared appList is still empty, it fills the list
 * through AppLister and sorts it by title with case ignored. It then posts message 1 to
 * appPickHandler whether or not it loaded anything.
 */
package com.caldetro.myprofiles.lite;

import java.util.Collections;

final class App2KillLoadThread extends Thread {
   final App2KillClickListener owner;
   
   
   App2KillLoadThread(final App2KillClickListener owner) {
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
         Collections.sort(owner.owner.appList, new App2KillComparator(this));
      }
      owner.owner.appPickHandler.sendEmptyMessage(1);
   }
}
