/*
 * Shows or hides the alarm label and slider of the sound-volume dialog as the alarm checkbox
 * changes. It reaches those widgets through the dialog's click listener and its settings screen.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class AlarmVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final SoundVolumeClickListener owner;

	AlarmVisibilityListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void
			onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
		// Unchecked uses GONE, so the row takes no space in the layout. Checked makes both widgets
		// visible again.
		if (!isChecked) {
			owner.owner.alarmText.setVisibility(View.GONE);
			owner.owner.alarmSeekBar.setVisibility(View.GONE);
		}
		else {
			owner.owner.alarmText.setVisibility(View.VISIBLE);
			owner.owner.alarmSeekBar.setVisibility(View.VISIBLE);
		}
	}

}
