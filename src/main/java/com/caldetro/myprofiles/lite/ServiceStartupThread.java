/*
 * Runs service startup on a background thread in a fixed order. It records screen and headset
 * state, schedules alarms, picks a location profile and attaches location listeners. It then
 * starts polling, kicks off the volume and calendar setup, registers receivers and a calendar
 * observer, and finally broadcasts a profile change. Static MyProfiles fields carry shared state,
 * while the MyProfiles instance passed in owns the receiver fields. Failures inside each try block
 * are swallowed, so startup continues past them.
 */
package com.caldetro.myprofiles.lite;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.caldetro.myprofiles.rules.ProfileScheduler;

// Background startup: loads state, schedules alarms and registers receivers
final class ServiceStartupThread extends Thread
{
    /**
     * Service that receives the registrations and whose receiver, observer and cursor fields this
     * thread fills in.
     */
    final MyProfiles myProfiles;

    ServiceStartupThread(MyProfiles myProfiles)
    {
        this.myProfiles = myProfiles;
    }

    @Override
    public final void run()
    {
        MyProfiles.initialize(false);

        // Store initial screen and headset state
        EventScreen.screenOn = ProfileHelper.isScreenOn();
        EventHeadset.plugged = ProfileHelper.isHeadsetPlugged();

        // Foreground app monitor waits on this while the screen is off
        MyProfiles.appMonitorPaused = EventScreen.screenOn == false
                && ProfileHelper.hasActiveAppRule() == true;

        MyProfiles.receiverInstalled = ProfileHelper.isReceiverInstalled();
        MyProfiles.settingsWidgetExported = ProfileHelper.hasExportedSettingsWidget();

        MyProfiles.lastEventTime = System.currentTimeMillis();
        MyProfiles.lastLocation = ProfileHelper.getLastKnownLocation();

        // Schedule events
        ProfileScheduler.rescheduleAll(true);

        // Set other alarms
        MyProfiles.scheduleLockAlarm();
        MyProfiles.scheduleActivationAlarm();
        MyProfiles.scheduleRecordAlarm();

        // Force update cell location
        CellLocationListener.onCellUpdate(null, true);

        // Select location-based profile
        CellLocationListener.selectLocationProfile();

        // Request updates from location providers
        try
        {
            // Get the location manager
            LocationManager locationManager = (LocationManager) MyProfiles.appContext
                    .getSystemService(Context.LOCATION_SERVICE);

            // Because of the outer catch, a failure anywhere here, such as a SecurityException
            // when location permission is missing, skips the rest of the location setup but not
            // the rest of startup.
            try
            {
                // Clears any earlier registration of settingsCache, so a repeated startup does not
                // leave it registered twice.
                locationManager
                        .removeUpdates(MyProfiles.settingsCache);
            }
            catch (Exception ex)
            {
            }

            // Request updates
            boolean isNetworkEnabled = false;
            try
            {
                // If the provider check throws, the network provider is treated as disabled, and
                // only the passive provider is used.
                isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch (Exception ex)
            {
            }
            // Network fixes go to startupHelper and passive fixes go to settingsCache, each at
            // most every 30 seconds with no minimum distance; they are delivered on the main
            // looper because this plain thread has none.
            if (isNetworkEnabled == true)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 0.0f,
                        MyProfiles.startupHelper, Looper.getMainLooper());

            // Listen to passive provider
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 30000, 0.0f,
                    MyProfiles.settingsCache, Looper.getMainLooper());
        }
        catch (Exception ex)
        {
        }

        MyProfiles.startPolling(true);

        TelephonyHelper telephonyHelper = new TelephonyHelper(MyProfiles.appContext);
        int phoneState = telephonyHelper.getCallState();
        // The default-profile volume check starts only when no call is in progress; removing any
        // queued 30000 first keeps a single check pending, which runs after 1 second.
        if (MyProfiles.defaultProfile.soundEnabled == true
                && phoneState == TelephonyManager.CALL_STATE_IDLE)
        {
            MyProfiles.soundCheckHandler.removeMessages(30000);

            Message duplicateMessage = MyProfiles.soundCheckHandler.obtainMessage(30000, 0);
            MyProfiles.soundCheckHandler.sendMessageDelayed(duplicateMessage, 1000);
        }

        if (CalendarEvents.takeFirstRun() == true)
        {
            CalendarEvents.scheduleAll();
            CalendarEvents.loadEvents();
            CalendarEvents.scheduleAlarms(true);
            CalendarEvents.resetFirstRun();
        }

