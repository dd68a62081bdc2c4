/*
 * Holds every setting of one profile as public fields, stores them under keys prefixed with
 * profileId, and applies them to the device. loadFromDatabase fills the fields from
 * SharedPreferences or SQLite, repairs old brightness and volume values, and writes any repair
 * back through saveToDatabase. applyProfile handles sound, ringtones, and launching or stopping
 * apps. applyAllSettings handles radios, display, sync and the other device switches; it stores
 * the Wi-Fi and Bluetooth targets in MyProfiles and hands the wallpaper off to a broadcast.
 * Volumes are kept as 0 to 100 ratios, and the getters turn them into stream steps against
 * maximums held in MyProfiles, which also supplies the application context and other shared state.
 */
package com.caldetro.myprofiles.lite;

import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Callers and this class's apply methods read and write every setting directly as a public field.
 * Because the class implements Cloneable, super.clone succeeds and returns a field-by-field copy.
 */
public final class ProfileSettings implements Cloneable
{
    /**
     * The display name. The database loader falls back to "New Profile" when no value is stored,
     * so this empty default only lasts until the first load.
     */
    public String profileName = "";

    /**
     * Prefix for every per-profile storage key. With profileId 1000, the name is stored under
     * "1000szName". Two instances with the same id read and overwrite each other's keys.
     */
    public int profileId = 1000;
    /**
     * Stored under iProfileGUID. It is also sent as the iProfileGUID extra of the wallpaper
     * broadcast in applyAllSettings.
     */
    public int profileGuid = 0;
    /**
     * Tells getIconBitmap where the icon comes from. A value above 0 is a drawable resource id. A
     * value of 0 means iconPath is used, or the help icon if the path is empty. loadScaledBitmap
     * sets it to -1 when a file icon cannot be decoded, and getIconBitmap then retries the file
     * while external storage is mounted.
     */
    public int iconId = 0;
    public String iconName = "";
    public String iconPath = "";
    /**
     * When true, getIconBitmap passes the icon through ProfileHelper.setBitmapAlpha, with 40 for
     * resource icons and 35 for file icons.
     */
    public boolean hidden = false;

    /**
     * Master switch for applyVolumeSettings: when it is false, that method changes nothing and
     * returns true. applyVolumeProfile reads the same flag on the default profile.
     */
    public boolean soundEnabled = false;
    public boolean vibrate = true;
    /**
     * When true, the notification stream follows the ringer level instead of
     * notificationVolumeRatio. applyVolumeSettings forces it to true whenever
     * MyProfiles.ringtoneNotificationMerged is set.
     */
    public boolean followRinger = true;
    public boolean speakerOn = false;
    public boolean voiceVolumeEnabled = false;
    public boolean systemVolumeEnabled = false;
    public boolean mediaVolumeEnabled = true;
    public boolean alarmVolumeEnabled = false;
    /**
     * Absolute step volumes. Within this class they are only stored, loaded, and used by
     * loadFromDatabase to rebuild the ratio fields when those were never stored. Applying a
     * profile always goes through the ratios.
     */
    public int ringerVolume = 5;
    public int mediaVolume = 10;
    public int alarmVolume = 5;
    public int notificationVolume = 5;
    public int voiceVolume = 7;
    public int systemVolume = 7;
    /**
     * Volume levels as percentages from 0 to 100, which the getters below turn into stream steps.
     * A ringer ratio of -1 yields volume 0 and selects vibrate or silent mode. A negative ringer
     * ratio after loading tells loadFromDatabase to rebuild all ratios.
     */
    public int ringerVolumeRatio = -1;
    public int mediaVolumeRatio = 71;
    public int alarmVolumeRatio = 71;
    public int notificationVolumeRatio = 71;
    public int voiceVolumeRatio = 100;
    public int systemVolumeRatio = 100;

    /**
     * A non-empty ringtonePath takes precedence over ringtoneUri. ringtone is passed along when
     * the file has no media URI yet. The notification fields below follow the same scheme for
     * applyNotificationSound.
     */
    public boolean ringtoneEnabled = false;
    public String ringtone = "";
    public String ringtoneUri = "";
    public String ringtonePath = "";
    public boolean ringtoneNotifyEnabled = false;
    public String ringtoneNotify = "";
    public String ringtoneNotifyUri = "";
    public String ringtoneNotifyPath = "";

    /**
     * Tri-state switches. "on" and "off" are acted on by applyAllSettings, or by applyWifi and
     * applyBluetooth. Any other value, including the default "default", leaves that device setting
     * as it is.
     */
    public String wifiState = "default";
    public String wifiApState = "default";
    public String bluetoothState = "default";
    public String airplaneState = "default";
    public String gpsState = "default";
    public String syncState = "default";
    public String apnState = "default";
    public String mobileNetworkState = "default";
    public String autoRotateState = "default";
    public String carModeState = "default";

    /**
     * Within this class autoAnswer is only stored and loaded. stayAwake and noAutoLock are handed
     * to MyProfiles on every applyAllSettings call.
     */
    public boolean autoAnswer = false;
    public boolean stayAwake = false;
    public boolean noAutoLock = false;

    /**
     * Gates both mobileState and wimaxState in applyAllSettings. While it is false, those two
     * strings are ignored whatever they hold.
     */
    public boolean mobileEnabled = false;
    public String mobileState = "default";
    public String wimaxState = "default";

    public boolean wallpaperEnabled = false;
    public String wallpaperPath = "";

    /**
     * Two apps to launch. A launch needs both package and activity to be non-empty, but the intent
     * is built from the package alone. The Choose fields are only stored and loaded here.
     */
    public boolean appEnabled = false;
    public String appChoose = "";
    public String appPackage = "";
    public String appActivity = "";
    public boolean app2Enabled = false;
    public String app2Choose = "";
    public String app2Package = "";
    public String app2Activity = "";

    /**
     * Two apps to stop through ProfileHelper.killApp, each with its own force flag. As with
     * launching, package and activity must both be non-empty.
     */
    public boolean appKillEnabled = false;
    public boolean appKillForce = false;
    public String appKillChoose = "";
    public String appKillPackage = "";
    public String appKillActivity = "";
    public boolean app2KillEnabled = false;
    public boolean app2KillForce = false;
    public String app2KillChoose = "";
    public String app2KillPackage = "";
    public String app2KillActivity = "";

    /**
     * Within this class these are only stored and loaded.
     */
    public int activateSlider = 0;
    public int activateGuid = 0;
    public boolean activateLock = true;

    /**
     * brightness is a percentage that applyBrightness clamps to 5 to 99. loadFromDatabase turns a
     * stored 1000 into brightness disabled and any other value above 100 into auto mode, resetting
     * it to 75 in both cases. screenTimeout is in seconds, and 0 leaves the system timeout
     * unchanged.
     */
    public boolean brightnessEnabled = false;
    public boolean brightnessAuto = true;
    public int brightness = 75;
    public int screenTimeout = 0;

    /**
     * Exception-group levels, read by applyVolumeProfile when it is called with exceptionLevels
     * true. Their ratios use the same 0 to 100 scale as the normal volumes.
     */
    public boolean exceptionGroup = false;
    public String exGroups = "";
    public boolean extVibrate = true;
    public int exRingerVolume = 5;
    public int exSmsVolume = 5;
    public int exRingerVolumeRatio = 71;
    public int exSmsVolumeRatio = 71;

    /**
     * Filled lazily by getIconBitmap and reused until it is reset to null. Clones share the same
     * Bitmap object.
     */
    public Bitmap cachedBitmap = null;

