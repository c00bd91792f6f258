/*
 * Robolectric tests of the charger broadcasts and the services they start. They cover what a
 * power-connected broadcast does under each preference, the fast-charging dialog, the charge-time
 * toast, the battery-full alarm and notification, the charge-complete reminder, and what
 * power-disconnected undoes. Media players are recorded as they are created, so played can tell
 * which raw tone sounded. The static flags Splash.forFastChargingDialog and
 * BatteryCompleteService.chk are reset before each test because statics outlive a single test.
 */
package com.lorvero.speed.battery.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargerTest {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Device.app());
    WifiManager wifi = Device.app().getSystemService(WifiManager.class);
    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    NotificationManager notifications = Device.app().getSystemService(NotificationManager.class);
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every media source reports a 100 ms length with no preparation delay, so players can
        // prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Each new player's shadow is kept so played can inspect it later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Splash.forFastChargingDialog = 0;
        BatteryCompleteService.chk = 0;
    }

    void send(String action) {
        Device.app().sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast to its receivers and runs what they post.
        Device.idle();
    }

    void options(boolean on) {
        // Sets every Setting key to one value; PowerSaverModeOn is written as the int Setting
        // stores it as, and the rest as booleans.
        SharedPreferences.Editor editor = pref.edit().putInt("PowerSaverModeOn", on ? 1 : 0);
        for (String key : Setting.KEYS) {
            if (!key.equals("PowerSaverModeOn")) {
                editor.putBoolean(key, on);
            }
        }
        editor.commit();
    }

    Set<String> startedServices() {
        Set<String> started = new HashSet<>();
        // Drains the started-service queue, so each call sees only services started since the
        // previous call.
        for (Intent intent; (intent = shadowOf(Device.app()).getNextStartedService()) != null; ) {
            // Short class names begin with a dot for classes in the app package, for example
            // ".BatteryFullService".
            started.add(intent.getComponent().getShortClassName());
        }
        return started;
    }

    boolean played(int tone) {
        for (ShadowMediaPlayer player : players) {
            // A player counts only if it was made for that raw resource and Device.played reports
            // that it sounded.
            if (player.getSourceResId() == tone && Device.played(player)) {
                return true;
            }
        }
        return false;
    }

    <T extends Service> T run(Class<T> service, int level) {
        // plugged is always 1; status is 2 below 100% and 5 at 100%, matching BatteryManager's
        // charging and full codes.
        Device.battery(level, 1, level < 100 ? 2 : 5);
        // startCommand(0, 1) passes no flags and start id 1, as the system would on a first start.
        T running = Robolectric.buildService(service).create().startCommand(0, 1).get();
        Device.idle();
        return running;
    }

    @Test
    public void connectDoesEachActionItsPreferenceAllows() {
        options(true);
        // Radios and sync start on, so the connect broadcast's power saver has something to switch
        // off.
        wifi.setWifiEnabled(true);
        bluetooth.enable();
        ContentResolver.setMasterSyncAutomatically(true);
        send(Intent.ACTION_POWER_CONNECTED);

        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertTrue(pref.getBoolean(Utills.modeStateCheck, false));
        // All three services start because every option is on.
        assertEquals(Set.of(".BatteryCompleteService", ".BatteryFullService", ".BatterychargeconService"), startedServices());
        Intent opened = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // MainActivity reads this flag to show the fast-charging dialog, as the dialog test below
        // relies on.
        assertEquals(1, Splash.forFastChargingDialog);
        assertTrue(played(R.raw.charge_connect));
    }

    @Test
    public void connectWithOptionsOffDoesNothing() {
        options(false);
        wifi.setWifiEnabled(true);
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(startedServices().isEmpty());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertFalse(played(R.raw.charge_connect));
        // Even with every option off, connecting stops BatteryFullService.
        assertEquals(".BatteryFullService", shadowOf(Device.app()).getNextStoppedService().getComponent().getShortClassName());
    }

    @Test
    public void powerSaverAlreadyOnIsNotAppliedAgain() {
        // modeStateCheck already true means power saver counts as applied, so connecting must
        // leave Wi-Fi on.
        pref.edit().putInt("PowerSaverModeOn", 1).putBoolean(Utills.modeStateCheck, true).commit();
        wifi.setWifiEnabled(true);
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void chargingDialogAnimatesAndClosesWhenChargingStops() {
        Device.battery(60, 1, 2);
        Splash.forFastChargingDialog = 1;
        Device.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View charger = dialog.findViewById(R.id.charger);
        assertEquals(View.INVISIBLE, charger.getVisibility());
        // idleFor advances the main looper's clock: 500 ms in, the charger view has turned
        // visible, and by 3.2 s in total the background animation is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, charger.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertTrue(((AnimationDrawable) dialog.findViewById(R.id.imageView2).getBackground()).isRunning());

        // Status 3 with nothing plugged closes the dialog and clears the flag.
        Device.battery(60, 0, 3);
        assertFalse(dialog.isShowing());
        assertEquals(0, Splash.forFastChargingDialog);
    }

    @Test
    public void chargeTimeToastShowsTheClockTimeOfFullCharge() {
        // The clock is read before and after the service runs, so crossing a minute boundary still
        // matches. At 60%, 40 × 1.5 = 60 minutes fits the charge rate the battery tests expect.
        String before = inAnHour();
        BatterychargeconService service = run(BatterychargeconService.class, 60);
        TextView time = ShadowToast.getLatestToast().getView().findViewById(R.id.toasttxt);
        assertTrue(Arrays.asList(before, inAnHour()).contains(time.getText().toString()));
        assertEquals(1, ShadowToast.shownToastCount());
        // The service stops itself after showing exactly one toast.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // onDestroy is called directly; afterwards no receiver for ACTION_BATTERY_CHANGED may
        // remain registered.
        service.onDestroy();
        assertFalse(shadowOf(Device.app()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    String inAnHour() {
        Calendar full = Calendar.getInstance();
        full.add(Calendar.MINUTE, 60);
        // Uses H:mm with a 24-hour hour, for example 9:05 or 21:05.
        return String.format(Locale.US, "%d:%02d", full.get(Calendar.HOUR_OF_DAY), full.get(Calendar.MINUTE));
    }

    @Test
    public void noChargeTimeToastWhenFull() {
        run(BatterychargeconService.class, 100);
        // A full battery has no time left to show, so no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void batteryFullAlarmRingsAndNotifiesAtFull() {
        run(BatteryFullService.class, 100);
        assertTrue(played(R.raw.battery_full));
        Notification alert = shadowOf(notifications).getNotification(0);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noBatteryFullAlarmBelowFullOrOnceStopped() {
        // Nothing plays at 99%, and after onDestroy a later rise to 100% must not ring or notify.
        run(BatteryFullService.class, 99).onDestroy();
        assertTrue(players.isEmpty());
        Device.battery(100, 1, 5);
        assertFalse(played(R.raw.battery_full));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void chargeCompleteRemindsPlaysAndStops() {
        // Both reminder preferences are on; notification id 2 is expected to carry the custom
        // layout.
        pref.edit().putBoolean("BatteryfullReminder", true).putBoolean("chargecomplete", true).commit();
        BatteryCompleteService service = run(BatteryCompleteService.class, 100);
        assertEquals(R.layout.batterycomletenotifi, shadowOf(notifications).getNotification(2).contentView.getLayoutId());
        assertTrue(played(R.raw.full_charge));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void disconnectStopsTheAlarmAndUndoesPowerSaverOnlyWithTheGrant() {
        pref.edit().putInt("PowerSaverModeOn", 1).putBoolean(Utills.modeStateCheck, true).commit();
        wifi.setWifiEnabled(false);
        // Without the grant, disconnect still stops BatteryFullService but leaves Wi-Fi off.
        Device.grant(false);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(".BatteryFullService", shadowOf(Device.app()).getNextStoppedService().getComponent().getShortClassName());
        assertFalse(wifi.isWifiEnabled());

        Device.grant(true);
        // With the grant, the same broadcast turns Wi-Fi back on and clears modeStateCheck.
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(wifi.isWifiEnabled());
        assertFalse(pref.getBoolean(Utills.modeStateCheck, true));
    }
}
