/*
 * Builds the general settings screen from an XML resource chosen by platform version and fills
 * every preference from the static settings held in MyProfiles. Checkbox and switch toggles, plus
 * clicks on action items such as import, export, about and feedback, are handled in
 * onPreferenceTreeClick, which writes each new value back to MyProfiles and persists it with
 * saveSetting. List preferences and the SD path are handled instead by change listeners that
 * receive this activity. Root mode is refreshed asynchronously: onCreate starts RootToolsThread,
 * and a returned activity result with request code 0 posts message 0 to RootModeHandler. Dialog id
 * 1 is a spinner created by onCreateDialog and kept in progressDialog.
 */
package com.caldetro.myprofiles.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldetro.ui.PreferenceEx;

public class PerfGeneral extends PreferenceActivity {
	private PreferenceCategory uiCategory;
	EditTextPreference sdcardPathPref;
	private CheckBoxPreference autostartPref;
	private CheckBoxPreference listVibratePref;
	private CheckBoxPreference autoRotatePref;
	private CheckBoxPreference lockRulesPref;
	ListPreference showNotifyListPref;
	ListPreference notifyTextColorPref;
	ListPreference smsFeedbackPref;
	private CheckBoxPreference use24hrPref;
	private CheckBoxPreference closeAfterActivatePref;
	private CheckBoxPreference hideTipsPref;
	private CheckBoxPreference hideWidgetTextBgPref;
	private CheckBoxPreference showMoreProfilesPref;
	private CheckBoxPreference pollingWakePref;
	ListPreference widgetStylePref;
	ListPreference pollingModePref;
	ListPreference locationProviderPref;
	private CheckBoxPreference locationCheckPref;
	private SwitchPreference locationSwitchPref;
	ListPreference cellTolerancePref;
	ListPreference mapTolerancePref;
	CheckBoxPreference rootModePref;
	CheckBoxPreference applyPriorityPref;
	CheckBoxPreference showNotifyLockscreenPref;
	private PreferenceEx aboutPref;
	ListPreference themeColorPref;
	ProgressDialog progressDialog;

	/**
	 * Scratch index reused by each list lookup in onCreate; after onCreate it holds whatever the
	 * last lookup left.
	 */
	int selectedIndex = 0;
	/**
	 * Holds the computed value for the notification-mode and text-colour lists before they are
	 * applied.
	 */
	private String selectedValue = "";
	
