/*
 * Shows or hides the system label and slider of the sound-volume dialog as the system checkbox
 * changes.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class SystemVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final SoundVolumeClickListener owner;

	SystemVisibilityListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void
			onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
		// Unchecked collapses both widgets with GONE. Checked makes both visible again.
		if (!isChecked) {
			owner.owner.systemText.setVisibility(View.GONE);
			owner.owner.systemSeekBar.setVisibility(View.GONE);
		}
		else {
			owner.owner.systemText.setVisibility(View.VISIBLE);
			owner.owner.systemSeekBar.setVisibility(View.VISIBLE);
		}
	}

}
