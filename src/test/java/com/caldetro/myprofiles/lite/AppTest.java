package com.caldetro.myprofiles.lite;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the tests: starts the app's components from the manifest as Android would,
 * delivers what the system delivers, reads what it shows, and gives each test a fresh process (the
 * app keeps its state in statics, which Robolectric keeps from one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.ShadowRealTabActivity.class, AppTest.AndroidTabHost.class, AppTest.WidgetHost.class })
public abstract class AppTest
{
	// Read once, before any test changes the zone through clock(), so restoreClock can always put
	// it back.
	private static final TimeZone ZONE = TimeZone.getDefault();
	// The value of every non-final static field of the app's classes. It is taken once, on the
	// first test, and written back before each test. Only references are kept, so a static comes
	// back as the same object it held then.
	private static Map<Field, Object> pristine;
	private static ServiceController<MyProfiles> service;

	@Before
	public void newProcess() throws Exception
	{
		// Ends the previous process before statics are reset. A thread still running would
		// otherwise write into the fresh values. BootAutoStartTest calls this mid-test too.
		endProcess();
		if (pristine == null)
		{
			pristine = new HashMap<Field, Object>();
			// Only the app's own compiled classes. Statics of test classes, such as Carriers.apns,
			// are not reset.
			File root = new File("target/classes");
			snapshot(root, root);
		}
		for (Map.Entry<Field, Object> e : pristine.entrySet())
			e.getKey().set(null, e.getValue());
	}