	int storedIndex = 0;
	TextView exportTextView = null;	
    /**
     * Static, so the most recent result code outlives this activity instance.
     */
    static int lastResultCode = 0;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode ;
        // Request code 0 marks the root request; the summary shows loading until message 0 is
        // handled by RootModeHandler.
        if (requestCode == 0) { //root set
        	rootModePref.setSummary(R.string.text_loading);
        	handler.sendEmptyMessage(0);
        }
    }
	
    /**
     * Created with the activity instance, so the handler exists before onCreate or any activity
     * result can post to it.
     */
    Handler handler = new RootModeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Version 14 and above gets the XML that uses switches; the location preference cast
		// further down must match the XML chosen here.
		if (MyProfiles.sdkVersion < 14) { //ICE_CREAM_SANDWICH
			//Checkbox to support pre-ICS
			addPreferencesFromResource(R.xml.generalperf);
		} else {
			//Switch to support ICS & newer ver
			addPreferencesFromResource(R.xml.generalperf_sw);
		}

		uiCategory = (PreferenceCategory) findPreference("perf_cat_ui");

		sdcardPathPref = (EditTextPreference) findPreference("sdcard_path_edit_perf");		
		sdcardPathPref.setSummary(MyProfiles.sdPath);
		sdcardPathPref.setDefaultValue(MyProfiles.sdPath);
		sdcardPathPref.setText(MyProfiles.sdPath);
		// SD path edits are applied through SdPathListener rather than in onPreferenceTreeClick.
		sdcardPathPref.setOnPreferenceChangeListener(new SdPathListener(this));
		
		autostartPref = (CheckBoxPreference) findPreference("autostart_check_perf");
		autostartPref.setChecked(MyProfiles.autoStart);
		autostartPref.setDefaultValue(MyProfiles.autoStart);

		// This checkbox reflects the current state reported by ProfileHelper.allModesSet() rather
		// than a stored flag.
		boolean bIsAppliedPriority = ProfileHelper.allModesSet();
		applyPriorityPref = (CheckBoxPreference) findPreference("apply_priority_mode_check_perf");
		applyPriorityPref.setChecked(bIsAppliedPriority);
		applyPriorityPref.setDefaultValue(bIsAppliedPriority);
		
		autoRotatePref = (CheckBoxPreference) findPreference("auto_rotate_check_perf");
		autoRotatePref.setChecked(MyProfiles.autoRotate);
		autoRotatePref.setDefaultValue(MyProfiles.autoRotate);
		
		// The summary mirrors the stored flag; onPreferenceTreeClick updates it the same way when
		// toggled.
		if(MyProfiles.autoRotate == true) {
			autoRotatePref.setSummary(R.string.dlg_enabled);
		}else {
			autoRotatePref.setSummary(R.string.dlg_disabled);
		}

		lockRulesPref = (CheckBoxPreference) findPreference("lock_rules_check_perf");
		lockRulesPref.setChecked(MyProfiles.lockRulesDuringCall);
		lockRulesPref.setDefaultValue(MyProfiles.lockRulesDuringCall);
		
		if(MyProfiles.lockRulesDuringCall == true) {
			lockRulesPref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled)+" - "+MyProfiles.getResourceString(R.string.perf_lock_rule_during_call_sub));
		} else {
			lockRulesPref.setSummary(R.string.dlg_disabled);
		}		
		
		rootModePref = (CheckBoxPreference) findPreference("root_mode_check_perf");
		rootModePref.setChecked(MyProfiles.rootMode);
		rootModePref.setDefaultValue(MyProfiles.rootMode);		
		rootModePref.setSummary(R.string.text_loading);
		// RootToolsThread is started with this activity while the summary reads loading; until its
		// result arrives the summary stays at that text.
		new RootToolsThread(this).start();

		listVibratePref = (CheckBoxPreference) findPreference("list_vibrate_check_perf");
		listVibratePref.setChecked(MyProfiles.listVibrate);
		listVibratePref.setDefaultValue(MyProfiles.listVibrate);
		
		pollingWakePref = (CheckBoxPreference) findPreference("polling_wake_check_perf");
		pollingWakePref.setChecked(MyProfiles.pollingWake);
		pollingWakePref.setDefaultValue(MyProfiles.pollingWake);
		
		cellTolerancePref = (ListPreference) findPreference("tolerance_cell_positioning_list_perf");
		cellTolerancePref.setDefaultValue(MyProfiles.leaveLocationSensitivity);
		cellTolerancePref.setValue(MyProfiles.leaveLocationSensitivity);
    
		try {
		// findIndexOfValue returns -1 when the stored value is not among the entry values, and
		// indexing getEntries() with -1 throws, so the catch leaves the summary unchanged instead
		// of failing; the other list preferences below repeat this pattern.
		selectedIndex = cellTolerancePref.findIndexOfValue(MyProfiles.leaveLocationSensitivity);
		cellTolerancePref.setSummary(cellTolerancePref.getEntries()[selectedIndex]);
		} catch (Exception e) {
		}
		
		// List choices are applied by their change listeners, not by the click handler, because a
		// ListPreference changes only after its dialog closes.
		cellTolerancePref.setOnPreferenceChangeListener(new LeaveSensitivityListener(this));
		
		mapTolerancePref = (ListPreference) findPreference("tolerance_map_positioning_list_perf");
		mapTolerancePref.setDefaultValue(MyProfiles.toleranceMapPositioning);
		mapTolerancePref.setValue(MyProfiles.toleranceMapPositioning);

		try {
		selectedIndex = mapTolerancePref.findIndexOfValue(MyProfiles.toleranceMapPositioning);
		mapTolerancePref.setSummary(mapTolerancePref.getEntries()[selectedIndex]);	
		} catch (Exception e) {
		}
		
		mapTolerancePref.setOnPreferenceChangeListener(new ToleranceMapListener(this));		

		locationProviderPref = (ListPreference) findPreference("location_provider_list_perf");
		locationProviderPref.setDefaultValue(MyProfiles.locationProvider);
		locationProviderPref.setValue(MyProfiles.locationProvider);

		try {
		selectedIndex = locationProviderPref.findIndexOfValue(MyProfiles.locationProvider);
		locationProviderPref.setSummary(locationProviderPref.getEntries()[selectedIndex]);
		} catch (Exception e) {
		}
		
		locationProviderPref.setOnPreferenceChangeListener(new LocationProviderListener(this)); 
		
		use24hrPref = (CheckBoxPreference) findPreference("use_24hr_check_perf");
		use24hrPref.setChecked(MyProfiles.use24Hour);
		use24hrPref.setDefaultValue(MyProfiles.use24Hour);
		
		// The summary shows a sample time in the chosen format, for example 13:00 against 1:00 pm.
		if(MyProfiles.use24Hour) 
			use24hrPref.setSummary("13:00");
		else
			use24hrPref.setSummary("1:00 pm");

		showNotifyLockscreenPref = (CheckBoxPreference) findPreference("show_notify_lockscreen_check_perf");
		showNotifyLockscreenPref.setChecked(MyProfiles.showNotifyOnLockScreen);
		showNotifyLockscreenPref.setDefaultValue(MyProfiles.showNotifyOnLockScreen);
		// The lock-screen option only applies while notifications are shown, so it is disabled
		// when showNotify is false; enableAllSettings applies the same rule after an import.
		showNotifyLockscreenPref.setEnabled(MyProfiles.showNotify);
		
		// Before version 21 the item is removed from the screen, but the field still refers to it,
		// so later setEnabled calls affect nothing visible.
		if(MyProfiles.sdkVersion < 21) { // pre-Lollipop
			uiCategory.removePreference(showNotifyLockscreenPref);
		}		
		
		closeAfterActivatePref = (CheckBoxPreference) findPreference("close_after_activate_check_perf");
		closeAfterActivatePref.setChecked(MyProfiles.closeAfterActivate);
		closeAfterActivatePref.setDefaultValue(MyProfiles.closeAfterActivate);

		hideTipsPref = (CheckBoxPreference) findPreference("hide_tips_check_perf");
		hideTipsPref.setChecked(MyProfiles.hideTips);
		hideTipsPref.setDefaultValue(MyProfiles.hideTips);

		hideWidgetTextBgPref = (CheckBoxPreference) findPreference("hide_widget_text_bg_check_perf");
		hideWidgetTextBgPref.setChecked(MyProfiles.hideWidgetTextBg);
		hideWidgetTextBgPref.setDefaultValue(MyProfiles.hideWidgetTextBg);
		
		showMoreProfilesPref = (CheckBoxPreference) findPreference("perf_show_more_on_profile_list");
		showMoreProfilesPref.setChecked(MyProfiles.moreProfilesOnList);
		showMoreProfilesPref.setDefaultValue(MyProfiles.moreProfilesOnList);
		
		smsFeedbackPref = (ListPreference) findPreference("sms_feedback_list_perf");
		smsFeedbackPref.setDefaultValue(MyProfiles.smsFeedback);
		smsFeedbackPref.setValue(MyProfiles.smsFeedback);
		
		try {
		selectedIndex = smsFeedbackPref.findIndexOfValue(MyProfiles.smsFeedback);
		smsFeedbackPref.setSummary(smsFeedbackPref.getEntries()[selectedIndex]);
		} catch (Exception e) {
		}

		smsFeedbackPref.setOnPreferenceChangeListener(new SmsFeedbackListener(this));
		
		showNotifyListPref = (ListPreference) findPreference("show_notify_list_perf");
		// Two flags map onto three list values: showNotify with showNotifyIcon gives "both",
		// showNotify alone gives "ongoing", and showNotify false gives "none" whatever the icon
		// flag says.
		selectedValue = "both";
		
		if(MyProfiles.showNotify == true) {
			if(MyProfiles.showNotifyIcon == true) {
				selectedValue = "both";
			} else {
				selectedValue = "ongoing";			
			}
		}else {
			selectedValue = "none";
		}
		showNotifyListPref.setDefaultValue(selectedValue);
		showNotifyListPref.setValue(selectedValue);
		
		try {
		selectedIndex = showNotifyListPref.findIndexOfValue(selectedValue);
		showNotifyListPref.setSummary(showNotifyListPref.getEntries()[selectedIndex]);
		} catch (Exception e) {
		}		

		showNotifyListPref.setOnPreferenceChangeListener(new NotificationModeListener(this));
		
		// The int is written as at least six lowercase hex digits with leading zeros and then
		// upper-cased to match the list values, for example 255 becomes "0000FF".
		selectedValue = String.format("%06x", MyProfiles.notificationTextColor).toUpperCase(); 
		notifyTextColorPref = (ListPreference) findPreference("notify_text_color_list_perf");
		notifyTextColorPref.setDefaultValue(selectedValue);
		notifyTextColorPref.setValue(selectedValue);		
		
		try {
		selectedIndex = notifyTextColorPref.findIndexOfValue(selectedValue);
		// Unlike the other lists this one checks for -1 explicitly, so an unknown value leaves the
		// default summary.
		if(selectedIndex >= 0) {
			notifyTextColorPref.setSummary(notifyTextColorPref.getEntries()[selectedIndex]);
		}
		} catch (Exception e) {
		}

		notifyTextColorPref.setOnPreferenceChangeListener(new NotificationColorListener(this));
		
		selectedIndex = 0;
		widgetStylePref = (ListPreference) findPreference("widget_style_list_perf");
		widgetStylePref.setDefaultValue(MyProfiles.widgetStyle);
		widgetStylePref.setValue(MyProfiles.widgetStyle);
		
		try {
		selectedIndex = widgetStylePref.findIndexOfValue(MyProfiles.widgetStyle);
		widgetStylePref.setSummary(widgetStylePref.getEntries()[selectedIndex]);	
		} catch (Exception e) {
		}
		
		widgetStylePref.setOnPreferenceChangeListener(new WidgetStyleListener(this));
		
		selectedIndex = 0;
		pollingModePref = (ListPreference) findPreference("polling_mode_list_perf");
		pollingModePref.setDefaultValue(""+MyProfiles.pollingMode);
		pollingModePref.setValue(""+MyProfiles.pollingMode);
		
		try {
		selectedIndex = pollingModePref.findIndexOfValue(""+MyProfiles.pollingMode);
		pollingModePref.setSummary(pollingModePref.getEntries()[selectedIndex]);	
		} catch (Exception e) {
		}
		
		pollingModePref.setOnPreferenceChangeListener(new PollingModeListener(this));
		
		// Here the theme number is used directly as the entry index rather than looked up, so it
		// relies on entry n of the list having value n; for example theme 2 shows getEntries()[2],
		// and an out-of-range number is caught below.
		selectedIndex = MyProfiles.theme;
		themeColorPref = (ListPreference) findPreference("theme_color_list_perf");
		themeColorPref.setDefaultValue(""+MyProfiles.theme);
		themeColorPref.setValue(""+MyProfiles.theme);
		
		try {
		themeColorPref.setSummary(themeColorPref.getEntries()[selectedIndex]);	
		} catch (Exception e) {
		}
		themeColorPref.setOnPreferenceChangeListener(new ThemeListener(this));
		
		// Stays empty when the package lookup fails, so the about summary becomes just the app
		// name followed by a space.
		String verName = "";
		try {
			verName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		final String aboutVerName = MyProfiles.getResourceString(R.string.app_name)+" "+verName;
		aboutPref = (PreferenceEx) findPreference("about_perf");
		// The icon depends only on the package name length: names longer than 24 characters get
		// icon_free, others icon_pro.
		if(MyProfiles.packageName.length() > 24) {
			aboutPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_free));							
		} else {
			aboutPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_pro));							
		}
		aboutPref.setSummary(aboutVerName);

		// One listener instance serves whichever of the checkbox or switch exists on this platform
		// version.
		final Preference.OnPreferenceChangeListener locationListener = new LocationEventListener(this);

		// Same version split as the XML choice above; the key is shared, so casting to the wrong
		// type here would throw ClassCastException.
		if(MyProfiles.sdkVersion < 14) {
			locationCheckPref = (CheckBoxPreference) findPreference("location_check_perf");
			locationCheckPref.setChecked(MyProfiles.locationEvent);
			locationCheckPref.setDefaultValue(MyProfiles.locationEvent);
			locationCheckPref.setOnPreferenceChangeListener(locationListener);
		} else { // Switch support for ICS & newer
			locationSwitchPref = (SwitchPreference) findPreference("location_check_perf");	
			locationSwitchPref.setChecked(MyProfiles.locationEvent);
			locationSwitchPref.setDefaultValue(MyProfiles.locationEvent);
			locationSwitchPref.setOnPreferenceChangeListener(locationListener);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// The spinner cannot be dismissed by the user; it is kept in progressDialog so code
			// outside this method can close it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(MyProfiles.getResourceString(R.string.text_loading));
			progressDialog.setCancelable(false);
			return progressDialog;
		default:
			// Unknown ids fall through to the base implementation, with a null bundle.
			return super.onCreateDialog(id, null);
		}
	}	

	// Called by ImportProfilesTask once the import is done: the screen is enabled again and the
	// lock-screen option follows the imported notification setting.
	void enableAllSettings() {
		getPreferenceScreen().setEnabled(true);
		showNotifyLockscreenPref.setEnabled(MyProfiles.showNotify);
	}

	// Process preference item click
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		AlertDialog.Builder dialog;
		// By the time this runs a clicked checkbox has already toggled, so each branch reads
		// isChecked() as the new value; every branch still ends in the super call at the bottom.
		if(preference.getKey().toString().equals("import_perf") ) {
			// show dialog
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dlg_import, null);

			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.menu_import);
			dialog.setView(layout);
			// The OK listener receives this activity twice, once as the listener owner and once as
			// the target for the import.
			dialog.setPositiveButton(android.R.string.ok, new ImportDialogListener(this, this));
			dialog.setNegativeButton(android.R.string.cancel, new EmptyClickListener(this));
	    	dialog.show();            	

		} else if(preference.getKey().toString().equals("export_perf") ) {
			// show dialog
			LayoutInflater inflater = (LayoutInflater) MainView.context.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dlg_export, null);

			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.menu_export);
			dialog.setView(layout);
			exportTextView = (TextView) layout.findViewById(R.id.editText1);			
			// The name field is prefilled with ProfileHelper.getTimestamp(), and the note below
			// shows the current SD path.
			exportTextView.setText(ProfileHelper.getTimestamp());
			
			TextView sdPathNote = (TextView) layout.findViewById(R.id.textView4);
			sdPathNote.setText(MyProfiles.getResourceString(R.string.des_sdpath_change)+"\n\""+MyProfiles.sdPath+"\"");

			dialog.setPositiveButton(android.R.string.ok, new ExportDbClickListener(this));
			dialog.setNegativeButton(android.R.string.cancel, new EmptyClickListener(this));
	    	dialog.show();

		} else if(preference.getKey().toString().equals("autostart_check_perf") ) {
			MyProfiles.autoStart = autostartPref.isChecked();
	    	MyProfiles.saveSetting("bIsAutoStart", MyProfiles.autoStart);
	    	
		} else if(preference.getKey().toString().equals("apply_priority_mode_check_perf") ) {
			// Only turning the option on asks for confirmation; turning it off does nothing in
			// this handler, and the cancel listener handles backing out of the dialog.
			if(applyPriorityPref.isChecked() == true) {
				dialog = new AlertDialog.Builder(this);
		    	dialog.setTitle(R.string.title_notice);
		    	dialog.setMessage(R.string.des_apply_priority_mode_confirm);
		    	dialog.setPositiveButton(android.R.string.ok, new ResetDialogListener(this));
		    	dialog.setNegativeButton(android.R.string.cancel, new RootUncheckListener(this));
		    	dialog.show();
				
			}
		} else if(preference.getKey().toString().equals("auto_rotate_check_perf") ) {
			MyProfiles.autoRotate = autoRotatePref.isChecked();
	    	MyProfiles.saveSetting("bAutoRotate", MyProfiles.autoRotate);
	    	if(MyProfiles.autoRotate == true) {
	    		autoRotatePref.setSummary(R.string.dlg_enabled);
	    		// The new orientation rule is applied to this activity right away, not only on the
	    		// next launch.
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    	} else {
	    		autoRotatePref.setSummary(R.string.dlg_disabled);
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    	}
			
		} else if(preference.getKey().toString().equals("lock_rules_check_perf") ) {
			MyProfiles.lockRulesDuringCall = lockRulesPref.isChecked();
	    	MyProfiles.saveSetting("bLockRulesDuringCall", MyProfiles.lockRulesDuringCall);
	    	if(MyProfiles.lockRulesDuringCall == true) {
	    		lockRulesPref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled)+" - "+MyProfiles.getResourceString(R.string.perf_lock_rule_during_call_sub));
	    	} else {
	    		lockRulesPref.setSummary(R.string.dlg_disabled);
	    	}
		} else if(preference.getKey().toString().equals("root_mode_check_perf") ) {
			boolean bRoot = rootModePref.isChecked();
			// Disabling only updates the summary; enabling opens a dialog whose OK and cancel
			// listeners handle the request or undo it.
			if(bRoot == false) {
				rootModePref.setSummary(MyProfiles.getResourceString(R.string.perf_root_mode_sub_disabled));
			} else {
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.perf_root_mode);
				dialog.setMessage(R.string.perf_root_mode_des);
				dialog.setPositiveButton(android.R.string.ok, new RootRequestListener(this));
				dialog.setNegativeButton(android.R.string.cancel, new RootDisableListener(this));
				dialog.create();
				dialog.show();
			}
			// The checked state is saved at once, before the dialog is answered, so a pending
			// request is already stored as on.
			MyProfiles.rootMode = bRoot;
			MyProfiles.saveSetting("bRootMode", MyProfiles.rootMode);
			
		} else if(preference.getKey().toString().equals("list_vibrate_check_perf") ) {
			MyProfiles.listVibrate = listVibratePref.isChecked();
	    	MyProfiles.saveSetting("bIsListVibrate", MyProfiles.listVibrate);
			
		} else if(preference.getKey().toString().equals("use_24hr_check_perf") ) {
			MyProfiles.use24Hour = use24hrPref.isChecked();
	    	MyProfiles.saveSetting("bIs24hr", MyProfiles.use24Hour);
	    	if(MyProfiles.use24Hour) 
				use24hrPref.setSummary("13:00");
			else
				use24hrPref.setSummary("1:00 pm");

	    	// Re-setting the same adapter makes the schedule list rebuild its rows so times are
	    	// redrawn in the new format; the list is static and null when that screen does not
	    	// exist.
	    	if(ScheduleView.listView != null) {
	    		ScheduleView.listView.setAdapter(ScheduleView.listView.getAdapter());
	    	}
	    	
		} else if(preference.getKey().toString().equals("show_notify_lockscreen_check_perf") ) {
			MyProfiles.showNotifyOnLockScreen = showNotifyLockscreenPref.isChecked();
	    	MyProfiles.saveSetting("bIsShowNotifyOnLockScreen", MyProfiles.showNotifyOnLockScreen);
	    	
		} else if(preference.getKey().toString().equals("close_after_activate_check_perf") ) {
			MyProfiles.closeAfterActivate  = closeAfterActivatePref.isChecked();
	    	MyProfiles.saveSetting("bIsCloseAfterActivate", MyProfiles.closeAfterActivate);
	    	
		} else if(preference.getKey().toString().equals("polling_wake_check_perf") ) {
			MyProfiles.pollingWake = pollingWakePref.isChecked();
	    	MyProfiles.saveSetting("bPollingWake", MyProfiles.pollingWake);
	    	
		} else if(preference.getKey().toString().equals("hide_tips_check_perf") ) {
			MyProfiles.hideTips = hideTipsPref.isChecked();
	    	MyProfiles.saveSetting("bIsHideTips", MyProfiles.hideTips);
	    	
		} else if(preference.getKey().toString().equals("hide_widget_text_bg_check_perf") ) {
			MyProfiles.hideWidgetTextBg = hideWidgetTextBgPref.isChecked();
	    	MyProfiles.saveSetting("bIsHideWidgetTextBG", MyProfiles.hideWidgetTextBg);
	    	// The widget is redrawn with the current profile when its index is inside the profile
	    	// list and is not 1000; otherwise a profile from createUnknownProfile is shown so the
	    	// widget still picks up the new background setting.
	    	if (MyProfiles.currentProfile != 1000 && MyProfiles.currentProfile < MyProfiles.profileList.size()) { 
	        	MyProfiles.updateWidget(MyProfiles.getProfileAt(MyProfiles.currentProfile), 
	        		MyProfiles.getProfileAt(MyProfiles.currentProfile).getIconBitmap());
			}
	        else {
	        	ProfileSettings prof = MyProfiles.createUnknownProfile();                	
	        	MyProfiles.updateWidget(prof, prof.getIconBitmap());
	        }
	    	
		} else if(preference.getKey().toString().equals("perf_show_more_on_profile_list") ) {
			MyProfiles.moreProfilesOnList = showMoreProfilesPref.isChecked();
	    	MyProfiles.saveSetting("bIsMoreProfilesOnList", MyProfiles.moreProfilesOnList);
	    	// Same adapter reset as for the schedule list, here so the main profile list is
	    	// rebuilt with the new row count setting.
	    	if(MainView.listView != null) {
	    		MainView.listView.setAdapter(MainView.listView.getAdapter());
	    	}
			
		} else if(preference.getKey().toString().equals("about_perf") ) {
			MainView.showAboutDialog(this);

		} else if(preference.getKey().toString().equals("rate_us_perf") ) {
            // The store URI is built from this package name, so each build opens its own listing.
            Uri uri = Uri.parse("market://details?id="+getApplicationContext().getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            
		} else if(preference.getKey().toString().equals("online_help_perf") ) { 
            Uri uri = Uri.parse("http://www.help-site.example/faq");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} else if(preference.getKey().toString().equals("profile_history_perf") ) { 
			HistoryDialogs.showHistoryDialog(this);
            
		} else if(preference.getKey().toString().equals("feedback_perf") ) {
			dialog = new AlertDialog.Builder(this);
        	dialog.setTitle(R.string.perf_feedback);
        	dialog.setMessage(R.string.perf_feedback_dlg);
        	// Both buttons act: OK sends a debug report and cancel sends a support email, so the
        	// dialog chooses between two actions.
        	dialog.setPositiveButton(android.R.string.ok, new SendDebugReportListener(this));
        	dialog.setNegativeButton(android.R.string.cancel, new SendSupportEmailListener(this));
        	dialog.show();

		} else if(preference.getKey().toString().equals("sms_feedback_list_perf") ) {
			// The message is shown in addition to the list dialog that the super call opens.
			MyProfiles.showMessage(this, MyProfiles.getResourceString(R.string.toast_sms_feedback));
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
