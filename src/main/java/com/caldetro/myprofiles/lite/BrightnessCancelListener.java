/*
 * On Cancel, applies to the window the brightness read from system settings when the dialog
 * opened. It then clears that snapshot, so the restore happens only once.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class BrightnessCancelListener implements
		DialogInterface.OnClickListener {

	final BrightnessClickListener owner;

	BrightnessCancelListener(final BrightnessClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		if (owner.owner.previousProfile != null) {
			owner.owner.previousProfile.applyBrightness(
					PerfSetting.window,
					owner.owner.previousProfile.brightness, false);
			owner.owner.previousProfile = null;
		}
	}
}
