/*
 * Shows or hides the media label and slider of the sound-volume dialog as the media checkbox
 * changes.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class MediaVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final SoundVolumeClickListener owner;

	MediaVisibilityListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void
			onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
		// Unchecked collapses both widgets with GONE. Checked makes both visible again.
		if (!isChecked) {
			owner.owner.mediaText.setVisibility(View.GONE);
			owner.owner.mediaSeekBar.setVisibility(View.GONE);
		}
		else {
			owner.owner.mediaText.setVisibility(View.VISIBLE);
			owner.owner.mediaSeekBar.setVisibility(View.VISIBLE);
		}
	}
}
