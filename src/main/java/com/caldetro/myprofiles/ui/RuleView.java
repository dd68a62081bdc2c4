/*
 * Edits one schedule rule as a preference screen. onCreate loads the rule chosen by the "index"
 * extra and clones it into editedRule. It then fills each preference from the clone and attaches a
 * listener that holds this activity and writes back into editedRule, meetProfile and the widget
 * fields. The dialog methods build condition pickers and store the widgets their dialog listeners
 * use. Applications load on an AppLoaderThread behind a spinner, which RuleViewHandler, created
 * with the activity, closes before listing them. onDestroy unregisters the NFC receiver and, while
 * editAfterNew is set, removes the rule from the schedule list.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldetro.myprofiles.lite.IconTextAdapter;
import com.caldetro.myprofiles.lite.MainView;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.Profile;
import com.caldetro.myprofiles.lite.ProfileItem;
import com.caldetro.myprofiles.lite.ProfileRule;
import com.caldetro.myprofiles.lite.ProfileSettings;
import com.caldetro.myprofiles.lite.R;
import com.caldetro.myprofiles.lite.ScheduleView;
import com.caldetro.myprofiles.rules.ProfileScheduler;
import com.caldetro.ui.PreferenceEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rule editor
 */
public class RuleView extends PreferenceActivity {

    /**
     * Static so RuleViewHandler can cancel it; it holds the loading spinner built for dialog id 12
     * and stays null until that dialog is first created.
     */
    static ProgressDialog progressDialog;

    /**
     * Holds the NFC scanning dialog once dialog id 11 has been created.
     */
    Dialog nfcDialog;
    boolean nfcScanning;
    Context context;
    ProfileItem listState;
    IntentFilter nfcFilter;
    BroadcastReceiver nfcReceiver;
    IconTextAdapter adapter;
    Set<BluetoothDevice> pendingSet;
    List<WifiConfiguration> pendingList;
    /**
     * The rule loaded from the scheduler by the "index" extra; onDestroy removes this object from
     * the schedule list when editAfterNew is set.
     */
    ProfileRule rule;
    /**
     * The clone made in onCreate, which the listeners write into.
     */
    ProfileRule editedRule;
    /**
     * Profiles resolved from the rule's profileGuid and profileGuidEnd; ProfileSelectListener
     * replaces meetProfile when another one is chosen.
     */
    ProfileSettings meetProfile;
    ProfileSettings notMeetProfile;
    TextView titleText;
    ImageView iconView;
    Button saveButton;
    Button cancelButton;
    /**
     * The battery and calendar widgets are looked up anew each time their dialog is built, so they
     * refer to the last dialog shown.
     */
    SeekBar startBatterySeek;
    SeekBar endBatterySeek;
    TextView batteryRangeText;
    EditText calendarEdit;
    CheckBox anyStartCheck;
    CheckBox anyEndCheck;
    CheckBox mondayCheck;
    CheckBox tuesdayCheck;
    CheckBox wednesdayCheck;
    CheckBox thursdayCheck;
    CheckBox fridayCheck;
    CheckBox saturdayCheck;
    CheckBox sundayCheck;
    CheckBox timePeriodCheck;
    List<ProfileItem> applicationList;

    /**
     * Read from the "bIsEditAfterNew" extra; while true, onDestroy deletes the rule and saves the
     * new schedule count.
     */
    boolean editAfterNew;

    EditTextPreference ruleNameEdit;
    CheckBoxPreference priorityModePref;
    CheckBoxPreference preemptivePref;
    PreferenceEx timeConditionPref;
    PreferenceEx generalConditionPref;
    PreferenceEx meetConditionPref;
    PreferenceEx notMeetConditionPref;
    Preference ruleModeHelp;
    PreferenceCategory generalCategory;

    TimePicker startTimePicker;
    TimePicker endTimePicker;

    Handler messageHandler ;

    public RuleView() {
        nfcDialog = null;
        nfcScanning = false;
        applicationList = null;
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // its messages are handled on that thread and not on the loader thread.
        messageHandler = new RuleViewHandler(this);
    }

