/*
 * Serves as a dialog button handler that takes no action, so pressing the button changes no
 * setting or state here.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

    final PerfGeneral general;

    EmptyClickListener(PerfGeneral perfGeneral) {
        general = perfGeneral;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