        // Register broadcast receivers
        try
        {
        	// Receivers for the app's own intents
            if (this.myProfiles.profileReceiver == null)
                this.myProfiles.profileReceiver = new EventProfile();
            // Receiver objects are created once and reused, but registerReceiver runs again each
            // time this thread runs; an exception in any registration skips every later one in
            // this block.
            IntentFilter s = new IntentFilter("MyProfiles.Change");
            this.myProfiles.registerReceiver(this.myProfiles.profileReceiver, s);

            if (this.myProfiles.cmdReceiver == null)
                this.myProfiles.cmdReceiver = new EventCmd();
            s = new IntentFilter("MyProfiles.Cmd");
            this.myProfiles.registerReceiver(this.myProfiles.cmdReceiver, s);

            if (this.myProfiles.wallpaperReceiver == null)
                this.myProfiles.wallpaperReceiver = new EventWallpaper();
            s = new IntentFilter("MyProfiles.Change.Wallpaper");
            this.myProfiles.registerReceiver(this.myProfiles.wallpaperReceiver, s);

            if (this.myProfiles.bootReceiver == null)
                this.myProfiles.bootReceiver = new HandleBoot();
            s = new IntentFilter("MyProfiles.HandleBoot");
            this.myProfiles.registerReceiver(this.myProfiles.bootReceiver, s);

            if (this.myProfiles.alarmReceiver == null)
                this.myProfiles.alarmReceiver = new HandleAlarm();
            s = new IntentFilter("MyProfiles.HandleAlarm");
            this.myProfiles.registerReceiver(this.myProfiles.alarmReceiver, s);

            // Receivers for system events
            if (this.myProfiles.screenReceiver == null)
                this.myProfiles.screenReceiver = new EventScreen();
            s = new IntentFilter();
            s.addAction(Intent.ACTION_SCREEN_ON);
            s.addAction(Intent.ACTION_SCREEN_OFF);
            s.addAction(Intent.ACTION_USER_PRESENT);
            s.setPriority(1000);
            this.myProfiles.registerReceiver(this.myProfiles.screenReceiver, s);

            if (this.myProfiles.networkReceiver == null)
                this.myProfiles.networkReceiver = new EventNetwork();
            s = new IntentFilter();
            s.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.myProfiles.registerReceiver(this.myProfiles.networkReceiver, s);

            if (this.myProfiles.batteryReceiver == null)
                this.myProfiles.batteryReceiver = new EventBattery();
            // Battery changes are a sticky broadcast, so this receiver gets the current battery
            // intent as soon as it is registered.
            s = new IntentFilter();
            s.addAction(Intent.ACTION_BATTERY_CHANGED);
            this.myProfiles.registerReceiver(this.myProfiles.batteryReceiver, s);

            if (this.myProfiles.headsetReceiver == null)
                this.myProfiles.headsetReceiver = new EventHeadset();
            s = new IntentFilter();
            s.addAction(Intent.ACTION_HEADSET_PLUG);
            this.myProfiles.registerReceiver(this.myProfiles.headsetReceiver, s);

            if (this.myProfiles.dockReceiver == null)
                this.myProfiles.dockReceiver = new EventDock();
            s = new IntentFilter();
            s.addAction(Intent.ACTION_DOCK_EVENT);
            this.myProfiles.registerReceiver(this.myProfiles.dockReceiver, s);

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // On Android 4.0 and later with an adapter present, proxies are requested for the
            // headset, A2DP and health profiles; getProfileProxy connects asynchronously and
            // reports to the listener.
            if (MyProfiles.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && bluetoothAdapter != null)
            {
                BluetoothServiceListener listener = new BluetoothServiceListener();
                bluetoothAdapter.getProfileProxy(MyProfiles.appContext, listener,
                        BluetoothProfile.HEADSET);
                bluetoothAdapter.getProfileProxy(MyProfiles.appContext, listener,
                        BluetoothProfile.A2DP);
                bluetoothAdapter.getProfileProxy(MyProfiles.appContext, listener,
                        BluetoothProfile.HEALTH);
            }

            if (this.myProfiles.bluetoothReceiver == null)
                this.myProfiles.bluetoothReceiver = new EventBluetooth();
            s = new IntentFilter();
            s.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            s.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            this.myProfiles.registerReceiver(this.myProfiles.bluetoothReceiver, s);

            // Unlike the receivers above, the calendar receiver and content observer are replaced
            // by new objects on every run.
            this.myProfiles.calendarReceiver = new EventCalendarEx();
            s = new IntentFilter();
            s.addAction("MyProfiles.CheckCalendar");
            this.myProfiles.registerReceiver(this.myProfiles.calendarReceiver, s);

            // Calendar changes reload the events and their alarms
            this.myProfiles.settingsObserver = new ContentChangeObserver();
            // The cursor over calendar event ids is kept in a field because the observer is
            // registered on this cursor rather than on the resolver; a null result, as when no
            // calendar provider exists, skips the observer.
            this.myProfiles.observedCursor = MyProfiles.appContext.getContentResolver().query(
                    Uri.parse("content://com.android.calendar/events"), new String[] { "_id" }, null, null, null);
            if (this.myProfiles.observedCursor != null)
                this.myProfiles.observedCursor.registerContentObserver(this.myProfiles.settingsObserver);

            if (MyProfiles.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && bluetoothAdapter != null)
            {
                // Gives the asynchronous proxy connections a second before the proxies held in
                // BluetoothServiceListener's static fields are closed; an interrupt here jumps to
                // the catch and skips the closing calls.
                Thread.sleep(1000);

                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,
                        BluetoothServiceListener.headsetProfile);
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, 
                        BluetoothServiceListener.a2dpProfile);
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEALTH, 
                        BluetoothServiceListener.healthProfile);
            }
        }
        catch (Exception e)
        {
        }

        // Both broadcasts go out after registration, so when registration succeeded, the service's
        // own MyProfiles.Change receiver also gets this closing profile-change broadcast.
        Intent intent = new Intent("myprofiles.intent.action.MEDIA_MOUNTED");
        MyProfiles.appContext.sendBroadcast(intent);

        Intent i = new Intent("MyProfiles.Change");
        MyProfiles.appContext.sendBroadcast(i);

    }
}
