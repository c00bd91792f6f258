/*
 * Helpers that put the Robolectric phone into a given state and read back what the app showed, all
 * through the one Application that RuntimeEnvironment holds. The battery and start helpers drain
 * the main looper before returning, so receivers and posted work have run when the test goes on.
 * The grant and Wi-Fi helpers only record state for the app's own checks to read later.
 */
package com.lorvero.speed.battery.charge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The phone's part in the tests: battery state, the write-settings grant, the start. */
class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The scale is fixed at 100, so level reads directly as a percent: level 45 means 45 of 100.
     * Temperature and voltage come from the -Dtemperature and -Dvoltage properties, or 315 and
     * 4012, in BatteryManager's units of tenths of a degree and millivolts.
     */
    static void battery(int level, int plugged, int status) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 315))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4012)));
        // The broadcast is sticky, so receivers registered later still get it; idling delivers it
        // now to those already registered.
        idle();
    }

    /** Whether the user allowed this app to write system settings. */
    static void grant(boolean allowed) {
        // A denial records MODE_ERRORED for this uid and package, not merely the absence of a
        // grant.
        app().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static void wifiConnected() {
        // Registers a connected, available Wi-Fi network with the ConnectivityManager shadow only;
        // WifiManager's enabled flag is set separately by the caller.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** A tone counts as played while it plays and once it has played to its end. */
    static boolean played(ShadowMediaPlayer player) {
        return player.getState() == ShadowMediaPlayer.State.STARTED || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    static String drawable(Drawable drawable) {
        // Maps a drawable back to the resource it was inflated from, so a test compares names such
        // as "gps_green" rather than ids.
        return app().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    static MainActivity start() {
        // setup drives the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task already due on the main looper; delayed tasks that are not yet due stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