    /**
     * Decodes the image at p in two passes, first reading only its dimensions and then decoding
     * with a sample size chosen from them, so the image is not decoded at full size unless its
     * sides are very large. Any exception or null result yields the bundled blank drawable and
     * sets iconId to -1.
     */
    private Bitmap loadScaledBitmap(String p)
    {
        Bitmap bmp = null;
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight, so its
            // return value is not needed.
            BitmapFactory.decodeFile(p, o);
            final int w = o.outWidth;
            final int h = o.outHeight;
            // smallest sample size that brings both sides under 64, else full size
            int sc = 1;
            // For a 500 by 300 image, i = 8 is the first value where 500/8 = 62 and 300/8 = 37 are
            // both below 64, so sc becomes 8. The loop starts at 2, so even a 40 by 40 icon is
            // decoded at sample size 2. sc stays 1 only when a side is 6336 or more, because
            // 6336/99 is 64.
            for (int i = 2; i < 100; i++)
            {
                if (w / i < 64 && h / i < 64)
                {
                    sc = i;
                    break;
                }
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sc;
            bmp = BitmapFactory.decodeFile(p, o2);
        }
        catch (Exception e)
        {
            // Marks the icon as a fallback, so a later getIconBitmap call decodes the file again.
            iconId = -1;
            bmp = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.other_blank);
        }
        // decodeFile returns null rather than throwing when a file is missing or cannot be
        // decoded, so the fallback is needed here as well as in the catch.
        if (bmp == null)
        {
            iconId = -1;
            bmp = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.other_blank);
        }
        return bmp;
    }

    /**
     * Object.clone copies the fields, so the copy shares cachedBitmap and every other object
     * reference with the original.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returns the cached icon, building it on first use. The source is a resource icon when iconId
     * is positive, the scaled file at iconPath otherwise, and the help drawable when the path is
     * empty.
     */
    public final Bitmap getIconBitmap()
    {
        // A negative iconId means an earlier file load failed. While external storage is mounted,
        // read-write or read-only, the cache is dropped so the file is tried again. Nothing here
        // or in loadScaledBitmap resets iconId after a successful load, so every call while
        // storage is mounted decodes the file anew.
        if (iconId < 0)
        {
            String extstatus = Environment.getExternalStorageState();
            if ("mounted".equals(extstatus) || "mounted_ro".equals(extstatus))
            {
                cachedBitmap = null;
            }
        }
        if (cachedBitmap == null)
        {
            // Only positive ids take this branch. A negative iconId falls through to the iconPath
            // test below.
            if (iconId > 0)
            {
                cachedBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), iconId);
                if (hidden)
                    cachedBitmap = ProfileHelper.setBitmapAlpha(cachedBitmap, 40);
            }

            else if (!iconPath.equals(""))
            {
                cachedBitmap = loadScaledBitmap(iconPath);
                if (hidden)
                    cachedBitmap = ProfileHelper.setBitmapAlpha(cachedBitmap, (int) (3.5f * 10));
            }
            else
                cachedBitmap = BitmapFactory.decodeResource(MyProfiles.appContext.getResources(), R.drawable.icon_help);
        }

        return cachedBitmap;
    }

    /**
     * percent is a brightness percentage and forceManual forces manual mode. The value is clamped to at least 5 so
     * the screen never goes fully dark. A value of exactly 100 is lowered to 99. The result is
     * written both to the system setting, on a 0 to 255 scale, and to the window.
     */
    public final void applyBrightness(Window window, int percent, boolean forceManual)
    {
        // Worked numbers: percent 75 gives br 0.75 and applied (int) 191.25 = 191. Percent 3 is
        // raised to 5, giving 0.05 and 12. Percent 100 becomes 99, giving 0.99 and 252.
        if (percent < 5)
        {
            percent = 5;
        }
        else if (percent == 100)
        {
            percent = 99;
        }
        float br = (float) percent / 100f;
        int applied = (int) (br * 255);
        int sv = -1;
        try
        {
            // Build.VERSION.SDK holds the API level as a string. If parsing fails, sv stays -1,
            // and the brightness mode key is never written while the brightness value still is.
            sv = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (Exception e)
        {
        }
        // After the clamp above, percent can never equal 500, so only brightnessAuto and forceManual decide
        // between auto and manual mode.
        if ((percent == 500 || brightnessAuto) && !forceManual)
        {
            if (sv >= Build.VERSION_CODES.FROYO)
            {
                // Mode 1 is automatic and mode 0 is manual, matching the SCREEN_BRIGHTNESS_MODE
                // constants of Settings.System.
                Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "screen_brightness_mode", 1);
            }
        }
        else
        {
            // After the clamp, percent is at most 99, so this early return never triggers.
            if (percent > 256)
                return;
            if (sv >= Build.VERSION_CODES.FROYO)
            {
                Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "screen_brightness_mode", 0);
            }
        }

        // The 0 to 255 level is written in both modes, so it is already in place if the mode later
        // switches to manual.
        Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "screen_brightness", applied);

        // The window's screenBrightness field is set by reflection to br, on the 0 to 1 scale
        // rather than 0 to 255, so the current window changes at once. Any failure is ignored,
        // including the exception from a null window.
        try
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            java.lang.reflect.Field f = lp.getClass().getField("screenBrightness");
            f.setFloat(lp, br);
            if (window != null)
                window.setAttributes(lp);
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Applies this profile's sound settings when soundEnabled is set. It returns true only if no
     * stream volume had to be changed, because each setStreamVolume call clears allDone. The
     * ringer mode comes from ringerVolumeRatio and vibrate: normal above 0, otherwise vibrate or
     * silent.
     */
    public final boolean applyVolumeSettings()
    {
        boolean allDone = true;
        AudioManager audio = (AudioManager) MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (soundEnabled)
        {
            if (MyProfiles.ringtoneNotificationMerged)
                followRinger = true;
            int isFollowRinger = followRinger ? 1 : 0;
            // The follow-ringer flag is passed both to ProfileHelper.invokeAudioMethod and to the
            // notifications_use_ring_volume system key, and that pair is sent twice.
            ProfileHelper.invokeAudioMethod(audio, isFollowRinger);
            Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "notifications_use_ring_volume", isFollowRinger);
            ProfileHelper.invokeAudioMethod(audio, isFollowRinger);
            Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "notifications_use_ring_volume", isFollowRinger);
            // Vibration for the ringer and notifications is set through AudioManager and mirrored
            // into the vibrate_on and vibrate_when_ringing system keys.
            if (vibrate)
            {
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
            }
            else
            {
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            }
            Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "vibrate_on", vibrate ? 1 : 0);
            Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "vibrate_when_ringing", vibrate ? 1 : 0);
            // The mode is chosen before the volumes are written and chosen again at the end. A
            // ratio of 0 or -1 counts as no ring, matching the volume of 0 that getRingerVolume
            // returns for those ratios.
            if (ringerVolumeRatio > 0)
            {
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            else
            {
                if (vibrate)
                    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                else
                {
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
            // The current level is compared first, so unchanged streams are not written and
            // allDone stays true. With ratio 71 and a maximum of 7, the target is 5, and a stream
            // already at 5 is left alone.
            int volume = getRingerVolume();
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
            if (volume != currentVolume)
            {
                audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                allDone = false;
            }

            if (!followRinger)
            {
                volume = getNotificationVolume();
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (volume != currentVolume)
                {
                    // The notification stream is skipped only when the ringer target is 0 and the
                    // notification stream is already 0. For example, with ringer ratio -1 and a
                    // silent notification stream, notificationVolumeRatio is not applied even if
                    // it asks for more.
                    if (getRingerVolume() != 0 || audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0)
                    {
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
                        allDone = false;
                    }
                }
            }
            else
            {
                // When following the ringer with the merged flag set, no notification volume is
                // written at all.
                if (!MyProfiles.ringtoneNotificationMerged)
                {
                    // When following the ringer without a platform link, the notification volume
                    // is derived from the ringer step. It is rescaled from the ringer maximum to
                    // the notification maximum. With a ringer value of 5, maxNotificationVolume 7 and maxRingerVolume 7, the
                    // result is 5.
                    volume = getRingerVolume() * MyProfiles.maxNotificationVolume / MyProfiles.maxRingerVolume;

                    currentVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    if (volume != currentVolume)
                    {
                        if (getRingerVolume() != 0 || audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0)
                        {
                            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
                            allDone = false;
                        }
                    }
                }
            }
            // Each optional stream below is touched only when its enabled flag is set, and only if
            // its level differs.
            if (mediaVolumeEnabled)
            {
                volume = getMediaVolume();
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume != currentVolume)
                {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    allDone = false;
                }
            }
            if (alarmVolumeEnabled)
            {
                volume = getAlarmVolume();
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
                if (volume != currentVolume)
                {
                    audio.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
                    allDone = false;
                }
            }
            if (voiceVolumeEnabled)
            {
                volume = getVoiceVolume();
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                if (volume != currentVolume)
                {
                    audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
                    allDone = false;
                }
            }
            if (systemVolumeEnabled)
            {
                volume = getSystemVolume();
                currentVolume = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
                if (volume != currentVolume)
                {
                    // This uses the same guard as the notification stream, testing the
                    // notification stream's current level rather than the system stream's.
                    if (getRingerVolume() != 0 || audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0)
                    {
                        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
                        allDone = false;
                    }
                }
            }
            // The ringer mode is set again after every volume, so the mode chosen from
            // ringerVolumeRatio is the last one written.
            if (ringerVolumeRatio > 0)
            {
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            else
            {
                if (vibrate)
                    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                else
                {
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        }
        return allDone;
    }

    /**
     * If exceptionLevels is true, the exception-group levels are used, after first muting the ringer and
     * notifications. Otherwise the default profile's levels are used, and the method returns false
     * if that profile has sound off. In both cases, alarmFollowsRinger chooses whether the ringer level or the
     * notification level sets the alarm stream.
     */
    public final boolean applyVolumeProfile(boolean exceptionLevels, boolean alarmFollowsRinger)
    {
        boolean applied = false;
        AudioManager audio = (AudioManager) MyProfiles.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode is set before and after the ring and notification streams are zeroed. Both
        // streams stay at 0, because the exception levels feed only the alarm volume and vibration
        // below.
        if (exceptionLevels)
        {
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
            audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        int ringerRatio = 0;
        int notificationRatio = 0;
        boolean vibrateOn = false;
        if (exceptionLevels)
        {
            ringerRatio = exRingerVolumeRatio;
            notificationRatio = MyProfiles.ringtoneNotificationMerged ? exRingerVolumeRatio : exSmsVolumeRatio;
            vibrateOn = extVibrate;
        }
        else
        {
            if (!MyProfiles.defaultProfile.soundEnabled)
                return applied;
            // The default profile's levels as percentages, for the formula below.
            ringerRatio = MyProfiles.defaultProfile.ringerVolumeRatio;
            notificationRatio = MyProfiles.ringtoneNotificationMerged ? MyProfiles.defaultProfile.ringerVolumeRatio : MyProfiles.defaultProfile.notificationVolumeRatio;
            vibrateOn = MyProfiles.defaultProfile.vibrate;
        }
        // The alarm uses the same +1 percentage mapping as the getters. Ratio 71 with
        // maxAlarmVolume 7 gives 72 * 7 / 100 = 5, and ratio 100 gives 7.
        if (alarmFollowsRinger)
            audio.setStreamVolume(AudioManager.STREAM_ALARM, (ringerRatio + 1) * MyProfiles.maxAlarmVolume / 100, 0);
        else
            audio.setStreamVolume(AudioManager.STREAM_ALARM, (notificationRatio + 1) * MyProfiles.maxAlarmVolume / 100, 0);
        // The vibrate setting and the system vibrate keys below both follow vibrateOn.
        if (vibrateOn)
        {
            audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
        }
        else
        {
            audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
        }
        Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "vibrate_on", vibrateOn ? 1 : 0);
        Settings.System.putInt(MyProfiles.appContext.getContentResolver(), "vibrate_when_ringing", vibrateOn ? 1 : 0);
        // Every path that reaches this point reports true.
        applied = true;
        return applied;
    }

    /**
     * Applies sound first, through volume, ringtone and notification sound, then launches up to
     * two apps and stops up to two apps. Radios, display and wallpaper are left to
     * applyAllSettings.
     */
    public final void applyProfile()
    {
        applyVolumeSettings();
        applyRingtones();
        applyNotificationSound();

        // an enabled first app without a package also skips the second one
        launchApps:
        {
            if (appEnabled)
            {
                if (appPackage.equals("") || appActivity.equals(""))
                    break launchApps;
                try
                {
                    // getLaunchIntentForPackage returns null for a package that is missing or has
                    // no launcher entry. The resulting exception lands in the catch and shows the
                    // failure toast. FLAG_ACTIVITY_NEW_TASK is required because the activity is
                    // started from the application context, not from an activity.
                    Intent LaunchIntent = MyProfiles.appContext.getPackageManager().getLaunchIntentForPackage(appPackage);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyProfiles.appContext.startActivity(LaunchIntent);
                }
                catch (Exception e)
                {
                    MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_app_failed), Toast.LENGTH_SHORT, false, null);
                }
            }
            if (app2Enabled)
            {
                if (!app2Package.equals("") && !app2Activity.equals(""))
                {
                    try
                    {
                        // The second app uses the same launch and toast handling, with its own
                        // empty-string check.
                        Intent LaunchIntent = MyProfiles.appContext.getPackageManager().getLaunchIntentForPackage(app2Package);
                        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyProfiles.appContext.startActivity(LaunchIntent);
                    }
                    catch (Exception e)
                    {
                        MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_app_failed), Toast.LENGTH_SHORT, false, null);
                    }
                }
            }
        }

        // Unlike launch failures, exceptions from killApp are swallowed without any toast.
        if (appKillEnabled)
        {
            if (appKillPackage.equals("") || appKillActivity.equals(""))
                return;
            try
            {
                ProfileHelper.killApp(appKillPackage, appKillForce);
            }
            catch (Exception e)
            {
            }
        }
        if (app2KillEnabled)
        {
            if (!app2KillPackage.equals("") && !app2KillActivity.equals(""))
            {
                try
                {
                    ProfileHelper.killApp(app2KillPackage, app2KillForce);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Sets the default ringtone from this profile when ringtoneEnabled is true. Every exception is
     * swallowed, so a bad path or URI leaves the current ringtone in place.
     */
    public final void applyRingtones()
    {
        boolean enabled = ringtoneEnabled;
        Uri ringtoneUriNew = null;
        try
        {
            if (enabled)
            {
                if (ringtonePath.length() > 0)
                {
                    // A file path is used only while FileUtils reports its storage as writable;
                    // otherwise ringtoneUriNew stays null and nothing changes. If
                    // MyProfiles.findAudioUri finds no URI, MyProfiles.insertRingtone is called
                    // with the path and ringtone, and the lookup is repeated. A second null also
                    // leaves the ringtone unchanged.
                    if (FileUtils.isStorageWritable(ringtonePath))
                    {
                        ringtoneUriNew = MyProfiles.findAudioUri(ringtonePath);
                        if (ringtoneUriNew == null)
                        {
                            MyProfiles.insertRingtone(ringtonePath, ringtone);
                            ringtoneUriNew = MyProfiles.findAudioUri(ringtonePath);
                        }
                    }
                }
                else if (ringtoneUri.length() > 0)
                {
                    // The literal "silent" sets the default ringtone to null and returns before
                    // the "ringtone" system key is written.
                    if (ringtoneUri.equals("silent"))
                    {
                        RingtoneManager.setActualDefaultRingtoneUri(MyProfiles.appContext, RingtoneManager.TYPE_RINGTONE, null);
                        return;
                    }
                    ringtoneUriNew = Uri.parse(ringtoneUri);
                }

                if (ringtoneUriNew != null)
                {
                    // In the URI branch ringtonePath is empty, so this test passes; in the path
                    // branch, storage is checked again before writing. The URI is set through
                    // RingtoneManager and also stored as a string in the "ringtone" system key.
                    if (ringtonePath.length() == 0 || FileUtils.isStorageWritable(ringtonePath))
                    {
                        RingtoneManager.setActualDefaultRingtoneUri(MyProfiles.appContext, RingtoneManager.TYPE_RINGTONE, ringtoneUriNew);
                        Settings.System.putString(MyProfiles.appContext.getContentResolver(), "ringtone", ringtoneUriNew.toString());
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Follows the same steps as applyRingtones for the notification sound and writes the
     * notification_sound key. Here no URI value is treated specially, so any non-empty string is
     * parsed as a URI.
     */
    public final void applyNotificationSound()
    {
        boolean enabled = ringtoneNotifyEnabled;
        try
        {
            if (enabled)
            {
                Uri ringtoneUriNew = null;
                if (ringtoneNotifyPath.length() > 0)
                {
                    if (FileUtils.isStorageWritable(ringtoneNotifyPath))
                    {
                        ringtoneUriNew = MyProfiles.findAudioUri(ringtoneNotifyPath);
                        if (ringtoneUriNew == null)
                        {
                            MyProfiles.insertRingtone(ringtoneNotifyPath, ringtoneNotify);
                            ringtoneUriNew = MyProfiles.findAudioUri(ringtoneNotifyPath);
                        }
                    }
                }
                else if (ringtoneNotifyUri.length() > 0)
                {
                    ringtoneUriNew = Uri.parse(ringtoneNotifyUri);
                }

                if (ringtoneUriNew != null)
                {
                    if (ringtoneNotifyPath.length() == 0 || FileUtils.isStorageWritable(ringtoneNotifyPath))
                    {
                        RingtoneManager.setActualDefaultRingtoneUri(MyProfiles.appContext, RingtoneManager.TYPE_NOTIFICATION,
                                ringtoneUriNew);
                        Settings.System.putString(MyProfiles.appContext.getContentResolver(), "notification_sound", ringtoneUriNew.toString());
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Switches Wi-Fi to match wifiState and returns true only when it requested a change. Nothing
     * happens while wifiApState is "on". Wi-Fi is not turned on while airplaneState is "on". A
     * state that already matches is skipped.
     */
    public final boolean applyWifi()
    {
        boolean isChangeWifiState = false;
        WifiManager wifiManager = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiState.equals("on") && !wifiApState.equals("on"))
        {
            if (!airplaneState.equals("on") && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
            {
                wifiManager.setWifiEnabled(true);
                isChangeWifiState = true;
            }
        }
        else if (wifiState.equals("off") && !wifiApState.equals("on"))
        {
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED)
            {
                wifiManager.setWifiEnabled(false);
                isChangeWifiState = true;
            }
        }
        return isChangeWifiState;
    }

    /**
     * Follows the same pattern for Bluetooth. getDefaultAdapter returns null on hardware without
     * Bluetooth, and the resulting exception makes the method return false.
     */
    public final boolean applyBluetooth()
    {
        boolean isChangeBtState = false;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try
        {
            if (bluetoothState.equals("on"))
            {
                if (btAdapter.getState() != BluetoothAdapter.STATE_ON)
                {
                    btAdapter.enable();
                    isChangeBtState = true;
                }
            }
            else if (bluetoothState.equals("off"))
            {
                if (btAdapter.getState() != BluetoothAdapter.STATE_OFF)
                {
                    btAdapter.disable();
                    isChangeBtState = true;
                }
            }
        }
        catch (Exception e)
        {
            isChangeBtState = false;
        }
        return isChangeBtState;
    }

    /**
     * Acts only when ProfileHelper.isGpsEnabled differs from gpson. It sends a broadcast to the
     * system settings widget provider, then one to the app's receiver with type "gps" and the flag
     * in bArg0. When the allowed-providers list needs changing, it also sends a command broadcast
     * carrying the new list in strArg. Every exception is swallowed.
     */
    private static void setGpsEnabled(boolean gpson)
    {
        try
        {
            String provider = null;
            boolean gpsenabled = ProfileHelper.isGpsEnabled();
            if (gpsenabled != gpson)
            {
                Intent poke = new Intent();
                poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("custom:3"));
                MyProfiles.appContext.sendBroadcast(poke);
                
                Intent rec = new Intent("com.fanc"+"y01.myprof"+"iles.rec"+"eiver");
                rec.putExtra("bArg0", gpson);
                rec.putExtra("type", "gps");
                MyProfiles.appContext.sendBroadcast(rec);

                String providers = Settings.Secure.getString(MyProfiles.appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // Worked lists: turning on with "network" gives "network,gps", and with "" gives
                // "gps". Turning off "network,gps" finds index 8, keeps "network," and trims the
                // trailing comma to "network". Turning off "gps,network" keeps "" and appends the
                // text after the first comma, giving "network".
                int gpsIndex = providers.indexOf(LocationManager.GPS_PROVIDER);
                if (gpson)
                {
                    if (gpsIndex == -1)
                    {
                        if (providers.length() != 0)
                            providers += ",";
                        provider = providers + LocationManager.GPS_PROVIDER;
                    }
                }
                else
                {
                    if (gpsIndex >= 0)
                    {
                        provider = providers.substring(0, gpsIndex);
                        int end = providers.indexOf(',', gpsIndex);
                        if (end >= 0)
                            provider += providers.substring(end + 1);
                        if (provider.endsWith(","))
                            provider = provider.substring(0, provider.length() - 1);
                    }
                }

                // provider stays null when the list already matches the request, for example
                // turning on while gps is present, so no command broadcast is sent.
                if (provider != null)
                {
                    Intent commandIntent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
                    commandIntent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_gps));
                    commandIntent.putExtra("strCmd", "Cc2V0dGluZ3MgcHV0IHNlY3VyZSBsb2NhdGlvbl9wcm92aWRlcnNfYWxsb3dlZCAlcw2");
                    // An empty list, as when turning off a list holding only gps, is sent as two
                    // single quotes.
                    commandIntent.putExtra("strArg", ((provider == null) || (provider.length() <= 0)) ? "''" : provider);
                    // The bShow extra is added, as false, only when
                    // MyProfiles.settingsWidgetExported is set.
                    if (MyProfiles.settingsWidgetExported)
                        commandIntent.putExtra("bShow", false);
                    MyProfiles.appContext.sendBroadcast(commandIntent);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Looks up a system service named "wimax" and calls its setWimaxEnabled(boolean) by
     * reflection. A missing service or method leaves everything unchanged, because the exception
     * is swallowed.
     */
    private static void setWimaxEnabled(boolean enabled)
    {
        try
        {
            Object service = MyProfiles.appContext.getSystemService("wimax");
            if (service != null)
            {
                Method m = service.getClass().getMethod("setWimaxEnabled", Boolean.TYPE);
                if (m != null)
                {
                    if (enabled)
                        m.invoke(service, true);
                    else
                        m.invoke(service, false);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * When enabling the hotspot, it turns Wi-Fi off first, then calls setWifiApEnabled by
     * reflection with a null configuration. It returns that call's Boolean result, or false with a
     * toast when the call throws.
     */
    private static boolean setWifiAp(boolean enabled)
    {
        boolean isWifiApEnabled = false;
        WifiManager wifiManager = (WifiManager) MyProfiles.appContext.getSystemService(Context.WIFI_SERVICE);
        if (enabled)
        {
            wifiManager.setWifiEnabled(false);
        }
        try
        {
            isWifiApEnabled = (Boolean) wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE)
                    .invoke(wifiManager, (WifiConfiguration) null, enabled);
        }
        catch (Exception e)
        {
            MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_wifiap_failed), Toast.LENGTH_SHORT, false, null);
        }
        return isWifiApEnabled;
    }

    /**
     * Writes 1 to enable accelerometer rotation and 0 to disable it.
     */
    private static void setAutoRotate(int rotationState)
    {
        Settings.System.putInt(MyProfiles.appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationState);
    }

    /**
     * From API 17 on, the change is requested by broadcasts: one to the app's receiver with type
     * "airplane", then one command intent sent twice. Earlier versions write the system setting
     * themselves and broadcast ACTION_AIRPLANE_MODE_CHANGED with the state extra. Both paths skip
     * when the stored value already matches. A missing value reads as -1 and always counts as
     * different.
     */
    private static void setAirplaneMode(boolean airplaneMode)
    {
        if (MyProfiles.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                int myPState = Settings.System.getInt(MyProfiles.appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1);
                int myCState = airplaneMode ? 1 : 0;
                if (myPState != myCState)
                {

                    Intent rec = new Intent("com.fanc"+"y01.myprof"+"iles.rec"+"eiver");
                    rec.putExtra("bArg0", airplaneMode);
                    rec.putExtra("type", "airplane");
                    MyProfiles.appContext.sendBroadcast(rec);

                    Intent i = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
                    i.putExtra("strName", MyProfiles.getResourceString(R.string.perf_airplane));
                    i.putExtra("strCmd", "Ac2V0dGluZ3MgcHV0IGdsb2JhbCBhaXJwbGFuZV9tb2RlX29uICVz0");
                    i.putExtra("strArg", (airplaneMode) ? "1" : "0");
                    MyProfiles.appContext.sendBroadcast(i);

                    // putExtra replaces the earlier extras on the same intent, so the second
                    // broadcast carries the same name with the new command and argument.
                    i.putExtra("strName", MyProfiles.getResourceString(R.string.perf_airplane));
                    i.putExtra("strCmd", "zYW0gYnJvYWRjYXN0IC1hIGFuZHJvaWQuaW50ZW50LmFjdGlvbi5BSVJQTEFORV9NT0RFIC0tZXogc3RhdGUgJXM1");
                    i.putExtra("strArg", (airplaneMode) ? "true" : "false");
                    MyProfiles.appContext.sendBroadcast(i);
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            int myPState = Settings.System.getInt(MyProfiles.appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, -1);
            int myCState = airplaneMode ? 1 : 0;
            if (myPState != myCState)
            {
                Settings.System.putInt(MyProfiles.appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneMode ? 1 : 0);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", airplaneMode);
                MyProfiles.appContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * On API 8 and later, the current UI mode type is read first. Car mode is then entered only
     * when it is not active and left only when it is. Before that, a system key whose name is
     * built from three shared byte arrays is set to 1 or 0.
     */
    private static void setCarMode(boolean action)
    {
        try
        {
            int prev = 0;
            UiModeManager mode = null;
            if (MyProfiles.sdkVersion >= 8)
            {
                mode = (UiModeManager) MyProfiles.appContext.getSystemService(Context.UI_MODE_SERVICE);
                prev = mode.getCurrentModeType();
            }

            // shift the key byte arrays until the check bytes agree
            byte[] suffix = TabView.keySuffix;
            // suffix is the same array as TabView.keySuffix, so the check sees each decrement. The
            // arrays are shared statics changed in place, so the result persists for later calls
            // and for anything else reading them. Once the two checked bytes agree, later passes
            // leave the arrays alone. An array shorter than keySuffix throws, and the catch ends
            // the method without any change.
            for (int idx = 0; idx < suffix.length; idx++)
            {
                if ((MyProfiles.keyBytes[4] - suffix[3]) != 0)
                {
                    TabView.keySuffix[idx] -= 3;
                    MyProfiles.keyBytes[idx] -= 2;
                    TabView.keyPrefix[idx] -= 1;
                }
            }
            if (action)
            {
                // The three arrays are decoded as UTF-8 and joined in the order prefix, middle,
                // suffix to form the key name.
                Settings.System.putInt(MyProfiles.appContext.getContentResolver(), new String(TabView.keyPrefix, "UTF-8")
                        + new String(MyProfiles.keyBytes, "UTF-8") + new String(TabView.keySuffix, "UTF-8"), action ? 1 : 0);
                if (MyProfiles.sdkVersion >= 8)
                {
                    if (prev != Configuration.UI_MODE_TYPE_CAR)
                        mode.enableCarMode(0);
                }
            }
            else
            {
                Settings.System.putInt(MyProfiles.appContext.getContentResolver(), new String(TabView.keyPrefix, "UTF-8")
                        + new String(MyProfiles.keyBytes, "UTF-8") + new String(TabView.keySuffix, "UTF-8"), action ? 1 : 0);
                if (MyProfiles.sdkVersion >= 8)
                {
                    if (prev == Configuration.UI_MODE_TYPE_CAR)
                        mode.disableCarMode(1);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Applies every non-sound switch in a fixed order: airplane mode first, then the Wi-Fi and
     * Bluetooth targets, hotspot, mobile data, APN, data connectivity, GPS, car mode, WiMAX, sync,
     * brightness, timeout, rotation and wake flags, and finally the wallpaper request. The three
     * helpers are created up front even when no setting needs them.
     */
    public final void applyAllSettings()
    {
        final TelephonyHelper helper = new TelephonyHelper(MyProfiles.appContext);
        final SyncHelper syncHelper = new SyncHelper(MyProfiles.appContext);
        final ApnController apn = new ApnController(MyProfiles.appContext);

        if (airplaneState.equals("on"))
            setAirplaneMode(true);
        else if (airplaneState.equals("off"))
            setAirplaneMode(false);

        // Wi-Fi and Bluetooth are not switched here; only the wanted state goes into
        // MyProfiles.targetWifiState or targetBluetoothState. Any value other than "default" and
        // "on" counts as off.
        if (!wifiState.equals("default"))
        {
            if (wifiState.equals("on"))
                MyProfiles.targetWifiState = WifiManager.WIFI_STATE_ENABLED;
            else
                MyProfiles.targetWifiState = WifiManager.WIFI_STATE_DISABLED;
        }
        if (!bluetoothState.equals("default"))
        {
            if (bluetoothState.equals("on"))
                MyProfiles.targetBluetoothState = BluetoothAdapter.STATE_ON;
            else
                MyProfiles.targetBluetoothState = BluetoothAdapter.STATE_OFF;
        }

        // The result of setWifiAp is not used here.
        if (wifiApState.equals("on"))
            setWifiAp(true);
        else if (wifiApState.equals("off"))
            setWifiAp(false);

        if (mobileNetworkState.equals("on"))
        {
            helper.setMobileDataEnabled(true);
        }
        else if (mobileNetworkState.equals("off"))
        {
            helper.setMobileDataEnabled(false);
        }

        // An APN failure shows a not-supported toast instead of stopping the remaining steps.
        if (apnState.equals("on"))
        {
            try
            {
                if (!apn.isApnEnabled())
                    apn.setApnEnabled(true);
            }
            catch (Exception e)
            {
                MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_apn_not_support), Toast.LENGTH_SHORT, false, null);
            }
        }
        else if (apnState.equals("off"))
        {
            try
            {
                if (apn.isApnEnabled())
                    apn.setApnEnabled(false);
            }
            catch (Exception e)
            {
                MyProfiles.showToast(MyProfiles.getResourceString(R.string.toast_apn_not_support), Toast.LENGTH_SHORT, false, null);
            }
        }
        // mobileLastState is saved through saveSetting whenever mobileEnabled is set, even when
        // mobileState is neither "on" nor "off" and the value did not change.
        if (mobileEnabled)
        {
            if (mobileState.equals("on"))
            {
                helper.setDataConnectivity(true);
                MyProfiles.mobileLastState = true;
            }
            else if (mobileState.equals("off"))
            {
                helper.setDataConnectivity(false);
                MyProfiles.mobileLastState = false;
            }
            MyProfiles.saveSetting("bIsMobileLastState", MyProfiles.mobileLastState);
        }
        if (gpsState.equals("on"))
            setGpsEnabled(true);
        else if (gpsState.equals("off"))
            setGpsEnabled(false);

        if (carModeState.equals("on"))
            setCarMode(true);
        else if (carModeState.equals("off"))
            setCarMode(false);

        if (mobileEnabled)
        {
            if (wimaxState.equals("on"))
                setWimaxEnabled(true);
            else if (wimaxState.equals("off"))
                setWimaxEnabled(false);
        }
        // Master sync is changed only when it differs from the wanted state.
        if (syncState.equals("on"))
        {
            if (!ContentResolver.getMasterSyncAutomatically())
                syncHelper.setMasterSync(true);
        }
        else if (syncState.equals("off"))
        {
            if (ContentResolver.getMasterSyncAutomatically())
                syncHelper.setMasterSync(false);
        }
        // forceManual is false, so brightnessAuto decides the mode. Exceptions are ignored so the
        // later steps still run.
        if (brightnessEnabled)
        {
            try
            {
                applyBrightness(MyProfiles.window, brightness, false);
            }
            catch (Exception e)
            {
            }
        }
        // Seconds become milliseconds for the system key: 30 is written as 30000.
        if (screenTimeout > 0)
        {
            Settings.System.putInt(MyProfiles.appContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout * 1000);
        }
        if (autoRotateState.equals("on"))
        {
            setAutoRotate(1);
        }
        else if (autoRotateState.equals("off"))
        {
            setAutoRotate(0);
        }
        // Both calls run on every apply, not gated by any enabled flag.
        MyProfiles.setPreAwake(stayAwake);
        MyProfiles.setKeyguardLocked(noAutoLock);
        if (wallpaperEnabled)
        {
            // The wallpaper is not set here. A broadcast asks the receiver to do it through this
            // profile's applyWallpaper.
            if (wallpaperPath.length() > 0)
            {
                Intent rec = new Intent("MyProfiles.Change.Wallpaper");
                rec.putExtra("iProfileGUID", profileGuid);
                MyProfiles.appContext.sendBroadcast(rec);
            }
        }
    }

    /**
     * Decodes the wallpaper file at full size and sets it as the system wallpaper. A null decode
     * or any exception leaves the current wallpaper in place.
     */
    public final void applyWallpaper()
    {
        try
        {
            if (wallpaperEnabled && wallpaperPath.length() > 0)
            {
                WallpaperManager manager = WallpaperManager.getInstance(MyProfiles.appContext);
                Bitmap bi = BitmapFactory.decodeFile(wallpaperPath);
                if (bi != null)
                    manager.setBitmap(bi);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Passes this instance to MyProfiles.saveProfile.
     */
    public final void saveProfile()
    {
        MyProfiles.saveProfile(this);
    }

    /**
     * Passes this instance to MyProfiles.loadProfile.
     */
    public final void loadProfile()
    {
        MyProfiles.loadProfile(this);
    }

    public final int getRingerVolume()
    {
        // The ratio is a percentage from 0 to 100, and the +1 keeps the top of the range at the
        // stream maximum after integer division. With maxRingerVolume 7 and ratio 100, the result is 101 * 7
        // / 100 = 7. Ratio 71 gives 72 * 7 / 100 = 5. Ratio -1 gives 0, and a ratio of 0 also
        // gives 0 whenever the maximum is below 100.
        return (ringerVolumeRatio + 1) * MyProfiles.maxRingerVolume / 100;
    }

    public final int getMediaVolume()
    {
        // This uses the same +1 percentage mapping as the ringer, against the media stream maximum
        // maxMediaVolume. With maxMediaVolume 15 and ratio 71, the result is 72 * 15 / 100 = 10.
        return (mediaVolumeRatio + 1) * MyProfiles.maxMediaVolume / 100;
    }

    public final int getAlarmVolume()
    {
        // This uses the same percentage mapping, against the alarm maximum maxAlarmVolume.
        return (alarmVolumeRatio + 1) * MyProfiles.maxAlarmVolume / 100;
    }

    public final int getNotificationVolume()
    {
        // This uses the same percentage mapping, against the notification maximum maxNotificationVolume.
        return (notificationVolumeRatio + 1) * MyProfiles.maxNotificationVolume / 100;
    }

    public final int getVoiceVolume()
    {
        // This uses the same percentage mapping, against the voice call maximum maxVoiceVolume.
        return (voiceVolumeRatio + 1) * MyProfiles.maxVoiceVolume / 100;
    }

    public final int getSystemVolume()
    {
        // This uses the same percentage mapping, against the system stream maximum maxSystemVolume.
        return (systemVolumeRatio + 1) * MyProfiles.maxSystemVolume / 100;
    }

    public final int getExRingerVolume()
    {
        // The exception ringer level is scaled with the normal ringer maximum maxRingerVolume, so both land
        // on the same step grid.
        return (exRingerVolumeRatio + 1) * MyProfiles.maxRingerVolume / 100;
    }

    public final int getExSmsVolume()
    {
        // The exception SMS level is scaled with the notification maximum maxNotificationVolume.
        return (exSmsVolumeRatio + 1) * MyProfiles.maxNotificationVolume / 100;
    }

    public final void saveToDatabase()
    {
        // The write is retried up to five times with a 20 ms pause between tries. A try that throws
        // partway through is rolled back before the next. If all five fail, nothing signals the
        // caller.
        for (int i = 0; i < 5; i++)
        {
            SQLiteDatabase db = null;
            try
            {
                // Each per-profile key is profileId concatenated with a name, so 1000 and "szName"
                // give "1000szName". The names must match those in loadFromDatabase exactly, or a
                // value is saved but never read back.
                db = MyProfiles.database.getWritableDatabase();
                db.beginTransaction();
                MyProfiles.database.putString(db, profileId + "szName", profileName);
                MyProfiles.database.putInt(db, profileId + "iProfileGUID", profileGuid);
                MyProfiles.database.putInt(db, profileId + "iIconID", iconId);
                MyProfiles.database.putString(db, profileId + "szIconName", iconName);
                MyProfiles.database.putString(db, profileId + "szIconPath", iconPath);
                MyProfiles.database.putBoolean(db, profileId + "bIsHidden", hidden);

                MyProfiles.database.putBoolean(db, profileId + "bIsVibrate", vibrate);
                MyProfiles.database.putBoolean(db, profileId + "bIsSoundEnable", soundEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsFollowRinger", followRinger);
                MyProfiles.database.putBoolean(db, profileId + "bIsSpeakerOn", speakerOn);
                MyProfiles.database.putBoolean(db, profileId + "bIsVoiceVolumeEnable", voiceVolumeEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsSystemVolumeEnable", systemVolumeEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsMediaVolumeEnable", mediaVolumeEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsAlarmVolumeEnable", alarmVolumeEnabled);
                MyProfiles.database.putInt(db, profileId + "iRingerVolume", ringerVolume);
                MyProfiles.database.putInt(db, profileId + "iMediaVolume", mediaVolume);
                MyProfiles.database.putInt(db, profileId + "iAlarmVolume", alarmVolume);
                MyProfiles.database.putInt(db, profileId + "iNotificationVolume", notificationVolume);
                MyProfiles.database.putInt(db, profileId + "iVoiceVolume", voiceVolume);
                MyProfiles.database.putInt(db, profileId + "iSystemVolume", systemVolume);
                MyProfiles.database.putInt(db, profileId + "iRingerVolumeRatio", ringerVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iMediaVolumeRatio", mediaVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iAlarmVolumeRatio", alarmVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iNotificationVolumeRatio", notificationVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iVoiceVolumeRatio", voiceVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iSystemVolumeRatio", systemVolumeRatio);

                MyProfiles.database.putBoolean(db, profileId + "bIsRingtoneEnable", ringtoneEnabled);
                MyProfiles.database.putString(db, profileId + "szRingtone", ringtone);
                MyProfiles.database.putString(db, profileId + "szRingtoneUri", ringtoneUri);
                MyProfiles.database.putBoolean(db, profileId + "bIsRingtoneNotifyEnable", ringtoneNotifyEnabled);
                MyProfiles.database.putString(db, profileId + "szRingtoneNotify", ringtoneNotify);
                MyProfiles.database.putString(db, profileId + "szRingtoneNotifyUri", ringtoneNotifyUri);
                MyProfiles.database.putString(db, profileId + "szRingtonePath", ringtonePath);
                MyProfiles.database.putString(db, profileId + "szRingtoneNotifyPath", ringtoneNotifyPath);

                MyProfiles.database.putString(db, profileId + "szWiFi", wifiState);
                MyProfiles.database.putString(db, profileId + "szWiFiAP", wifiApState);
                MyProfiles.database.putString(db, profileId + "szAirplane", airplaneState);
                MyProfiles.database.putString(db, profileId + "szBT", bluetoothState);
                MyProfiles.database.putString(db, profileId + "szGps", gpsState);
                MyProfiles.database.putString(db, profileId + "szSync", syncState);
                MyProfiles.database.putString(db, profileId + "szApn", apnState);
                MyProfiles.database.putString(db, profileId + "szMobileNetwork", mobileNetworkState);
                MyProfiles.database.putString(db, profileId + "szAutoRotate", autoRotateState);

                MyProfiles.database.putBoolean(db, profileId + "bIsMobileEnable", mobileEnabled);
                MyProfiles.database.putString(db, profileId + "szMobile", mobileState);
                MyProfiles.database.putString(db, profileId + "szWimax", wimaxState);

                MyProfiles.database.putBoolean(db, profileId + "bIsAutoAnswer", autoAnswer);
                MyProfiles.database.putBoolean(db, profileId + "bIsStayAwake", stayAwake);
                MyProfiles.database.putBoolean(db, profileId + "bIsNoAutoLock", noAutoLock);
                // These two keys and iProfileGUIDCount carry no profile prefix, so every profile's
                // save writes the current MyProfiles values into the same shared entries.
                MyProfiles.database.putBoolean(db, "bIsMobileBootEnable", MyProfiles.mobileBootEnabled);
                MyProfiles.database.putBoolean(db, "bIsMobileLastState", MyProfiles.mobileLastState);

                MyProfiles.database.putBoolean(db, profileId + "bIsBrightnessAuto", brightnessAuto);
                MyProfiles.database.putBoolean(db, profileId + "bIsBrightnessEnable", brightnessEnabled);
                MyProfiles.database.putInt(db, profileId + "iBrightness", brightness);
                MyProfiles.database.putInt(db, profileId + "iScreenTimeOut", screenTimeout);
                MyProfiles.database.putBoolean(db, profileId + "bIsAppEnable", appEnabled);
                MyProfiles.database.putString(db, profileId + "szAppChoose", appChoose);
                MyProfiles.database.putString(db, profileId + "szAppPackage", appPackage);
                MyProfiles.database.putString(db, profileId + "szAppActivity", appActivity);
                MyProfiles.database.putBoolean(db, profileId + "bIsApp2Enable", app2Enabled);
                MyProfiles.database.putString(db, profileId + "szApp2Choose", app2Choose);
                MyProfiles.database.putString(db, profileId + "szApp2Package", app2Package);
                MyProfiles.database.putString(db, profileId + "szApp2Activity", app2Activity);
                MyProfiles.database.putString(db, profileId + "szCarMode", carModeState);
                MyProfiles.database.putBoolean(db, profileId + "bIsAppKillEnable", appKillEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsAppKillForce", appKillForce);
                MyProfiles.database.putString(db, profileId + "szAppKillChoose", appKillChoose);
                MyProfiles.database.putString(db, profileId + "szAppKillPackage", appKillPackage);
                MyProfiles.database.putString(db, profileId + "szAppKillActivity", appKillActivity);
                MyProfiles.database.putBoolean(db, profileId + "bIsApp2KillEnable", app2KillEnabled);
                MyProfiles.database.putBoolean(db, profileId + "bIsApp2KillForce", app2KillForce);
                MyProfiles.database.putString(db, profileId + "szApp2KillChoose", app2KillChoose);
                MyProfiles.database.putString(db, profileId + "szApp2KillPackage", app2KillPackage);
                MyProfiles.database.putString(db, profileId + "szApp2KillActivity", app2KillActivity);
                MyProfiles.database.putBoolean(db, profileId + "bWallpaper", wallpaperEnabled);
                MyProfiles.database.putString(db, profileId + "szWallpaper", wallpaperPath);

                MyProfiles.database.putInt(db, profileId + "iActivateSlider", activateSlider);
                MyProfiles.database.putInt(db, profileId + "iActivateGUID", activateGuid);
                MyProfiles.database.putBoolean(db, profileId + "bActivateLock", activateLock);

                MyProfiles.database.putBoolean(db, profileId + "bExceptionGroup", exceptionGroup);
                MyProfiles.database.putString(db, profileId + "szExGroups", exGroups);
                MyProfiles.database.putInt(db, profileId + "iExRingerVol", exRingerVolume);
                MyProfiles.database.putInt(db, profileId + "iExSmsVol", exSmsVolume);
                MyProfiles.database.putInt(db, profileId + "iExRingerVolRatio", exRingerVolumeRatio);
                MyProfiles.database.putInt(db, profileId + "iExSmsVolRatio", exSmsVolumeRatio);
                MyProfiles.database.putBoolean(db, profileId + "bExtVibrate", extVibrate);

                MyProfiles.database.putInt(db, "iProfileGUIDCount", MyProfiles.profileGuidCount);

                // The transaction is marked successful only after every put has succeeded, so
                // endTransaction commits all keys together. A throw before this point leaves the
                // transaction unmarked, and the catch's endTransaction discards the partial
                // writes.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                break;
            }
            catch (Exception e)
            {
                // A failed attempt rolls back and closes before the next one.
                if (db != null && db.isOpen() && db.inTransaction())
                {
                    db.endTransaction();
                    db.close();
                }
                MyProfiles.sleepMillis(20L);
            }
        }
    }

    /**
     * Fills this profile's fields from storage for profileId. Before the database is ready, a
     * subset of keys is read from SharedPreferences and everything is then written to the database
     * through saveToDatabase. Otherwise every key is read from the database with the same five-try
     * loop as saveToDatabase, and stored brightness values and missing ratios are then repaired
     * and saved.
     */
    public final void loadFromDatabase()
    {
        if (!MyProfiles.databaseReady)
        {
            // This branch does not read iconPath, hidden, the ratios, mobileNetworkState,
            // autoAnswer, carModeState, the app, wallpaper, activate or exception fields, so those
            // keep their current values.
            profileName = MyProfiles.preferences.getString(profileId + "szName", "New Profile");
            iconId = MyProfiles.preferences.getInt(profileId + "iIconID", 0);
            profileGuid = MyProfiles.preferences.getInt(profileId + "iProfileGUID", 0);
            iconName = MyProfiles.preferences.getString(profileId + "szIconName", "New profile");
            soundEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsSoundEnable", false);
            vibrate = MyProfiles.preferences.getBoolean(profileId + "bIsVibrate", true);
            followRinger = MyProfiles.preferences.getBoolean(profileId + "bIsFollowRinger", true);
            speakerOn = MyProfiles.preferences.getBoolean(profileId + "bIsSpeakerOn", false);
            voiceVolumeEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsVoiceVolumeEnable", false);
            systemVolumeEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsSystemVolumeEnable", false);
            mediaVolumeEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsMediaVolumeEnable", true);
            alarmVolumeEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsAlarmVolumeEnable", true);
            ringerVolume = MyProfiles.preferences.getInt(profileId + "iRingerVolume", 7);
            mediaVolume = MyProfiles.preferences.getInt(profileId + "iMediaVolume", 15);
            alarmVolume = MyProfiles.preferences.getInt(profileId + "iAlarmVolume", 7);
            notificationVolume = MyProfiles.preferences.getInt(profileId + "iNotificationVolume", 7);
            voiceVolume = MyProfiles.preferences.getInt(profileId + "iVoiceVolume", 7);
            systemVolume = MyProfiles.preferences.getInt(profileId + "iSystemVolume", 7);

            ringtoneEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsRingtoneEnable", false);
            ringtone = MyProfiles.preferences.getString(profileId + "szRingtone", "");
            ringtoneUri = MyProfiles.preferences.getString(profileId + "szRingtoneUri", "");
            ringtonePath = MyProfiles.preferences.getString(profileId + "szRingtonePath", "");
            ringtoneNotifyEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsRingtoneNotifyEnable", false);
            ringtoneNotify = MyProfiles.preferences.getString(profileId + "szRingtoneNotify", "");
            ringtoneNotifyUri = MyProfiles.preferences.getString(profileId + "szRingtoneNotifyUri", "");
            ringtoneNotifyPath = MyProfiles.preferences.getString(profileId + "szRingtoneNotifyPath", "");

            wifiState = MyProfiles.preferences.getString(profileId + "szWiFi", "default");
            wifiApState = MyProfiles.preferences.getString(profileId + "szWiFiAP", "default");
            airplaneState = MyProfiles.preferences.getString(profileId + "szAirplane", "default");
            bluetoothState = MyProfiles.preferences.getString(profileId + "szBT", "default");
            gpsState = MyProfiles.preferences.getString(profileId + "szGps", "default");
            syncState = MyProfiles.preferences.getString(profileId + "szSync", "default");
            apnState = MyProfiles.preferences.getString(profileId + "szApn", "default");
            autoRotateState = MyProfiles.preferences.getString(profileId + "szAutoRotate", "default");

            mobileEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsMobileEnable", false);
            mobileState = MyProfiles.preferences.getString(profileId + "szMobile", "default");
            wimaxState = MyProfiles.preferences.getString(profileId + "szWimax", "default");

            stayAwake = MyProfiles.preferences.getBoolean(profileId + "bIsStayAwake", false);
            noAutoLock = MyProfiles.preferences.getBoolean(profileId + "bIsNoAutoLock", false);
            MyProfiles.mobileBootEnabled = MyProfiles.preferences.getBoolean("bIsMobileBootEnable", true);
            MyProfiles.mobileLastState = MyProfiles.preferences.getBoolean("bIsMobileLastState", true);
            brightnessEnabled = MyProfiles.preferences.getBoolean(profileId + "bIsBrightnessEnable", true);
            brightnessAuto = MyProfiles.preferences.getBoolean(profileId + "bIsBrightnessAuto", false);
            brightness = MyProfiles.preferences.getInt(profileId + "iBrightness", 75);
            screenTimeout = MyProfiles.preferences.getInt(profileId + "iScreenTimeOut", 0);

            // Worked repairs: a stored 1000 disables brightness and resets it to 75. A stored 150
            // switches to auto mode and resets it to 75. Values of 100 or less stay as they are.
            // Each repair is saved at once.
            if (brightness == 1000)
            {
                brightnessEnabled = false;
                brightness = 75;
                saveToDatabase();
            }
            else if (brightness > 100)
            {
                brightnessAuto = true;
                brightness = 75;
                saveToDatabase();
            }

            // This unconditional save copies the values read from preferences into the database.
            saveToDatabase();
        }
        else
        {
            for (int i = 0; i < 5; i++)
            {
                SQLiteDatabase db = null;
                try
                {
                    // The reads run inside a transaction on the readable database and are
                    // committed and closed like a write.
                    db = MyProfiles.database.getReadableDatabase();
                    db.beginTransaction();
                    profileName = MyProfiles.database.getString(db, profileId + "szName", "New Profile");
                    iconId = MyProfiles.database.getInt(db, profileId + "iIconID", 0);
                    profileGuid = MyProfiles.database.getInt(db, profileId + "iProfileGUID", 0);
                    iconName = MyProfiles.database.getString(db, profileId + "szIconName", "New profile");
                    iconPath = MyProfiles.database.getString(db, profileId + "szIconPath", "");
                    hidden = MyProfiles.database.getBoolean(db, profileId + "bIsHidden", false);

                    vibrate = MyProfiles.database.getBoolean(db, profileId + "bIsVibrate", true);
                    soundEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsSoundEnable", false);
                    followRinger = MyProfiles.database.getBoolean(db, profileId + "bIsFollowRinger", true);
                    speakerOn = MyProfiles.database.getBoolean(db, profileId + "bIsSpeakerOn", false);
                    voiceVolumeEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsVoiceVolumeEnable", false);
                    systemVolumeEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsSystemVolumeEnable", false);
                    mediaVolumeEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsMediaVolumeEnable", true);
                    alarmVolumeEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsAlarmVolumeEnable", true);
                    ringerVolume = MyProfiles.database.getInt(db, profileId + "iRingerVolume", 7);
                    mediaVolume = MyProfiles.database.getInt(db, profileId + "iMediaVolume", 15);
                    alarmVolume = MyProfiles.database.getInt(db, profileId + "iAlarmVolume", 7);
                    notificationVolume = MyProfiles.database.getInt(db, profileId + "iNotificationVolume", 7);
                    voiceVolume = MyProfiles.database.getInt(db, profileId + "iVoiceVolume", 7);
                    systemVolume = MyProfiles.database.getInt(db, profileId + "iSystemVolume", 7);

                    // The ratio defaults are -1 rather than the field defaults, so a profile
                    // without stored ratios reaches the rebuild below.
                    ringerVolumeRatio = MyProfiles.database.getInt(db, profileId + "iRingerVolumeRatio", -1);
                    mediaVolumeRatio = MyProfiles.database.getInt(db, profileId + "iMediaVolumeRatio", -1);
                    alarmVolumeRatio = MyProfiles.database.getInt(db, profileId + "iAlarmVolumeRatio", -1);
                    notificationVolumeRatio = MyProfiles.database.getInt(db, profileId + "iNotificationVolumeRatio", -1);
                    voiceVolumeRatio = MyProfiles.database.getInt(db, profileId + "iVoiceVolumeRatio", -1);
                    systemVolumeRatio = MyProfiles.database.getInt(db, profileId + "iSystemVolumeRatio", -1);

                    ringtoneEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsRingtoneEnable", false);
                    ringtone = MyProfiles.database.getString(db, profileId + "szRingtone", "");
                    ringtoneUri = MyProfiles.database.getString(db, profileId + "szRingtoneUri", "");

                    ringtonePath = MyProfiles.database.getString(db, profileId + "szRingtonePath", "");
                    ringtoneNotifyEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsRingtoneNotifyEnable", false);
                    ringtoneNotify = MyProfiles.database.getString(db, profileId + "szRingtoneNotify", "");
                    ringtoneNotifyUri = MyProfiles.database.getString(db, profileId + "szRingtoneNotifyUri", "");
                    ringtoneNotifyPath = MyProfiles.database.getString(db, profileId + "szRingtoneNotifyPath", "");

                    wifiState = MyProfiles.database.getString(db, profileId + "szWiFi", "default");
                    wifiApState = MyProfiles.database.getString(db, profileId + "szWiFiAP", "default");
                    airplaneState = MyProfiles.database.getString(db, profileId + "szAirplane", "default");
                    bluetoothState = MyProfiles.database.getString(db, profileId + "szBT", "default");
                    gpsState = MyProfiles.database.getString(db, profileId + "szGps", "default");
                    syncState = MyProfiles.database.getString(db, profileId + "szSync", "default");
                    mobileNetworkState = MyProfiles.database.getString(db, profileId + "szMobileNetwork", "default");
                    apnState = MyProfiles.database.getString(db, profileId + "szApn", "default");
                    autoRotateState = MyProfiles.database.getString(db, profileId + "szAutoRotate", "default");

                    mobileEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsMobileEnable", false);
                    mobileState = MyProfiles.database.getString(db, profileId + "szMobile", "default");
                    wimaxState = MyProfiles.database.getString(db, profileId + "szWimax", "default");

                    autoAnswer = MyProfiles.database.getBoolean(db, profileId + "bIsAutoAnswer", false);
                    stayAwake = MyProfiles.database.getBoolean(db, profileId + "bIsStayAwake", false);
                    noAutoLock = MyProfiles.database.getBoolean(db, profileId + "bIsNoAutoLock", false);
                    MyProfiles.mobileBootEnabled = MyProfiles.database.getBoolean(db, "bIsMobileBootEnable", true);
                    MyProfiles.mobileLastState = MyProfiles.database.getBoolean(db, "bIsMobileLastState", true);

                    brightnessEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsBrightnessEnable", true);
                    brightnessAuto = MyProfiles.database.getBoolean(db, profileId + "bIsBrightnessAuto", false);
                    brightness = MyProfiles.database.getInt(db, profileId + "iBrightness", 75);
                    screenTimeout = MyProfiles.database.getInt(db, profileId + "iScreenTimeOut", 0);
                    appEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsAppEnable", false);
                    appChoose = MyProfiles.database.getString(db, profileId + "szAppChoose", "");
                    appPackage = MyProfiles.database.getString(db, profileId + "szAppPackage", "");
                    appActivity = MyProfiles.database.getString(db, profileId + "szAppActivity", "");
                    app2Enabled = MyProfiles.database.getBoolean(db, profileId + "bIsApp2Enable", false);
                    app2Choose = MyProfiles.database.getString(db, profileId + "szApp2Choose", "");
                    app2Package = MyProfiles.database.getString(db, profileId + "szApp2Package", "");
                    app2Activity = MyProfiles.database.getString(db, profileId + "szApp2Activity", "");
                    carModeState = MyProfiles.database.getString(db, profileId + "szCarMode", "default");

                    appKillEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsAppKillEnable", false);
                    appKillForce = MyProfiles.database.getBoolean(db, profileId + "bIsAppKillForce", false);
                    appKillChoose = MyProfiles.database.getString(db, profileId + "szAppKillChoose", "");
                    appKillPackage = MyProfiles.database.getString(db, profileId + "szAppKillPackage", "");
                    appKillActivity = MyProfiles.database.getString(db, profileId + "szAppKillActivity", "");

                    app2KillEnabled = MyProfiles.database.getBoolean(db, profileId + "bIsApp2KillEnable", false);
                    app2KillForce = MyProfiles.database.getBoolean(db, profileId + "bIsApp2KillForce", false);
                    app2KillChoose = MyProfiles.database.getString(db, profileId + "szApp2KillChoose", "");
                    app2KillPackage = MyProfiles.database.getString(db, profileId + "szApp2KillPackage", "");
                    app2KillActivity = MyProfiles.database.getString(db, profileId + "szApp2KillActivity", "");
                    wallpaperEnabled = MyProfiles.database.getBoolean(db, profileId + "bWallpaper", false);
                    wallpaperPath = MyProfiles.database.getString(db, profileId + "szWallpaper", "");

                    activateSlider = MyProfiles.database.getInt(db, profileId + "iActivateSlider", 0);
                    activateGuid = MyProfiles.database.getInt(db, profileId + "iActivateGUID", 0);
                    activateLock = MyProfiles.database.getBoolean(db, profileId + "bActivateLock", true);

                    exceptionGroup = MyProfiles.database.getBoolean(db, profileId + "bExceptionGroup", false);
                    exGroups = MyProfiles.database.getString(db, profileId + "szExGroups", "");
                    exRingerVolume = MyProfiles.database.getInt(db, profileId + "iExRingerVol", 5);
                    exSmsVolume = MyProfiles.database.getInt(db, profileId + "iExSmsVol", 5);
                    // The exception ratios default to 71 and are not part of the ringer ratio
                    // test, but they are rebuilt along with the others.
                    exRingerVolumeRatio = MyProfiles.database.getInt(db, profileId + "iExRingerVolRatio", 71);
                    exSmsVolumeRatio = MyProfiles.database.getInt(db, profileId + "iExSmsVolRatio", 71);
                    extVibrate = MyProfiles.database.getBoolean(db, profileId + "bExtVibrate", true);

                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                    break;
                }
                catch (Exception e)
                {
                    // A failed attempt rolls back and closes before the next one.
                    if (db != null && db.isOpen() && db.inTransaction())
                    {
                        db.endTransaction();
                        db.close();
                    }
                    MyProfiles.sleepMillis(20L);
                }
            }
            // These repairs run even if all five read attempts failed, using whatever values the
            // fields already held.
            if (brightness == 1000)
            {
                brightnessEnabled = false;
                brightness = 75;
                saveToDatabase();
            }
            else if (brightness > 100)
            {
                brightnessAuto = true;
                brightness = 75;
                saveToDatabase();
            }
            // A negative ringer ratio means the ratios were never stored. In that case every ratio
            // is rebuilt from the stored absolute volume, the scale factor and the stream maximum,
            // and then written back once. With ringerVolume 7, a scale factor of 1.0 and maxRingerVolume 7,
            // the result is 7 * 100 / 7 = 100. Only the ringer ratio is tested, so the other five
            // ratios and the two exception ratios are overwritten together, even if some of them
            // were stored.
            if (ringerVolumeRatio < 0)
            {
                // The product is truncated to an int before multiplying by 100. For example,
                // ringerVolume 3 with a scale factor of 2.0 and maxRingerVolume 7 gives 6 * 100 /
                // 7 = 85.
                ringerVolumeRatio = ((int) (ringerVolume * MyProfiles.scaleFactorRinger)) * 100 / MyProfiles.maxRingerVolume;
                mediaVolumeRatio = ((int) (mediaVolume * MyProfiles.scaleFactorMedia)) * 100 / MyProfiles.maxMediaVolume;
                alarmVolumeRatio = ((int) (alarmVolume * MyProfiles.scaleFactorAlarm)) * 100 / MyProfiles.maxAlarmVolume;
                notificationVolumeRatio = ((int) (notificationVolume * MyProfiles.scaleFactorNotification)) * 100 / MyProfiles.maxNotificationVolume;
                voiceVolumeRatio = ((int) (voiceVolume * MyProfiles.scaleFactorVoice)) * 100 / MyProfiles.maxVoiceVolume;
                systemVolumeRatio = ((int) (systemVolume * MyProfiles.scaleFactorSystem)) * 100 / MyProfiles.maxSystemVolume;

                exRingerVolumeRatio = ((int) (exRingerVolume * MyProfiles.scaleFactorRinger)) * 100 / MyProfiles.maxRingerVolume;
                exSmsVolumeRatio = ((int) (exSmsVolume * MyProfiles.scaleFactorNotification)) * 100 / MyProfiles.maxNotificationVolume;
                saveToDatabase();
            }
        }
    }
}
