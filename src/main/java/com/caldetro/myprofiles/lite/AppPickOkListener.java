/*
 * Saves the app picked in the dialog into the slot chosen by requestMode. It copies the title,
 * package and activity names onto the current profile and shows the title as that slot's
 * preference summary. It then persists the three values under keys made from the profile id plus a
 * fixed name for each slot. Nothing is written when no item was tapped.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class AppPickOkListener implements DialogInterface.OnClickListener {
   final AppPickHandler owner;
   
   
   AppPickOkListener(final AppPickHandler owner) {
      this.owner = owner;
   }

   
   public final void onClick(final DialogInterface dialog, final int id) {
      // 選択したアイテムを保存する
      if (owner.owner.pickedApp != null) {
         // Modes 0 and 1 are the two kill slots and modes 2 and 3 the two choose slots; they match
         // the message codes posted by AppKill-, App2Kill-, AppChoose- and App2ChooseLoadThread.
         if (owner.owner.requestMode == 0) {
            PerfSetting.currentProfile.appKillChoose = owner.owner.pickedApp.title;
            PerfSetting.currentProfile.appKillPackage = owner.owner.pickedApp.packageName;
            PerfSetting.currentProfile.appKillActivity = owner.owner.pickedApp.activityName;
            owner.owner.appListKillChoosePref.setSummary(PerfSetting.currentProfile.appKillChoose);
            // Each key is the profile id followed by a fixed name, so a profile with id 3 stores
            // this title under "3szAppKillChoose", and every profile keeps its own values.
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppKillChoose", PerfSetting.currentProfile.appKillChoose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppKillPackage", PerfSetting.currentProfile.appKillPackage);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppKillActivity", PerfSetting.currentProfile.appKillActivity);
         }
         else if (owner.owner.requestMode == 1) {
            // Same three-field copy, summary update and save as mode 0, but into the second kill
            // slot's fields and keys.
            PerfSetting.currentProfile.app2KillChoose = owner.owner.pickedApp.title;
            PerfSetting.currentProfile.app2KillPackage = owner.owner.pickedApp.packageName;
            PerfSetting.currentProfile.app2KillActivity = owner.owner.pickedApp.activityName;
            owner.owner.app2ListKillChoosePref.setSummary(PerfSetting.currentProfile.app2KillChoose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2KillChoose", PerfSetting.currentProfile.app2KillChoose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2KillPackage", PerfSetting.currentProfile.app2KillPackage);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2KillActivity", PerfSetting.currentProfile.app2KillActivity);
         }
         else if (owner.owner.requestMode == 2) {
            // The first choose slot uses the same pattern, with the summary shown on
            // appListChoosePref.
            PerfSetting.currentProfile.appChoose = owner.owner.pickedApp.title;
            PerfSetting.currentProfile.appPackage = owner.owner.pickedApp.packageName;
            PerfSetting.currentProfile.appActivity = owner.owner.pickedApp.activityName;
            owner.owner.appListChoosePref.setSummary(PerfSetting.currentProfile.appChoose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppChoose", PerfSetting.currentProfile.appChoose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppPackage", PerfSetting.currentProfile.appPackage);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szAppActivity", PerfSetting.currentProfile.appActivity);
         }
         else if (owner.owner.requestMode == 3) {
            // The second choose slot uses the same pattern, with the summary shown on
            // app2ListChoosePref.
            PerfSetting.currentProfile.app2Choose = owner.owner.pickedApp.title;
            PerfSetting.currentProfile.app2Package = owner.owner.pickedApp.packageName;
            PerfSetting.currentProfile.app2Activity = owner.owner.pickedApp.activityName;
            owner.owner.app2ListChoosePref.setSummary(PerfSetting.currentProfile.app2Choose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2Choose", PerfSetting.currentProfile.app2Choose);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2Package", PerfSetting.currentProfile.app2Package);
            MyProfiles.saveSetting(PerfSetting.currentProfile.profileId + "szApp2Activity", PerfSetting.currentProfile.app2Activity);
         }
      }
   }
}
