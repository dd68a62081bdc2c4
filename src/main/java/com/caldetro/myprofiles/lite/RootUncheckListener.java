/*
 * Unchecks the apply-priority preference when its dialog button is pressed; nothing else is
 * changed here.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class RootUncheckListener implements DialogInterface.OnClickListener
{
    final PerfGeneral general;

    RootUncheckListener(PerfGeneral perfGeneral) {
        general = perfGeneral;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        general.applyPriorityPref.setChecked(false);
    }
}