    final void showLocationDialog() {
        Profile profileSettings;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_location);
        IconTextAdapter iconTextAdapter = new IconTextAdapter(this, null);
        iconTextAdapter.setDefaultIconResource(R.drawable.tab_map);
        // Row 0 is the unknown location, so each stored location sits one row below its list
        // index.
        iconTextAdapter.addItemWithIcon(MyProfiles.getResourceString(R.string.location_unknown), null);

        for (int index = 0; index < MyProfiles.locationList.size(); index++) {
            iconTextAdapter.addItemWithIcon(MyProfiles.locationList.get(index).name, null);
        }
        // A positive argument is looked up as a profile id; the list row is that id plus one
        // because row 0 is the "unknown" entry. A missing profile comes back empty, with
        // locationGuid 0, so row 0 is selected.
        if ((editedRule.conditionArg0 > 0) && ((profileSettings = ProfileScheduler.findProfileById(editedRule.conditionArg0)).locationGuid > 0)) {
            iconTextAdapter.setSelectedIndex(profileSettings.id + 1);
        } else {
            iconTextAdapter.setSelectedIndex(0);
        }
        builder.setAdapter(iconTextAdapter, new LocationChoiceListener(this));
        builder.create();
        builder.show();
    }

    final void showBatteryDialog() {
        LayoutInflater inflater = (LayoutInflater) MainView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutDialog = inflater.inflate(R.layout.dlg_battery, null);
        batteryRangeText = (TextView) layoutDialog.findViewById(R.id.textView3);
        startBatterySeek = (SeekBar) layoutDialog.findViewById(R.id.seekBar1);
        endBatterySeek = (SeekBar) layoutDialog.findViewById(R.id.seekBar2);

        // The text puts the lower bound first whichever argument holds it. With arg0 80 and arg1
        // 20 nothing is swapped and the text is "20% - 80%"; with arg0 20 and arg1 80 the values
        // are swapped to give the same text.
        int maxValue = editedRule.conditionArg0;
        int minValue = editedRule.conditionArg1;
        if (maxValue <= minValue) {
            int temp = minValue;
            minValue = maxValue;
            maxValue = temp;
        }

        batteryRangeText.setText(minValue + "% - " + maxValue + "%");
        // The seek bars get the raw arguments, unswapped, so the start bar always shows
        // conditionArg0.
        startBatterySeek.setProgress(editedRule.conditionArg0);
        startBatterySeek.setOnSeekBarChangeListener(new StartSeekListener(this));

        endBatterySeek.setProgress(editedRule.conditionArg1);
        endBatterySeek.setOnSeekBarChangeListener(new EndSeekListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_battery);
        builder.setView(layoutDialog);
        builder.setIcon(ProfileScheduler.getIconRes(editedRule.type));
        // OK goes to RangeDialogListener and Cancel to NoOpRuleListener, and both hold this
        // activity.
        builder.setPositiveButton(android.R.string.ok, new RangeDialogListener(this));
        builder.setNegativeButton(android.R.string.cancel, new NoOpRuleListener(this));
        builder.create();
        builder.show();
    }

    final void showBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_bluetooth);
        IconTextAdapter adapter = new IconTextAdapter(this, null);
        // Row 0 offers any device and row 1 a specific one; BluetoothChoiceListener receives the
        // picked row.
        adapter.addItemFromResource(R.string.dlg_any_bt_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
        adapter.addItemFromResource(R.string.dlg_specific_bt_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.rule_bluetooth));
        builder.setAdapter(adapter, new BluetoothChoiceListener(this));
        builder.create();
        builder.show();
    }

    final void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_wifi);
        IconTextAdapter adapter = new IconTextAdapter(this, null);
        // Same two-row layout as the Bluetooth picker: any network first, then a specific one.
        adapter.addItemFromResource(R.string.dlg_any_wifi_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
        adapter.addItemFromResource(R.string.dlg_specific_wifi_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.rule_wifi));
        builder.setAdapter(adapter, new WifiChoiceListener(this));
        builder.create();
        builder.show();
    }

    final void showNfcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_nfc);
        IconTextAdapter adapter = new IconTextAdapter(this, null);
        // Same two-row layout again for NFC: any device first, then a specific one.
        adapter.addItemFromResource(R.string.dlg_any_nfc_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
        adapter.addItemFromResource(R.string.dlg_specific_nfc_device, BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.rule_nfc));
        builder.setAdapter(adapter, new NfcChoiceListener(this));
        builder.create();
        builder.show();
    }

    final void loadApplications() {
        // Shows the non-cancelable loading spinner built for id 12; RuleViewHandler cancels it
        // through the static progressDialog field.
        showDialog(12);
        // The list is created on the first call only and reused afterwards.
        if (applicationList == null) {
            applicationList = new ArrayList();
        }
        if (applicationList.size() == 0) {
            showDialog(1);
        }
        // Loading runs on its own thread so the activity's thread stays free while the spinner
        // shows.
        new AppLoaderThread(this).start();
    }

    final void showCalendarDialog() {
        LayoutInflater inflater = (LayoutInflater) MainView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutDialog = inflater.inflate(R.layout.dlg_calendar, null);
        calendarEdit = (EditText) layoutDialog.findViewById(R.id.editText1);
        anyStartCheck = (CheckBox) layoutDialog.findViewById(R.id.checkBox1);
        anyEndCheck = (CheckBox) layoutDialog.findViewById(R.id.checkBox2);

        // The stored value "any" is shown as an empty text field.
        if (editedRule.conditionString.equals("any")) {
            calendarEdit.setText("");
        } else {
            calendarEdit.setText(editedRule.conditionString);
        }
        // A zero argument means any start (arg0) or any end (arg1) and is shown as a checked box.
        if (editedRule.conditionArg0 == 0) {
            anyStartCheck.setChecked(true);
        } else {
            anyStartCheck.setChecked(false);
        }
        if (editedRule.conditionArg1 == 0) {
            anyEndCheck.setChecked(true);
        } else {
            anyEndCheck.setChecked(false);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_condition_calendar);
        builder.setView(layoutDialog);
        builder.setIcon(ProfileScheduler.getIconRes(editedRule.type));
        // OK is handled by NameInputListener and Cancel by NoOpRuleDialogListener.
        builder.setPositiveButton(android.R.string.ok, new NameInputListener(this));
        builder.setNegativeButton(android.R.string.cancel, new NoOpRuleDialogListener(this));
        builder.create();
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this call
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // A missing "index" extra falls back to rule 0.
        rule = ProfileScheduler.getRule(bundle.getInt("index", 0));
        editAfterNew = bundle.getBoolean("bIsEditAfterNew", false);
        // The editor is only built for a rule whose scheduleGuid is non-zero; otherwise the screen
        // stays empty and no receiver is registered.
        if (rule.scheduleGuid != 0) {
            if (MyProfiles.listVibrate) {
                if (MyProfiles.vibrator == null) {
                    MyProfiles.vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                }
                // The pattern is no delay, a 35 ms pulse, then zero-length entries; a repeat index
                // of -1 plays it once.
                long pattern[] = {0, 35, 0, 0};
                MyProfiles.vibrator.vibrate(pattern, -1);
            }
            // The receiver for the "MyProfiles.Detect.NFC_TAG" broadcast stays registered until
            // onDestroy.
            nfcReceiver = new NfcTagReceiver(this);
            nfcFilter = new IntentFilter("MyProfiles.Detect.NFC_TAG");
            registerReceiver(nfcReceiver, nfcFilter);
            meetProfile = MyProfiles.findProfileByGuid(rule.profileGuid);
            notMeetProfile = MyProfiles.findProfileByGuid(rule.profileGuidEnd);

            try {
                // Listeners write into this copy rather than into rule.
                editedRule = (ProfileRule) rule.clone();
            } catch (CloneNotSupportedException e) {
            }
            // The preferences must be inflated before the findPreference calls below can find
            // them.
            addPreferencesFromResource(R.xml.ruleperf);
            setContentView(R.layout.layout_rule);
            titleText = (TextView) findViewById(R.id.textView1);
            iconView = (ImageView) findViewById(R.id.imageView1);
            saveButton = (Button) findViewById(R.id.button1);
            cancelButton = (Button) findViewById(R.id.button2);

            // Mode 0 gives a white title and any other mode a light green one.
            if (editedRule.mode == 0) {
                titleText.setTextColor(Color.WHITE);
            } else {
                titleText.setTextColor(0xffd0ffbf);
            }
            ruleNameEdit = (EditTextPreference) findPreference("rule_name_edit_perf");
            meetConditionPref = (PreferenceEx) findPreference("meet_condition_perf");
            notMeetConditionPref = (PreferenceEx) findPreference("not_meet_condition_perf");
            generalConditionPref = (PreferenceEx) findPreference("general_condition_perf");
            timeConditionPref = (PreferenceEx) findPreference("time_condition_perf");
            priorityModePref = (CheckBoxPreference) findPreference("priority_mode_check_perf");
            preemptivePref = (CheckBoxPreference) findPreference("preemptive_check_perf");
            ruleModeHelp = findPreference("rule_mode_help");
            generalCategory = (PreferenceCategory) findPreference("general_condition_cat");
            titleText.setText(rule.getDisplayName());
            iconView.setImageResource(rule.getIconResId());
            saveButton.setOnClickListener(new SaveRuleClickListener(this));
            cancelButton.setOnClickListener(new CancelRuleClickListener(this));
            ruleNameEdit.setTitle(R.string.dlg_rule_name);
            if (editedRule.name.length() == 0) {
                ruleNameEdit.setSummary("(" + MyProfiles.getResourceString(R.string.dlg_optional).toLowerCase() + ")");
            } else {
                ruleNameEdit.setSummary(editedRule.name);
            }
            ruleNameEdit.setDefaultValue(editedRule.name);
            ruleNameEdit.setText(editedRule.name);
            ruleNameEdit.setOnPreferenceChangeListener(new NameChangeListener(this));
            // A profileGuid below 1000, such as the 500 written for "no change", is shown as "no
            // change".
            if (editedRule.profileGuid < 1000) {
                meetConditionPref.setSummary(MyProfiles.getResourceString(R.string.dlg_no_change) + " (" + MyProfiles.getResourceString(R.string.dlg_optional).toLowerCase() + ")");
                meetConditionPref.setIconBitmap(null);
            } else {
                meetConditionPref.setSummary(meetProfile.profileName);
                meetConditionPref.setIconBitmap(meetProfile.getIconBitmap());
            }
            meetConditionPref.setOnPreferenceClickListener(new ProfileClickListener(this));
            // profileGuidEnd uses the same codes as EndProfileClickListener: 0 is "previous", 500
            // is "no change", and any other positive value names a profile. A negative value
            // leaves the summary as the resource gave it.
            if (editedRule.profileGuidEnd == 0) {
                notMeetConditionPref.setSummary(R.string.dlg_previous);
                notMeetConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help));
            } else if (editedRule.profileGuidEnd == 500) {
                notMeetConditionPref.setSummary(MyProfiles.getResourceString(R.string.dlg_no_change) + " (" + MyProfiles.getResourceString(R.string.dlg_optional).toLowerCase() + ")");
                notMeetConditionPref.setIconBitmap(null);
            } else if (editedRule.profileGuidEnd > 0) {
                notMeetConditionPref.setSummary(notMeetProfile.profileName);
                notMeetConditionPref.setIconBitmap(notMeetProfile.getIconBitmap());
            }
            notMeetConditionPref.setOnPreferenceClickListener(new EndProfileClickListener(this));
            generalConditionPref.setTitle(rule.getTypeName());
            String typeTitle = editedRule.getTypeTitle();
            // The type title is dropped when it equals the preference title, so it is not shown
            // twice.
            if (typeTitle.equals(generalConditionPref.getTitle())) {
                typeTitle = "";
            }
            generalConditionPref.setSummary(typeTitle);
            generalConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), rule.getIconResId()));
            // Type 0 has no general condition, so its preference is removed and the rule is forced
            // to use a time period.
            if (editedRule.type == 0) {
                generalCategory.removePreference(generalConditionPref);
                editedRule.timePeriod = true;
            }
            generalConditionPref.setOnPreferenceClickListener(new RuleTypeClickListener(this));
            timeConditionPref.setSummary(editedRule.getStatusText());
            if (editedRule.timePeriod) {
                timeConditionPref.setIconBitmap(BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.schedule));
            } else {
                timeConditionPref.setIconBitmap(null);
            }
            timeConditionPref.setOnPreferenceClickListener(new TimePeriodClickListener(this));
            // The two boxes encode mode. Mode 0 is priority off and preemptive on, mode 1 is both
            // on, and any other value is priority on and preemptive off.
            priorityModePref.setChecked(editedRule.mode != 0);
            if (priorityModePref.isChecked()) {
                priorityModePref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled) + " - " + MyProfiles.getResourceString(R.string.dlg_priority_mode_sub_enabled));
            } else {
                priorityModePref.setSummary(MyProfiles.getResourceString(R.string.dlg_disabled) + " - " + MyProfiles.getResourceString(R.string.dlg_priority_mode_sub_disabled));
            }
            priorityModePref.setTitle(R.string.dlg_priority_mode);
            priorityModePref.setOnPreferenceClickListener(new PriorityModeClickListener(this));
            preemptivePref.setChecked((editedRule.mode == 1) || (editedRule.mode == 0));
            if (preemptivePref.isChecked()) {
                preemptivePref.setSummary(MyProfiles.getResourceString(R.string.dlg_enabled) + " - " + MyProfiles.getResourceString(R.string.dlg_preemptive_sub_enabled));
            } else {
                preemptivePref.setSummary(MyProfiles.getResourceString(R.string.dlg_disabled) + " - " + MyProfiles.getResourceString(R.string.dlg_preemptive_sub_disabled));
            }
            preemptivePref.setTitle(R.string.dlg_preemptive);
            preemptivePref.setOnPreferenceClickListener(new PreemptiveModeClickListener(this));
            ruleModeHelp.setTitle(MyProfiles.getResourceString(R.string.menu_about) + " " + MyProfiles.getResourceString(R.string.dlg_priority_mode).toLowerCase());
            ruleModeHelp.setOnPreferenceClickListener(new HelpClickListener(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 11:
                // This local progressDialog hides the static field, so the NFC dialog is kept only
                // in nfcDialog.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setIcon(R.drawable.rule_nfc);
                progressDialog.setTitle(R.string.dlg_nfc_scanning);
                progressDialog.setMessage(MyProfiles.getResourceString(R.string.dlg_nfc_scanning_des));
                progressDialog.setIndeterminate(true);
                // Unlike the loading spinner this dialog can be cancelled; KeyFilterListener and
                // NfcDismissListener handle its keys and its dismissal.
                progressDialog.setCancelable(true);
                progressDialog.setOnKeyListener(new KeyFilterListener(this));
                progressDialog.setOnDismissListener(new NfcDismissListener(this));
                nfcDialog = progressDialog;
                return progressDialog;
            case 12:
                // Stored in the static field so RuleViewHandler can cancel it, since
                // setCancelable(false) stops the back key from closing it.
                RuleView.progressDialog = new ProgressDialog(this);
                RuleView.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                RuleView.progressDialog.setTitle(R.string.perf_application_list_choose);
                RuleView.progressDialog.setMessage(MyProfiles.getResourceString(R.string.text_loading));
                RuleView.progressDialog.setCancelable(false);
                return RuleView.progressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While editAfterNew is still set, the rule object is removed from the schedule list, and
        // the smaller count is refreshed and saved under "iListScheduleCount".
        if (editAfterNew) {
            MyProfiles.scheduleList.remove(rule);
            MyProfiles.scheduleCount = MyProfiles.scheduleList.size();
            ScheduleView.refresh();
            MyProfiles.saveSetting("iListScheduleCount", MyProfiles.scheduleCount);
        }
        // nfcReceiver is null when onCreate skipped setup for a zero scheduleGuid, so nothing is
        // unregistered in that case.
        if (nfcReceiver != null) {
            unregisterReceiver(nfcReceiver);
        }
        // Set on every exit, whichever branch ran above.
        ScheduleView.refreshPending = true;
    }
}
