package com.caldetro.myprofiles.ui;

import android.widget.SeekBar;

/**
 * Listener for endBatterySeek.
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
		// Pushes endBatterySeek up to match, so start never goes above end.
		if(view.startBatterySeek.getProgress() > view.endBatterySeek.getProgress())
			view.endBatterySeek.setProgress(view.startBatterySeek.getProgress());

		final int startLevel = view.startBatterySeek.getProgress();
		final int endLevel = view.endBatterySeek.getProgress();

		int start = startLevel;
		int end = endLevel;

		// Sorting the two values means the label always reads low to high, for example "20% -
		// 80%".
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
