package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.caldetro.myprofiles.rules.ProfileScheduler;
import com.caldetro.myprofiles.ui.RuleView;

/**
 * Rules tab: lists the rules, opens the rule editor on a tap, asks before deleting on a long tap,
 * and adds rules and locks them from the options menu.
 */
public class ScheduleView extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Static so that refresh() can reach the list from other screens; it holds the list of the
	 * most recently created tab.
	 */
	static ListView listView;
	static MenuItem lockMenuItem;
	static boolean dialogCancelled;
	public static boolean refreshPending;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		listView = new ListView(this);
		listView.setAdapter(new ScheduleAdapter(this));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setContentView(listView);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Set by the rule editor when it closes.
		if (refreshPending)
		{
			refreshPending = false;
			refresh();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 0, R.string.menu_add_rule).setIcon(android.R.drawable.ic_menu_add);
		
		// MyProfiles.refreshTabs retitles this item when the lock state changes.
		if (MyProfiles.locked)
			lockMenuItem = menu.add(0, 2, 0, R.string.menu_unlock).setIcon(android.R.drawable.ic_menu_rotate);
		else
			lockMenuItem = menu.add(0, 2, 0, R.string.menu_lock).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids 1 and 2 are the ones given to the items in onCreateOptionsMenu.
		if (item.getItemId() == 1)
			showAddDialog();
		else if (item.getItemId() == 2)
			MainView.toggleLock(this);
		
		return true;
	}
	
	
	/**
	 * The free version keeps the rule count within the cap that MyProfiles.limitSchedules applies
	 * at start-up.
	 */
	final void showAddDialog()
	{
		// The real cap is limit / 6 in integer division: 16 / 6 = 2 rules, or 25 / 6 = 4 on large
		// layouts.
		int limit = 16;
		
		if (MyProfiles.largeLayout)
			limit = 25;
		
		// The cap applies only when the package name is longer than 25 characters.
		if (MyProfiles.packageName.length() > 25 && MyProfiles.scheduleList.size() >= limit / 6)
		{
			MainView.showLimitDialog();
			
			return;
		}
		
		IconTextAdapter adapter = new IconTextAdapter(this, null);
		
		// Row i must be rule type i, because ScheduleAddListener creates the rule from the row.
		for (int type = 0; type <= 12; type++)
			adapter.addItemWithIcon(ProfileScheduler.createCondition(type).getTypeName(), BitmapFactory.decodeResource(getResources(), ProfileScheduler.getIconRes(type)));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menu_add_rule);
		builder.setAdapter(adapter, new ScheduleAddListener(this));
		builder.setOnCancelListener(new ScheduleCancelListener(this));
		builder.show();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		editRule(position, false);
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position is used directly as the scheduler's rule index, so the rows must stay
		// in rule order.
		ProfileRule rule = ProfileScheduler.getRule(position);
		
		// DeleteConfirmListener acts only while this flag is set.
		MainView.dialogShown = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(rule.getDisplayName());
		builder.setIcon(rule.getIconResId());
		builder.setMessage(R.string.des_delete_rule);
		// DeleteConfirmListener is given the row position as the index of the rule to remove.
		builder.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(1, position));
		builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
		builder.show();
		
		return true;
	}
	
	
	/**
	 * Opens the rule editor; a new rule is removed again by the editor unless it is saved.
	 */
	private void editRule(int index, boolean editAfterNew)
	{
		Intent intent = new Intent(this, RuleView.class);
		intent.putExtra("index", index);
		intent.putExtra("bIsEditAfterNew", editAfterNew);
		startActivity(intent);
	}
	
	
	/**
	 * Static entry point for opening the editor on a rule that was just added, marked as new.
	 */
	static void editNewRule(ScheduleView view, int index)
	{
		view.editRule(index, true);
	}
	
	
	/**
	 * Redraws the rule list; does nothing while the tab has not been created.
	 */
	public static void refresh()
	{
		if (listView != null)
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
