package com.caldetro.myprofiles.ui;

import android.widget.SeekBar;

/**
 * Listener for startBatterySeek.
 */
final class StartSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final RuleView view;

	/**
	 * Instantiates a new start seek listener.
	 *
	 * @param ruleView the rule view activity
	 */
	StartSeekListener(final RuleView ruleView)
	{
		view = ruleView;
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		// Pulls startBatterySeek down so it never goes above endBatterySeek.
		if(view.startBatterySeek.getProgress() > view.endBatterySeek.getProgress())
			view.startBatterySeek.setProgress(view.endBatterySeek.getProgress());

		final int startLevel = view.startBatterySeek.getProgress();
		final int endLevel = view.endBatterySeek.getProgress();

		int start = startLevel;
		int end = endLevel;

		// Sorting the two values keeps the label in low-high order whichever bar holds the larger
		// one.
		if(startLevel > endLevel)
		{
			end = startLevel;
			start = endLevel;
		}

		view.batteryRangeText.setText(start + "% - " + end + "%");
	}

	public final void onStartTrackingTouch(final SeekBar seekBar)
	{
		return;
	}

	public final void onStopTrackingTouch(final SeekBar seekBar)
	{
		return;
	}
}
