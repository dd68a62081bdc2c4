/*
 * Shows or hides the voice label and slider of the sound-volume dialog as the voice checkbox
 * changes.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class VoiceVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final SoundVolumeClickListener owner;

	VoiceVisibilityListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void
			onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
		// Unchecked collapses both widgets with GONE. Checked makes both visible again.
		if (!isChecked) {
			owner.owner.voiceText.setVisibility(View.GONE);
			owner.owner.voiceSeekBar.setVisibility(View.GONE);
		}
		else {
			owner.owner.voiceText.setVisibility(View.VISIBLE);
			owner.owner.voiceSeekBar.setVisibility(View.VISIBLE);
		}

	}
}
