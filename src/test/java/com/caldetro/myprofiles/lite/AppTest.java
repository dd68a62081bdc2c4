package com.caldetro.myprofiles.lite;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the tests: starts the app's components from the manifest as Android would, and
 * gives each test a fresh process (the app keeps its state in statics, which Robolectric keeps from
 * one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowRealTabActivity.class)
public abstract class AppTest
{
	private static Map<Field, Object> pristine;

	@Before
	public void newProcess() throws Exception
	{
		if (pristine == null)
		{
			pristine = new HashMap<Field, Object>();
			File root = new File("target/classes");
			snapshot(root, root);
		}
		for (Map.Entry<Field, Object> e : pristine.entrySet())
			e.getKey().set(null, e.getValue());
	}

	private static void snapshot(File root, File dir) throws Exception
	{
		for (File f : dir.listFiles())
		{
			if (f.isDirectory())
				snapshot(root, f);
			else if (f.getName().endsWith(".class"))
			{
				String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replaceAll("\\.class$", "");
				if (!name.startsWith("com.caldetro"))
					continue;
				for (Field field : Class.forName(name, true, AppTest.class.getClassLoader()).getDeclaredFields())
				{
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
					{
						field.setAccessible(true);
						pristine.put(field, field.get(null));
					}
				}
			}
		}
	}

	/** Starts the manifest's launcher activity; the licence check it runs refuses and is answered "no". */
	static TabView launch()
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		TabView tabView = (TabView) Robolectric.buildActivity(TabView.class, intent).setup().get();
		startServices();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return tabView;
	}

	/** Runs the services the app asked the system to start. */
	static void startServices()
	{
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			if (intent.getComponent().getClassName().equals(MyProfiles.class.getName()))
				Robolectric.buildService(MyProfiles.class, intent).create().startCommand(0, 1);
		}
	}

	/** The tabs the main window holds, in order. */
	static List<TabHost.TabSpec> tabs(TabView tabView)
	{
		return ReflectionHelpers.getField(shadowOf(tabView.getTabHost()), "tabSpecs");
	}

	/** Starts the activity that a tab holds, from the tab's own intent (Robolectric's TabHost launches none). */
	static <T extends Activity> T startTab(TabView tabView, int tab, Class<T> type)
	{
		Intent intent = shadowOf(tabs(tabView).get(tab)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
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
			return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
		}
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector
	{
		@Direct
		TabHost getTabHost();
	}
}
