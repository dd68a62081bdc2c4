package com.caldetro.myprofiles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the tabs and lists on MyProfiles.Change, sent after a profile, rule, location or
 * recording change. It does not evaluate the rules, since evaluation sends this action itself.
 */
public final class EventProfile extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		MyProfiles.refreshTabs(false);
		MainView.refreshList();
		ScheduleView.refresh();
		LocationView.refresh();
		// Does nothing while the cells screen is closed.
		CellView.refresh();
	}
}
