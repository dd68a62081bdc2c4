/*
 * Runs the app the way a launcher would, with Robolectric as the host. It starts the activity
 * named by the package's launch intent and dismisses any alert dialog shown on top. It then prints
 * the window title, the tab labels, each profile row with the current one marked, and any alert
 * dialogs still showing. It asserts nothing; its console output is the result.
 */
package com.caldetro.myprofiles.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the manifest's launcher activity and the service it asks for,
 * under Robolectric as the host, and prints what the screen shows. Not part of the test run.
 */
public class StartApp extends AppTest
{
	@Test
	public void start()
	{
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() takes the activity through create, start and resume before anything is read from
		// it.
		TabView tabView = (TabView) Robolectric.buildActivity(TabView.class, intent).setup().get();
		settle();

		System.out.println("== " + tabView.getTitle());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog left showing on top is printed, then closed with its negative button so the
		// tabs beneath can be read.
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		System.out.print("Tabs:");
		// Each tab's label is the TextView01 inside that tab's indicator view.
		for (TabHost.TabSpec spec : tabs(tabView))
			System.out.print(" [" + ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.TextView01)).getText() + "]");
		System.out.println();

		// MainView keeps its list in the static listView field, which is read below once the tab
		// has started.
		startTab(tabView, 0, MainView.class);
		settle();
		ListAdapter rows = MainView.listView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			// Passing a null convertView makes the adapter build a fresh row for each position.
			View row = rows.getView(i, null, MainView.listView);
			// the current profile is the one drawn in yellow
			TextView title = (TextView) row.findViewById(R.id.TextView01);
			System.out.println((title.getCurrentTextColor() == 0xfffff000 ? "* " : "  ") + title.getText()
					+ " | " + ((TextView) row.findViewById(R.id.TextView02)).getText());
		}
		// Alert dialogs still showing after the tab opened are printed as well; progress dialogs
		// are AlertDialog subclasses, so they are left out here.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && shown instanceof AlertDialog && !(shown instanceof ProgressDialog))
				System.out.println("Dialog: " + shadowOf((AlertDialog) shown).getTitle() + ": " + shadowOf((AlertDialog) shown).getMessage());
	}
}
