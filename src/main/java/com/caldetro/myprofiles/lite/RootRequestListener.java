/*
 * Starts the root request screen from a dialog button, showing a loading summary first.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;
import android.content.Intent;

final class RootRequestListener implements DialogInterface.OnClickListener
{
    final PerfGeneral general;

    RootRequestListener(PerfGeneral perfGeneral) {
        general = perfGeneral;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // shows a loading summary and starts RootActivity for a result
        general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.text_loading));
        // general serves as the Context. SINGLE_TOP avoids a second copy if RootActivity is
        // already on top, and request code 0 tags the result for general's onActivityResult.
        final Intent intent = new Intent(general, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        general.startActivityForResult(intent, 0);
    }
}
