/*
 * Opens the owning CellView's options menu whenever the view it is attached to is clicked.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;

final class CellMenuClickListener implements View.OnClickListener {
   final CellView owner;
   
   
   CellMenuClickListener(final CellView owner) {
      super();
      this.owner = owner;
   }


   public final void onClick(final View v) {
      owner.openOptionsMenu();
   }

}
