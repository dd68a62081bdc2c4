/*
 * Records the tapped row of the picker. It marks that index selected, clears the saved-title
 * highlight, refreshes the list and stores the appList entry at the same index as pickedApp.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class AppPickItemListener implements DialogInterface.OnClickListener {
   final AppPickHandler owner;
   
   
   AppPickItemListener(final AppPickHandler owner) {
      this.owner = owner;
   }

   
   public final void onClick(final DialogInterface dialog, final int id) {
      // 選択したアイテムがどれか調べる
      owner.owner.dialogHelper.setSelectedIndex(id);
      owner.owner.dialogHelper.setHighlightedTitle("");
      owner.owner.dialogHelper.notifyDataSetChanged();

      // The index is valid for appList because the adapter was built from a copy of appList in the
      // same order.
      owner.owner.pickedApp = owner.owner.appList.get(id);
   }
}
