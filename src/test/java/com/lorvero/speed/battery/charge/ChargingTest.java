/*
 * Robolectric tests of the Charging page in MainActivity. They cover the charger-type icons, the
 * toggles for rotation, sync, sound, brightness, GPS and airplane mode, the write-settings
 * permission dialog, and the fast-charging boost that switches radios off and restores them. start
 * sets a 60% battery with the given plug value, grants or withholds the grant, and builds the
 * activity through setup. The controller is kept so tests can pause, stop and resume the activity.
 * The static fields Charging.fastChargingMod, isblu and iswifi are zeroed before each test because
 * statics persist across tests.
 */
package com.lorvero.speed.battery.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WifiManager wifi = Device.app().getSystemService(WifiManager.class);
    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        Charging.fastChargingMod = 0;
        Charging.isblu = 0;
        Charging.iswifi = 0;
    }

    void start(int plugged, boolean granted) {
        // Unplugged (0) reports status 3; any plug value reports status 2.
        Device.battery(60, plugged, plugged == 0 ? 3 : 2);
        Device.grant(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Device.idle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    String icon(int id) {
        ImageView view = (ImageView) activity.findViewById(id);
        // A toggle may show its state either as its image or as its background, so whichever is
        // set is named for comparison.
        return Device.drawable(view.getDrawable() != null ? view.getDrawable() : view.getBackground());
    }

    String label() {
        return ((TextView) activity.findViewById(R.id.startTxt)).getText().toString();
    }

    @Test
    public void chargerIconsFollowThePlug() {
        // Plug value 2 turns the USB icon on, and plug value 1 turns it off again.
        start(2, true);
        assertEquals("usb_on", icon(R.id.usbState));
        Device.battery(60, 1, 2);
        assertEquals("battery_on", icon(R.id.batteryState));
        assertEquals("usb_off", icon(R.id.usbState));
        Device.battery(60, 0, 3);
        assertEquals("current_on", icon(R.id.currentState));
        assertEquals("battery_off", icon(R.id.batteryState));
    }

    @Test
    public void togglesSwitchTheDeviceSettingAndBack() {
        // Rotation starts on, so the first tap turns it off and the second turns it back on.
        Settings.System.putInt(Device.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        start(0, true);
        ContentResolver resolver = Device.app().getContentResolver();
        assertEquals("rotation_indigo", icon(R.id.rotate_img));
        tap(R.id.rotate_lay);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals("screen_rotation_off", icon(R.id.rotate_img));
        tap(R.id.rotate_lay);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));

        tap(R.id.sync_lay);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals("sync_indigo", icon(R.id.sync_img));
        tap(R.id.sound_lay);
        assertEquals(AudioManager.RINGER_MODE_SILENT, Utills.SoundModeStatus(activity).getRingerMode());
        assertEquals("volume_off", icon(R.id.sound_img));
        tap(R.id.bright_lay);
        // 1 is the automatic brightness mode.
        assertEquals(1, Utills.AutoBrightnessCheck(activity));
        assertEquals("auto_bright_indigo", icon(R.id.bright_img));

        tap(R.id.gpslay);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
        tap(R.id.airplane_lay);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutTheGrantThePermissionDialogShowsInstead() {
        start(2, false);
        // Without the grant, neither the sync toggle nor the boost acts; sync stays off and the
        // label stays "Start".
        tap(R.id.sync_lay);
        tap(R.id.progress_bar_two);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals("Start", label());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Setting Permission", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
        // The positive button opens the write-settings screen for this package, addressed with a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + Device.app().getPackageName(), intent.getDataString());
    }

    @Test
    public void boostTurnsTheRadiosOffAndBackOn() {
        // Wi-Fi is connected and Bluetooth is on before the boost, so both must come back when it
        // stops.
        Device.wifiConnected();
        bluetooth.enable();
        start(2, true);
        tap(R.id.progress_bar_two);
        assertEquals("Stop", label());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        tap(R.id.progress_bar_two);
        assertEquals("Start", label());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void onlyTheRadiosThatWereOnComeBack() {
        Device.wifiConnected();
        // Bluetooth starts off, so after the boost only Wi-Fi is restored.
        bluetooth.disable();
        start(1, true);
        tap(R.id.progress_bar_two);
        assertFalse(wifi.isWifiEnabled());
        // Stopping the activity ends the boost, shows the deactivated toast and restores the
        // radios that were on.
        controller.pause().stop();
        assertEquals(Device.app().getString(R.string.fastchargingmodedeactivated), ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertEquals("Start", label());
    }

    @Test
    public void unpluggedTheBoostAsksToPlugIn() {
        // While unplugged, the boost only shows a plug-in toast and leaves the label and Wi-Fi
        // unchanged.
        start(0, true);
        tap(R.id.progress_bar_two);
        assertEquals(Device.app().getString(R.string.firstpluginCharge), ShadowToast.getTextOfLatestToast());
        assertEquals("Start", label());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void resumeResetsTheBoostLabel() {
        start(2, true);
        tap(R.id.progress_bar_two);
        // A pause followed by a resume resets both the label and the mode flag.
        controller.pause().resume();
        assertEquals("Start", label());
        assertEquals(0, Charging.fastChargingMod);
    }
}
