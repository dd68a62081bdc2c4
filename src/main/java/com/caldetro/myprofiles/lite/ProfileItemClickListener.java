/*
 * Handles a tap on a profile row. It marks the profile current unless it is hidden, can apply
 * brightness and send the app to the back, and vibrates briefly. It then activates the profile
 * through MainView.handler after 100 ms.
 */
package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

final class ProfileItemClickListener implements AdapterView.OnItemClickListener
{
	final MainView parent;
	ProfileItemClickListener(MainView parent)
	{
		this.parent = parent;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// if manager is not initialized or currentProfile is incorrect
		// return directly
		if (!MyProfiles.initialized || MyProfiles.profileList == null)
			return;
		
		ProfileSettings p = null;
		try
		{
			// get profile from manager
			if(position>=MyProfiles.profileList.size()) return;
			p = MyProfiles.getProfileAt(position);
			// if profile is not hidden, set profile selected
			if (!p.hidden)
			{
				MyProfiles.currentProfile = position;
			}
		}
		catch (Throwable e)
		{
			return;
		}
		
		// close popup after activation
		if (MyProfiles.closeAfterActivate)
		{
			// apply brightness
			if (p.brightnessEnabled)
				p.applyBrightness(MyProfiles.window, p.brightness, false);
			
			this.parent.moveTaskToBack(true);
			this.parent.finish();
		}
		// vibrate
		if (MyProfiles.listVibrate)
		{
			if (MyProfiles.vibrator == null)
				MyProfiles.vibrator = (Vibrator)this.parent.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern 0, 35, 0, 0 gives one 35 ms pulse with no delay, and -1 plays it once.
			long pattern[] = new long[4];
			pattern[1] = 35;
			MyProfiles.vibrator.vibrate(pattern, -1);
		}
		
		if (MyProfiles.closeAfterActivate)
		{
			Message msg = MainView.handler.obtainMessage(position);
			// set delay
			MainView.handler.sendMessageDelayed(msg, 100);
		}
		else
		{
			// refresh context
			MainView.refreshList();
			
			// When the list stays open, it is refreshed and the tab activity shows its busy
			// spinner before the delayed activation.
			Activity activity = (Activity)TabView.instance;
			if (activity != null)
				activity.setProgressBarIndeterminateVisibility(true);
			
			Message msg = MainView.handler.obtainMessage(position);
			// set delay
			MainView.handler.sendMessageDelayed(msg, 100);
		}
	}
}
