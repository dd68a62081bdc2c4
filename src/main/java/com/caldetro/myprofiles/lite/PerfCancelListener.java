/*
 * When the dialog it is attached to is cancelled, reapplies previousProfile's stored brightness to
 * PerfSetting.window and then clears previousProfile, so a second cancel does nothing.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class PerfCancelListener 
      implements DialogInterface.OnCancelListener {
   final BrightnessClickListener owner;
   
   
   PerfCancelListener(final BrightnessClickListener owner) {
      this.owner = owner;
   }


   public final void onCancel(final DialogInterface dialog) {
      if (owner.owner.previousProfile != null) {
         owner.owner.previousProfile.applyBrightness(
               PerfSetting.window,
               owner.owner.previousProfile.brightness, false);
         owner.owner.previousProfile = null;
      }
   }
}
