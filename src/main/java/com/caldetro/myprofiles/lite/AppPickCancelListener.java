/*
 * Negative-button listener for the app picker whose onClick does nothing, so pressing it leaves
 * the profile and the saved settings unchanged.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class AppPickCancelListener implements DialogInterface.OnClickListener {
   final AppPickHandler owner;
   
   
   AppPickCancelListener(final AppPickHandler owner) {
      this.owner = owner;
   }

   
   public final void onClick(final DialogInterface dialog, final int id) {
   }
}
