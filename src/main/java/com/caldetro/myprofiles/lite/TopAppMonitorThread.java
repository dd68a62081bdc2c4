package com.caldetro.myprofiles.lite;

import android.util.Log;
import android.util.Pair;

//Background loop tracking the foreground app
final class TopAppMonitorThread extends Thread
{
	final MyProfiles myProfiles;

	TopAppMonitorThread(MyProfiles myProfiles)
	{
		this.myProfiles = myProfiles;
	}

	@Override
	public final void run()
	{
		MyProfiles.pendingNote = "";
		while(true)
		{
			try
			{
				synchronized (MyProfiles.syncLock)
				{
					// Wait until notified while monitoring is paused
					while (MyProfiles.pendingRefresh == true)
					{
						try
						{
							MyProfiles.syncLock.wait();
						}
						catch (Exception ex)
						{
						}
					}
				}
				if (ProfileHelper.hasActiveAppRule() == false)
				{
					// Wait longer if there are no app rules
					Thread.sleep(10000);
					continue;
				}

				String newNote = MyProfiles.pendingNote;
				
				Pair<String, String> topTaskInfo = ProfileHelper.getForegroundPackage();
				Log.i("++++", "getCurrentTopPackage: "+topTaskInfo.first+" ,getTopActivity = "+topTaskInfo.second);
				// Check if my profiles activity on top
				if (topTaskInfo.first.contains("com.caldetro.myprofiles") == true)
				{
					if (topTaskInfo.second.contains("TransparentActivity")
							|| topTaskInfo.second.contains("DummyActivity"))
					{
						newNote = MyProfiles.pendingNote;
					}
					else if (MyProfiles.retryLimitDb > 0)
					{
						// Ignore package if MyProfiles on top
						newNote = MyProfiles.pendingNote;
						// Limit number of times this can continue
						MyProfiles.retryLimitDb--;
					}
					else
					{
						newNote = topTaskInfo.first;
						MyProfiles.retryLimitDb = 10;
					}
				}
				else
				{
					newNote = topTaskInfo.first;
				}

				// Compare top task to stored note
				if (newNote.equals(MyProfiles.pendingNote) == false)
				{
					boolean lastTab = MyProfiles.tabsBuilt;

					MyProfiles.retryLimit = 5;
					MyProfiles.pendingNote = newNote;
					MyProfiles.tabsBuilt = ProfileHelper.hasAppRule(newNote);

					if (MyProfiles.tabsBuilt == true || lastTab == true)
						MyProfiles.timerHandler.sendEmptyMessage(0);
				}
				else
				{
					if (MyProfiles.retryLimit > 0)
						MyProfiles.retryLimit--;
				}

				// Sleep for a while
				if (MyProfiles.retryLimit > 0)
				{
					Thread.sleep(2000);
				}
				else
				{
					if (MyProfiles.tabsBuilt == true)
					{
						Thread.sleep(5000);
					}
					else
					{
						Thread.sleep(10000);
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
	}
}
