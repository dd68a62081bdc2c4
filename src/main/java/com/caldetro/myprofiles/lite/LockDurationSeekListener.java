/*
 * Updates the lock dialog's duration and end-time labels as the slider moves, using the same
 * progress-to-half-hour mapping as LockConfirmListener.
 */
package com.caldetro.myprofiles.lite;

import android.widget.SeekBar;

final class LockDurationSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		String currentText;
		int half = progress + 1;
		currentText = MainView.context.getResources().getString(R.string.dlg_duration) + ": ";

		if (half == MainView.lockSeekBar.getMax() + 1)
		{
			currentText += MainView.context.getResources().getString(R.string.dlg_infinite);
			// no end time
			half = 0;
		}
		else
		{
			if (half == MainView.lockSeekBar.getMax() - 1)
				half = 24;
			else if (half == MainView.lockSeekBar.getMax())
				half = 48;

			// Half hours are shown as hours with one decimal; for example, half 5 gives 2.5 and
			// half 24 gives 12.0.
			currentText += (half / 2);
			currentText += ".";
			currentText += (half % 2 == 0) ? "0" : "5";
			currentText += " ";
			currentText += MainView.context.getResources().getString(R.string.dlg_hour);
		}
		
		//set label
		MainView.durationLabel.setText(currentText);
		
		//calculate end time
		currentText = "~ ";
		if (half != 0)
		{
			// The end time is now plus half times 30 minutes; with half 0 the label shows infinite
			// instead.
			long endTime = System.currentTimeMillis() + half * 30 * 60
					* 1000;
			currentText += MyProfiles.formatTime(endTime);
			currentText += "  ";
		}
		else
		{
			currentText += MainView.context.getResources().getString(R.string.dlg_infinite);
		}
		
		//set label
		MainView.endTimeLabel.setText(currentText);
	}
	public final void onStartTrackingTouch(SeekBar seekBar){}
	public final void onStopTrackingTouch(SeekBar seekBar){}
}
