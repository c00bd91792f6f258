/*
 * Robolectric tests of the Battery page in MainActivity. Each test sets the battery state with
 * Device.battery and starts the activity with Device.start. The tests then check the temperature,
 * voltage and time-estimate texts, the level and RAM wheels, and the power-usage link. Wheel
 * percentages appear only after their threads run, so they are polled with await, while the other
 * texts are checked right after each battery change.
 */
package com.lorvero.speed.battery.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    MainActivity activity;

    TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Lets the wheels' threads run until the text shows, for at most five seconds. */
    void await(int id, String shown) throws InterruptedException {
        // Device.idle between sleeps runs the work the wheel threads posted to the main thread.
        for (int i = 0; i < 100 && !text(id).getText().toString().equals(shown); i++) {
            Thread.sleep(50);
            Device.idle();
        }
        // Asserting after the loop turns a timeout into a failure that shows the last text seen.
        assertEquals(shown, text(id).getText().toString());
    }

    @Test
    public void showsLevelTemperatureVoltageAndChargeTime() throws Exception {
        Device.battery(40, 2, 2);
        activity = Device.start();
        assertEquals("31.5", text(R.id.tempTxt).getText());
        assertEquals("4.01V", text(R.id.voltageTxt).getText());
        assertEquals(activity.getString(R.string.chargeTime), text(R.id.timeleft).getText());
        assertSame(AppAnaylatics.RobotoLight, text(R.id.timeleft).getTypeface());
        // The expected charge times fit 1.5 minutes per missing percent: at 40%, 60 × 1.5 = 90
        // minutes, shown as 1 hour 30.
        assertEquals("1", text(R.id.tvremaininghour).getText());
        assertEquals("30", text(R.id.remainMinuts1).getText());
        await(R.id.batteyPrcent, "40%");

        Device.battery(70, 2, 2);
        // At 70%, 30 × 1.5 = 45 minutes; that is under an hour, so the hour field is hidden.
        assertEquals("45", text(R.id.remainMinuts1).getText());
        assertEquals(View.INVISIBLE, text(R.id.tvremaininghour).getVisibility());
        // At 100% with status 5, the full-battery text replaces the time label.
        Device.battery(100, 2, 5);
        assertEquals(View.VISIBLE, text(R.id.mainBatteryFullTxt).getVisibility());
        assertEquals(View.INVISIBLE, text(R.id.timeleft).getVisibility());
    }

    @Test
    public void aRecreatedViewSweepsAndUpdatesAgain() throws Exception {
        Device.battery(40, 2, 2);
        activity = Device.start();
        await(R.id.batteyPrcent, "40%");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment battery = fragments.getFragments().get(0);
        // Detaching and reattaching destroys and rebuilds the fragment's view while keeping the
        // fragment instance, so the new views must sweep and update on their own.
        fragments.beginTransaction().detach(battery).commitNow();
        fragments.beginTransaction().attach(battery).commitNow();
        await(R.id.batteyPrcent, "40%");
        // A later battery change reaching the rebuilt views shows their updates are wired up
        // again.
        Device.battery(70, 2, 2);
        assertEquals("45", text(R.id.remainMinuts1).getText());
    }

    @Test
    public void dischargingEstimateFollowsTheDeviceSettings() {
        // GPS off, no mobile network and a silent ringer are the starting settings; only airplane
        // mode changes below.
        shadowOf(Device.app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Device.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Device.app().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Device.battery(50, 0, 3);
        activity = Device.start();
        // 50 * 14 = 700 minutes = 11.67 "hours", whose 67 carries into 12 hours 7 minutes
        assertEquals(activity.getString(R.string.remaining), text(R.id.timeleft).getText());
        assertEquals("12", text(R.id.tvremaininghour).getText());
        assertEquals("7", text(R.id.remainMinuts1).getText());

        // With airplane mode on, the same 50% reading gives a longer estimate.
        Settings.Global.putInt(Device.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Device.battery(50, 0, 3);
        // 700 + 150 = 850 = 14.17
        assertEquals("14", text(R.id.tvremaininghour).getText());
        assertEquals("17", text(R.id.remainMinuts1).getText());
    }

    @Test
    public void ramWheelShowsTheShareInUse() throws Exception {
        // The first line of /proc/meminfo is MemTotal in kB; the test reads it so availMem can be
        // a known quarter of it.
        BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
        long totalKb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
        meminfo.close();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // A quarter free leaves 75% in use; with 8,000,000 kB total, availMem is 2,048,000,000
        // bytes.
        info.availMem = totalKb * 1024 / 4;
        shadowOf(Device.app().getSystemService(ActivityManager.class)).setMemoryInfo(info);
        activity = Device.start();
        await(R.id.ramPercentage, "75%");
    }

    @Test
    public void usageLabelOpensPowerUsageOnlyWhereItResolves() {
        activity = Device.start();
        // While nothing resolves ACTION_POWER_USAGE_SUMMARY, the click starts no activity.
        text(R.id.batteryUsage).performClick();
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "PowerUsageSummary";
        // Once a matching activity is registered, the same click starts it.
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), screen);
        text(R.id.batteryUsage).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }
}
