package com.caldetro.myprofiles.ui;

import android.widget.SeekBar;

/**
 * Listener for minBatterySeek.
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
		// Pulls maxBatterySeek down so it never goes above minBatterySeek.
		if(view.maxBatterySeek.getProgress() > view.minBatterySeek.getProgress())
			view.maxBatterySeek.setProgress(view.minBatterySeek.getProgress());

		final int levelOne = view.maxBatterySeek.getProgress();
		final int levelTwo = view.minBatterySeek.getProgress();

		int start = levelOne;
		int end = levelTwo;

		// Sorting the two values keeps the label in low-high order whichever bar holds the larger
		// one.
		if(levelOne > levelTwo)
		{
			end = levelOne;
			start = levelTwo;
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
