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
		// Starting empty makes the first real package count as a change.
		MyProfiles.foregroundPackage = "";
		while(true)
		{
			try
			{
				// Blocks on syncLock while monitoring is paused. A notify on that lock resumes the
				// loop.
				synchronized (MyProfiles.syncLock)
				{
					// Wait until notified while monitoring is paused
					while (MyProfiles.appMonitorPaused == true)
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

				String topPackage = MyProfiles.foregroundPackage;
				
				Pair<String, String> topTaskInfo = ProfileHelper.getForegroundPackage();
				Log.i("++++", "getCurrentTopPackage: "+topTaskInfo.first+" ,getTopActivity = "+topTaskInfo.second);
				// Check if my profiles activity on top
				if (topTaskInfo.first.contains("com.caldetro.myprofiles") == true)
				{
					// Transparent and dummy activities never count as a switch. Other own-app
					// screens are ignored up to ownAppSkipsLeft times. After that they are
					// accepted and the counter resets to 10.
					if (topTaskInfo.second.contains("TransparentActivity")
							|| topTaskInfo.second.contains("DummyActivity"))
					{
						topPackage = MyProfiles.foregroundPackage;
					}
					else if (MyProfiles.ownAppSkipsLeft > 0)
					{
						// Ignore package if MyProfiles on top
						topPackage = MyProfiles.foregroundPackage;
						// Limit number of times this can continue
						MyProfiles.ownAppSkipsLeft--;
					}
					else
					{
						topPackage = topTaskInfo.first;
						MyProfiles.ownAppSkipsLeft = 10;
					}
				}
				else
				{
					topPackage = topTaskInfo.first;
				}

				// Compare top task to stored package
				if (topPackage.equals(MyProfiles.foregroundPackage) == false)
				{
					// The timer is notified when entering or leaving an app with a matching rule.
					// Switches between unmatched apps are not reported.
					boolean wasMatched = MyProfiles.appRuleMatched;

					// After a switch, polling runs at 2s for five sleeps. It then slows to 5s with
					// a matched rule, or 10s without.
					MyProfiles.fastChecksLeft = 5;
					MyProfiles.foregroundPackage = topPackage;
					MyProfiles.appRuleMatched = ProfileHelper.hasAppRule(topPackage);

					if (MyProfiles.appRuleMatched == true || wasMatched == true)
						MyProfiles.timerHandler.sendEmptyMessage(0);
				}
				else
				{
					// Any exception, including an interrupt during sleep, is dropped and the loop
					// continues.
					if (MyProfiles.fastChecksLeft > 0)
						MyProfiles.fastChecksLeft--;
				}

				// Sleep for a while
				if (MyProfiles.fastChecksLeft > 0)
				{
					Thread.sleep(2000);
				}
				else
				{
					if (MyProfiles.appRuleMatched == true)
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
