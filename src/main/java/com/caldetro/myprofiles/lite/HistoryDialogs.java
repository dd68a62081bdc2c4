/*
 * Shows MyProfiles.historyList newest first, treating it as a ring buffer of 15 entries whose next
 * write slot is historyCurrent. getHistoryEntry maps a position (0 is newest) to a list index and
 * falls back to a default entry. showHistoryDialog builds one row per entry with the profile name
 * and icon, a rule badge, and a subtitle with time, met mark and rule type.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldetro.myprofiles.rules.ProfileScheduler;

/**
 *	This class stores the history dialogs.
 */
public final class HistoryDialogs {
	/**
	 * Get history entry.
	 * 
	 * @param position The requested position.
	 * @return The history entry.
	 */
	public static HistoryEntry getHistoryEntry(int position) {
		HistoryEntry entry = null;

		if (MyProfiles.historyList.size() > position) {
			try {
				int listIndex;
				// Example: with historyCurrent 3, position 0 maps to index 2, and position 5 gives
				// -3, which wraps to 12.
				listIndex = MyProfiles.historyCurrent - 1 - position;
				if (listIndex < 0) {
					listIndex += 15;
				}

				// An index outside the list throws, and the catch turns that into the default
				// entry below.
				entry = MyProfiles.historyList.get(listIndex);
			} catch (Exception exc) {
				entry = null;
			}
		}

		if (entry == null) {
			// The default entry has profileGuid 500, scheduleGuid 0 and meet true.
			entry = new HistoryEntry();
		}

		return entry;
	}

	/**
	 * Show the profile history dialog.
	 * 
	 * @param context The context.
	 */
	public static void showHistoryDialog(Context context) {
		AlertDialog.Builder chooserBuilder = new AlertDialog.Builder(context);
		chooserBuilder.setTitle(MyProfiles
				.getResourceString(R.string.dlg_profile_history));

		IconTextAdapter adapter = new IconTextAdapter(context, null);

		for (int i = 0; i < MyProfiles.historyList.size(); i++) {
			int listIndex;
			
			// the history is a ring buffer of 15 entries once it is full
			if (MyProfiles.historyList.size() >= 15) {
				listIndex = MyProfiles.historyCurrent - 1 - i;
				if (listIndex < 0) {
					listIndex += 15;
				}
			} else {
				listIndex = MyProfiles.historyList.size() - 1 - i;
				if (listIndex < 0) {
					listIndex = 0;
				}
			}
			
			HistoryEntry he = MyProfiles.historyList.get(listIndex);

			ProfileRule rule = ProfileScheduler.findRuleById(he.scheduleGuid);

			ProfileSettings s = MyProfiles.findProfileByGuid(he.profileGuid);

			String title, subtitle;

			// For schedule GUIDs 100–999 the found rule's type is set to that GUID, and its
			// profileGuid to the entry's profile when the entry was met. This happens before the
			// badge and type name are read from the rule.
			if (he.scheduleGuid >= 100 && he.scheduleGuid < 1000) { // trigger event
				rule.type = he.scheduleGuid;
				if (he.meet == true) {
					rule.profileGuid = he.profileGuid;
				}
			}

			title = s.profileName;

			Bitmap icon = s.getIconBitmap();
			Bitmap badge;

			// A GUID of 8000 or more whose rule has scheduleGuid 0 shows the help icon here and
			// the unknown-profile text below.
			if (he.scheduleGuid >= 8000 && rule.scheduleGuid == 0) { // unknown profile
				badge = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_help);
			} else {
				badge = rule.loadIcon();
			}

			subtitle = "";

			// The subtitle reads "<time> - (O) <type>" when the rule was met and "(X)" when it was
			// not.
			subtitle += MyProfiles.formatTime(he.time) + " - ";
			if (he.meet == true) {
				subtitle += "(O) ";
			} else {
				subtitle += "(X) ";
			}

			if (he.scheduleGuid >= 8000 && rule.scheduleGuid == 0) { // unknown profile
				subtitle += MyProfiles.getResourceString(R.string.profile_unknown);
			} else {
				subtitle += rule.getTypeName();
			}

			adapter.addItem(title, subtitle, icon, badge);
		}

		// Both listeners have empty onClick methods, so the dialog only displays the history. Row
		// 0 starts selected.
		chooserBuilder.setSingleChoiceItems(adapter, 0,
				new SingleChoiceListener());
		chooserBuilder.setPositiveButton(android.R.string.ok,
				new PositiveButtonListener());

		chooserBuilder.create();
		chooserBuilder.show();
	}
}