	/** Ends what the death of the app's process ends: its threads, and its service with the receivers it holds. */
	@After
	@SuppressWarnings("deprecation")
	public void endProcess()
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith("com.caldetro"))
				try
				{
					// Only threads whose own class is in the app's packages match. A plain Thread
					// running an app Runnable is not stopped.
					thread.stop();
				}
				catch (UnsupportedOperationException e)
				{
					// Java 20 on: the thread lives on
				}
		if (service != null)
			service.destroy();
		service = null;
		// An empty list, so the app sees its service as not running in the next process.
		shadowOf(activityManager()).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
	}

	@After
	public void restoreClock()
	{
		TimeZone.setDefault(ZONE);
	}

	private static void snapshot(File root, File dir) throws Exception
	{
		for (File f : dir.listFiles())
		{
			if (f.isDirectory())
				snapshot(root, f);
			else if (f.getName().endsWith(".class"))
			{
				// The path under the root becomes the binary class name:
				// com/caldetro/ui/PreferenceEx.class gives com.caldetro.ui.PreferenceEx. Nested
				// classes keep their '$', which forName accepts.
				String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replaceAll("\\.class$", "");
				if (!name.startsWith("com.caldetro"))
					continue;
				// Initialising runs the static initialisers, so the values kept are those after
				// class setup.
				for (Field field : Class.forName(name, true, AppTest.class.getClassLoader()).getDeclaredFields())
				{
					// Static finals cannot be written through reflection even when made
					// accessible, so they are left out.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
					{
						field.setAccessible(true);
						pristine.put(field, field.get(null));
					}
				}
			}
		}
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static ActivityManager activityManager()
	{
		return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Starts the manifest's launcher activity; the licence check it runs refuses and is answered "no". */
	static TabView launch()
	{
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		TabView tabView = (TabView) Robolectric.buildActivity(TabView.class, intent).setup().get();
		// The service the activity asked for is created before the main looper runs what the
		// activity posted.
		startServices();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The licence dialog may not be shown at all; it is answered only when it is.
		if (dialog != null && dialog.isShowing())
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return tabView;
	}

	/** Launches the app with its first tab, the Profiles list, and lets the startup finish. */
	static MainView profilesTab()
	{
		MainView main = startTab(launch(), 0, MainView.class);
		settle();
		return main;
	}

	/** The system starts the app's service, as at boot, and lets it settle. */
	static MyProfiles startService()
	{
		app().startService(new Intent(app(), MyProfiles.class));
		settle();
		return (MyProfiles) MyProfiles.appContext;
	}

	/**
	 * Runs the starts of the app's service that the app asked the system for: the service is created
	 * once a process, told of each start, and reported as running.
	 */
	static void startServices()
	{
		Intent intent;
		// Drains every pending start, including the ones a start made here adds.
		while ((intent = shadowOf(app()).getNextStartedService()) != null)
		{
			// Starts of other components are dropped unrun.
			if (!intent.getComponent().getClassName().equals(MyProfiles.class.getName()))
				continue;
			// Created once a process; each later start only delivers onStartCommand.
			if (service == null)
			{
				service = Robolectric.buildService(MyProfiles.class, intent).create();
				ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
				running.service = intent.getComponent();
				shadowOf(activityManager()).setServices(Collections.singletonList(running));
			}
			// Every start arrives with flags 0 and start id 1.
			service.startCommand(0, 1);
		}
	}

	/**
	 * Lets the app's threads finish (all but the foreground-app monitor, which never ends) and the
	 * services they asked for start, then runs the main looper.
	 */
	static void settle()
	{
		for (int i = 0; i < 2; i++) // twice: a service started here starts a thread of its own
		{
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().startsWith("com.caldetro") && !t.getClass().getName().endsWith(".TopAppMonitorThread"))
					while (t.isAlive())
						LockSupport.parkNanos(1000000);
			startServices();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Settles, then waits out the 2 s after the service's start in which the app leaves its rules alone. */
	static void rulesReady()
	{
		settle();
		// Uses the wall clock, not the looper's. 2050 is the 2 s pause plus a 50 ms margin.
		while (System.currentTimeMillis() - MyProfiles.lastEventTime < 2050)
			LockSupport.parkNanos(10000000);
	}

	/** Runs the main looper for this many seconds of the app's time. */
	static void idle(int seconds)
	{
		// Advances the paused main looper's clock and runs what falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The system sends a broadcast. */
	static void send(Intent intent)
	{
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** The phone enters a cell (LAC 7 of operator 46000), as the telephony service reports it. */
	static void cell(int cid)
	{
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The app shows a cell as its LAC followed by its CID, so 7 and 100 give "7100". It keys
		// the cell as "100:7:46000".
		shadowOf(tm).setNetworkOperator("46000");
		GsmCellLocation location = new GsmCellLocation();
		location.setLacAndCid(7, cid);
		shadowOf(tm).setCellLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/** Sets the local time of day through the time zone, as travelling with the phone would; returns the day of the week. */
	protected static int clock(int hour, int minute)
	{
		// The offset that makes local time equal hour:minute now, in [0, day). currentTimeMillis %
		// day is the UTC time of day. Example: UTC 20:00 and a wanted 09:00 give (9h - 20h + 24h)
		// % 24h = 13h. That is over 12 h, so it becomes -11h, and 20:00 - 11h = 09:00.
		long day = 86400000L, offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day) % day;
		// A zone with no daylight-saving rules. The day of the week returned follows this zone and
		// can differ from UTC's.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Local"));
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** The alarm set under this request code, or null. */
	static ScheduledAlarm alarm(int requestCode)
	{
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == requestCode)
				return alarm;
		return null;
	}

	/** The alarm goes off. */
	static void fire(int requestCode)
	{
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm(requestCode));
		// One second of looper time, so the work posted by the alarm's receiver runs.
		idle(1);
	}

	/** Presses a button of the dialog shown last. */
	static void press(int button)
	{
		// Runs pending messages first, so the dialog about to be shown is the latest.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row of a preference on a preference screen. */
	static void clickPref(PreferenceActivity screen, String key)
	{
		ShadowLooper.idleMainLooper();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == screen.findPreference(key))
			{
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		// The key names no row on this screen.
		throw new AssertionError(key);
	}

	/** Taps a list preference and picks the entry with this value. */
	static void choose(PreferenceActivity screen, String key, String value)
	{
		ListPreference list = (ListPreference) screen.findPreference(key);
		clickPref(screen, key);
		// findIndexOfValue gives -1 for a value not among the entry values.
		shadowOf((AlertDialog) list.getDialog()).clickOnItem(list.findIndexOfValue(value));
		ShadowLooper.idleMainLooper();
	}

	/** The text of the app's last toast. */
	static String toastText()
	{
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
	}

	/** The text of the status notification, or null. */
	static String statusText()
	{
		// The app's status notification is posted under id 12345.
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12345);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The tabs the main window holds, in order. */
	static List<TabHost.TabSpec> tabs(TabView tabView)
	{
		// Reads Robolectric's private field by name; a rename there breaks this.
		return ReflectionHelpers.getField(shadowOf(tabView.getTabHost()), "tabSpecs");
	}

	/** Starts the activity that a tab holds, from the tab's own intent (Robolectric's TabHost launches none). */
	static <T extends Activity> T startTab(TabView tabView, int tab, Class<T> type)
	{
		Intent intent = shadowOf(tabs(tabView).get(tab)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A provider of the system's data that a test fills: it answers queries; the rest does nothing. */
	abstract static class SystemProvider extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public String getType(Uri uri)
		{
			return null;
		}

		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Robolectric hands a TabActivity a bare TabHost; this lets the activity set up its own, as Android does. */
	@Implements(TabActivity.class)
	public static class ShadowRealTabActivity extends ShadowActivityGroup
	{
		@RealObject
		TabActivity realTabActivity;

		@Implementation
		protected TabHost getTabHost()
		{
			// @Direct calls TabActivity's own getTabHost rather than this shadow's, so the call
			// does not come back here.
			return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
		}
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector
	{
		@Direct
		TabHost getTabHost();
	}

	/**
	 * Robolectric's TabHost as Android's behaves: the first tab added becomes current, an index out of
	 * range or already current changes nothing, clearAllTabs empties it, and getCurrentTabView gives
	 * the current tab's indicator.
	 */
	@Implements(TabHost.class)
	public static class AndroidTabHost extends ShadowTabHost
	{
		private List<TabHost.TabSpec> specs()
		{
			return ReflectionHelpers.getField(this, "tabSpecs");
		}

		private int current()
		{
			return ReflectionHelpers.getField(this, "currentTab");
		}

		@Implementation
		protected void addTab(TabHost.TabSpec spec)
		{
			super.addTab(spec);
			// -1 means no current tab. Android makes the first tab added current.
			if (current() == -1)
				setCurrentTab(0);
		}

		@Implementation
		protected void setCurrentTab(int index)
		{
			if (index >= 0 && index < specs().size() && index != current())
				super.setCurrentTab(index);
		}

		@Implementation
		protected View getCurrentTabView()
		{
			return current() < 0 ? null : shadowOf(specs().get(current())).getIndicatorAsView();
		}

		@Implementation
		protected void clearAllTabs()
		{
			specs().clear();
			// Back to -1, so the next addTab makes its tab current again.
			ReflectionHelpers.setField(this, "currentTab", -1);
		}
	}

	/** The home screen, as Android's widget service does: an update for a provider goes to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager
	{
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			// A provider with no widgets yields an empty id array, and nothing is updated.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
