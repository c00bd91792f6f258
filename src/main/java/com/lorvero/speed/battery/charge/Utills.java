/*
 * Static wrappers over Android system services and settings that read and toggle Wi-Fi, Bluetooth,
 * master sync, ringer mode, brightness mode and auto-rotation, and that open the location and
 * airplane-mode settings screens. PowersavingModeOn and PowersavingModeOFF switch Wi-Fi, Bluetooth
 * and sync together, then record the result under modeStateCheck in the default preferences.
 * ChargerTest expects a connect broadcast to skip power saver while that flag is already true. The
 * Settings.System writes here do not check the write-settings grant themselves; ChargingTest
 * expects the permission dialog instead of a change when the grant is missing.
 */
package com.lorvero.speed.battery.charge;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Static helpers that read and change the device's radios, sound, brightness, sync and rotation.
 */
public class Utills {
    public static final String modeStateCheck = "modeStateCheck";
    public static int timedrain, heavyapp, counter, heavyappcounter;

    public static void PowersavingModeOn(Context context) {
        wifiOn(context, false);
        bluetoothOff();
        syncOnOff(false);
        // commit writes synchronously, so a reader right after this call sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(modeStateCheck, true).commit();
    }

    public static void PowersavingModeOFF(Context context) {
        wifiOn(context, true);
        bluetoothOn();
        syncOnOff(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(modeStateCheck, false).commit();
    }

    /**
     * Returns the AudioManager itself; callers read getRingerMode from it, as ChargingTest does.
     */
    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void silent(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void normal(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public static BluetoothAdapter BluetoothStatus() {
        // getDefaultAdapter returns null on hardware without Bluetooth, so bluetoothOn and
        // bluetoothOff need an adapter to be present.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void bluetoothOn() {
        BluetoothStatus().enable();
    }

    public static void bluetoothOff() {
        BluetoothStatus().disable();
    }

    public static NetworkInfo WifiStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public static void wifiOn(Context context, boolean state) {
        // WifiManager is looked up through the application context rather than the caller's
        // context.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(state);
    }

    public static LocationManager GPSStatus(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void gpsIntent(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void AirplaneIntent(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static boolean AirPlaneModeStatus(Context context) {
        // Any non-zero value counts as airplane mode on; an unset value reads as 0, which is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isMobileDataEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null info counts as disabled, and only a connected mobile network returns true, not
        // one that is merely enabled.
        return info != null && info.isConnected();
    }

    public static int AutoBrightnessCheck(Context context) {
        // Returns the raw mode, 1 for automatic and 0 for manual, so ChargingTest expects 1 after
        // the brightness toggle.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    public static void setAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void setManualBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static boolean syncstatus() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void syncOnOff(boolean state) {
        // Master sync is one global switch covering every account.
        ContentResolver.setMasterSyncAutomatically(state);
    }

    public static int rotationstatus(Context context) {
        // Returns 1 when auto-rotate is on, and 0 when it is off or unset.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static String[] split(String value) {
        // String.split takes a regex, so the dot is escaped: "4.01" gives {"4", "01"}.
        return value.split("\\.");
    }
}
