package com.caldetro.myprofiles.ui;

import android.widget.SeekBar;

/**
 * Listener for maxBatterySeek.
 */
final class EndSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final RuleView view;

	/**
	 * Instantiates a new end seek listener.
	 *
	 * @param ruleView the rule view activity
	 */
	EndSeekListener(final RuleView ruleView)
	{
		view = ruleView;
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		// Pushes minBatterySeek up to match, so max never goes above min.
		if(view.maxBatterySeek.getProgress() > view.minBatterySeek.getProgress())
			view.minBatterySeek.setProgress(view.maxBatterySeek.getProgress());

		final int levelOne = view.maxBatterySeek.getProgress();
		final int levelTwo = view.minBatterySeek.getProgress();

		int start = levelOne;
		int end = levelTwo;

		// Sorting the two values means the label always reads low to high, for example "20% -
		// 80%".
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
