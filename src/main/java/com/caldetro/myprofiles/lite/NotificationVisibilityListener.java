/*
 * Hides the notification label and slider while the follow-ringer checkbox is checked, and shows
 * them when it is cleared. This is the opposite sense to the other visibility listeners in the
 * dialog.
 */
package com.caldetro.myprofiles.lite;

import android.view.View;
import android.widget.CompoundButton;

final class NotificationVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final SoundVolumeClickListener owner;

	NotificationVisibilityListener(final SoundVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void
			onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
		if (isChecked) {
			owner.owner.notificationText.setVisibility(View.GONE);
			owner.owner.notificationSeekBar.setVisibility(View.GONE);
		}
		else {
			owner.owner.notificationText.setVisibility(View.VISIBLE);
			owner.owner.notificationSeekBar.setVisibility(View.VISIBLE);
		}
	}

}
