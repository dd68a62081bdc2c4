/*
 * Fills the rule view's shared application list off the UI thread, sorts it by title ignoring
 * case, then posts empty message 0 to the view's handler so the list can be shown.
 */
package com.caldetro.myprofiles.ui;

import java.util.Collections;

import com.caldetro.myprofiles.lite.AppLister;

final class AppLoaderThread extends Thread
{
	final RuleView view;
	
	/**
	 * Instantiates a new app loader thread.
	 *
	 * @param ruleView the rule view activity
	 */
	AppLoaderThread(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	@Override
	public final void run()
	{
		// An already filled list is kept as it is, and the handler is still notified.
		if(view.applicationList.size() == 0)
		{
			final AppLister lister = new AppLister(view.context);
			lister.collectApps(view.applicationList);
			
			final AppTitleComparator comparator = new AppTitleComparator(this);
			Collections.sort(view.applicationList, comparator);
		}

		view.messageHandler.sendEmptyMessage(0);
	}
}
