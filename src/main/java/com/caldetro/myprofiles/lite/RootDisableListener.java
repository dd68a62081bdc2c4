/*
 * Turns root mode off from a dialog button. It unchecks the preference, clears and saves the flag,
 * and shows the disabled summary.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class RootDisableListener implements DialogInterface.OnClickListener {

	final PerfGeneral general;

	RootDisableListener(PerfGeneral perfGeneral) {
		general = perfGeneral;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// turns off
		general.rootModePref.setChecked(false);
		MyProfiles.rootMode = false;
		MyProfiles.saveSetting("bRootMode", MyProfiles.rootMode);
		general.rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_disabled));
	}

}
