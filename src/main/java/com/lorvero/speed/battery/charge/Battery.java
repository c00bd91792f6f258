/*
 * Shows the device's battery level, temperature, voltage and an estimated charge or discharge
 * time, plus the share of RAM in use, and loads banner, native and interstitial ads around them.
 * onCreateView binds the views, sets fonts and loads ads. It then registers a receiver for battery
 * broadcasts and starts two background threads that count the battery and RAM wheels up to their
 * targets. The receiver runs on the main thread and writes the static level that the battery wheel
 * thread reads to know where to stop. onResume recolors some views from a stored theme name, and
 * onDestroyView unregisters the receiver registered in onCreateView.
 */
package com.lorvero.speed.battery.charge;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.john.waveview.WaveView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Deprecation warnings are suppressed for calls such as Resources.getColor(int) and the
 * android.preference.PreferenceManager used below.
 */
@SuppressWarnings("deprecation")
public class Battery extends Fragment {


    /**
     * Wheel steps per battery percent; the wheel thread sets it to 360 / 100 = 3.6 so that 100%
     * maps to step 360.
     */
    float scale;
    private Typeface RobotoRegular, RobotoLight, RobotoBold;
    private WaveView wave_View;
    private TextView BatteryPercent, ramPercent;
    public TextView TempTxt, VoltageTxt, volt, temp, degreeSign;
    private TextView BatteryUsageTV, RemainingHours, RemainingMinutes, RemainingHoursUnit, RemainingMinutesUnit, time, BatteryFullTxt;
    private RelativeLayout WaveBackGroundLay;
    private ProgressWheel batteryProgress, ramProgress;
    private NativeExpressAdView adViewNative, adViewNativeMedium;
    private InterstitialAd interstitialAd;
    /**
     * RAM figures in megabytes, filled by getTotalMemory and the RAM thread; percentagevalue is
     * used RAM as a percent of total_memory.
     */
    private float ramUsed, total_memory, percentagevalue;
    private String ramPercentText;
    private AdView adview;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Static, so the last level reported to any instance stays visible to later ones. It is
     * written on the main thread by the receiver and read by the wheel thread on every step to
     * decide where to stop.
     */
    private static int level;
    Context context;
    /**
     * Step counters for the two wheels, from 0 up to 360; a step is 1/3.6 of a percent, so step
     * 180 shows 50%.
     */
    int ramWheelProgress = 0;
    int wheelProgress;
    /**
     * Working values for the time estimates: bat is the discharge estimate in minutes, divisor
     * turns it into hours, timecharg is the percent still to charge and btime the minutes per
     * percent.
     */
    double bat, divisor, timecharg, btime, normal;
    /**
     * Each flag is set while its animation thread runs and checked in onCreateView before another
     * thread is started.
     */
    boolean wheelRunning, ramWheelRunning;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the Fragment framework adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.battery_activity, container, false);
        context = getActivity();


        // Default preferences hold the theme color name that onResume reads.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        wave_View = v.findViewById(R.id.wave_view);
        batteryProgress = v.findViewById(R.id.batteryPercentage);
        ramProgress = v.findViewById(R.id.RamProgress);
        WaveBackGroundLay = v.findViewById(R.id.WaveBackgroundLay);


        TempTxt = v.findViewById(R.id.tempTxt);
        VoltageTxt = v.findViewById(R.id.voltageTxt);
        volt = v.findViewById(R.id.textView8);
        temp = v.findViewById(R.id.textView9);
        degreeSign = v.findViewById(R.id.textView7);
        ramPercent = v.findViewById(R.id.ramPercentage);
        BatteryPercent = v.findViewById(R.id.batteyPrcent);
        BatteryUsageTV = v.findViewById(R.id.batteryUsage);
        RemainingHours = v.findViewById(R.id.tvremaininghour);
        RemainingMinutes = v.findViewById(R.id.remainMinuts1);
        RemainingHoursUnit = v.findViewById(R.id.remainingHour2);
        RemainingMinutesUnit = v.findViewById(R.id.remainMinuts2);
        time = v.findViewById(R.id.timeleft);
        BatteryFullTxt = v.findViewById(R.id.mainBatteryFullTxt);



        // Three font files are loaded from assets. A missing file makes createFromAsset throw; the
        // catches below print the error, and the views after the failing call keep their default
        // font.
        try {
            RobotoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
            RobotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
            RobotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");


            TempTxt.setTypeface(RobotoBold);
            VoltageTxt.setTypeface(RobotoBold);
            volt.setTypeface(RobotoLight);
            temp.setTypeface(RobotoLight);
            degreeSign.setTypeface(RobotoLight);
            ramPercent.setTypeface(RobotoLight);
            BatteryPercent.setTypeface(RobotoLight);
            BatteryUsageTV.setTypeface(RobotoLight);
            BatteryFullTxt.setTypeface(RobotoLight);
            time.setTypeface(AppAnaylatics.RobotoLight);
            RemainingMinutesUnit.setTypeface(RobotoLight);
            RemainingHoursUnit.setTypeface(RobotoLight);

            RemainingMinutes.setTypeface(RobotoRegular);
            RemainingHours.setTypeface(RobotoRegular);


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner is made visible only from onAdLoaded, so a failed load leaves its visibility
        // as the layout sets it.
        adview = v.findViewById(R.id.Ads);
        adview.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adview.loadAd(new AdRequest.Builder().build());



        // The interstitial is requested now but shown only if it has finished loading when the
        // usage label is tapped.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Both native ads follow the same pattern as the banner: visible only once onAdLoaded
        // fires.
        adViewNative = v.findViewById(R.id.NativeLarge);
        adViewNative.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewNative.setVisibility(View.VISIBLE);
            }
        });
        adViewNative.loadAd(new AdRequest.Builder().build());


        adViewNativeMedium = v.findViewById(R.id.NativeMedium);
        adViewNativeMedium.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewNativeMedium.setVisibility(View.VISIBLE);
            }
        });
        adViewNativeMedium.loadAd(new AdRequest.Builder().build());


        // A tap shows the interstitial when it is ready and then, independently, opens the system
        // battery usage screen.
        BatteryUsageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();

                }


                // resolveActivity returns null when no installed app handles
                // ACTION_POWER_USAGE_SUMMARY; the check keeps startActivity from throwing
                // ActivityNotFoundException on such devices.
                Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(powerUsageIntent, 0);
                if (resolveInfo != null) {
                    startActivity(powerUsageIntent);

                }


            }
        });


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registration as well as each later change. Every registration here
        // must be matched by the unregister in onDestroyView.
        getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The flags keep a second animation thread from starting while one is still running. Each
        // thread sets its flag at the start and clears it when its loop ends.
        if (!ramWheelRunning) {
            // The counter and the wheel's own count are reset so each new view animates from zero.
            ramWheelProgress = 0;
            ramProgress.resetCount();
            // Start the spinning wheel
            new Thread(ramTask).start();
        }

        if (!wheelRunning) {
            wheelProgress = 0;
            batteryProgress.resetCount();
            new Thread(wheelTask).start();
        }
        // The wheel threads keep running after this returns and post their label updates to the
        // main thread.
        return v;
    }

    /**
     * Pairs with registerReceiver in onCreateView; the activity is still attached at this point,
     * so getActivity() is usable.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(batteryInfoReceiver);
    }



    /**
     * Reads total RAM from the Linux /proc/meminfo file and returns it in megabytes, also storing
     * it in total_memory; an IOException returns -1 without touching total_memory.
     */
    public float getTotalMemory() {
        BufferedReader reader;
        String line, path;
        String[] parts;
        path = "/proc/meminfo";
        FileReader fileReader;
        try {
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader, 8192);
            // Only the first line is read; in /proc/meminfo that is the MemTotal line in kB. For
            // example, "MemTotal:   3882520 kB" splits on whitespace into "MemTotal:", "3882520"
            // and "kB", and the integer division 3882520 / 1024 gives 3791.
            line = reader.readLine();
            parts = line.split("\\s+");
            total_memory = Integer.valueOf(parts[1]) / 1024;
            reader.close();
            return total_memory;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Asks ActivityManager for free memory in bytes and divides by 1048576 (1024 * 1024) to get
     * megabytes, the same unit as getTotalMemory, so the two can be subtracted.
     */
    public long available() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1048576L;
    }

    /**
     * Runs on its own thread. It measures used RAM once, then advances the RAM wheel one step
     * every 10 ms until the step matching the used percent is reached, updating the label as it
     * goes.
     */
    final Runnable ramTask = new Runnable() {
        public int percent;

        public void run() {

            ramWheelRunning = true;

            // getTotalMemory also refreshes total_memory, which the next line divides by. For
            // example, 3791 - 1500 = 2291 MB used.
            ramUsed = getTotalMemory() - available();


            // For example, 2291 * 100 / 3791 ≈ 60.43; ramPercentText holds the same value rounded
            // to a whole number.
            percentagevalue = ((ramUsed * 100) / total_memory);
            ramPercentText = String.format("%.0f", ((ramUsed * 100) / total_memory));

            while (ramWheelProgress < 360) {

                ramWheelProgress++;

                ramProgress.incrementProgress();
                // The label value for the current step, e.g. step 218 gives round(218 / 3.6) =
                // round(60.56) = 61.
                percent = (int) Math.round(ramWheelProgress / 3.6);
                // getActivity() is null once the fragment is detached; the label update is then
                // skipped while the loop keeps counting.
                if (getActivity() != null) {
                    try {
                        // Views may only be changed on the main thread, hence runOnUiThread; the
                        // posted Runnable reads the percent field when it runs, not when it is
                        // posted.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ramPercent.setText(percent + "%");
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }


                // The target step for the used percent, e.g. 60.43 * 3.6 rounds to 218. The loop
                // stops once the counter reaches it, and a target of 0 or less stops it after the
                // first step.
                int prog = (int) Math.round(percentagevalue * 3.6);


                if (ramWheelProgress >= prog) {
                    break;
                }
                try {
                    // 10 ms per step sets the pace: 218 steps take a little over 2 seconds.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Cleared only after the loop ends, so onCreateView will not start a second RAM thread
            // while this one runs.
            ramWheelRunning = false;

        }
    };




    /**
     * Handles each battery broadcast on the main thread. It shows temperature and voltage, then
     * either a charge-time estimate from a fixed rate or a discharge-time estimate built from the
     * level and the on/off state of several device settings.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        private float voltage;
        private int minutes;
        private int remMinutes;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The level defaults to 0 when the extra is absent. The code treats it as a percent
            // from 0 to 100 and does not read EXTRA_SCALE.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Temperature arrives in tenths of a degree Celsius, e.g. 312 becomes 31.2.
            float t = temperature / 10.0f;
            TempTxt.setText(t + "");

            // Voltage arrives in millivolts: 4123 / 1000 = 4.123, and the "##.##" pattern keeps at
            // most two decimals, giving "4.12V".
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            float finalVol = voltage / 1000f;
            String voltageText = new DecimalFormat("##.##").format(finalVol);

            VoltageTxt.setText(voltageText + "V");

            boolean isCharging;


            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            try {
                // A full battery still on power counts as charging, so it reaches the battery-full
                // branch below.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                if (isCharging) {
                    time.setText(R.string.chargeTime);
                    // Levels up to 99 get a time estimate; level 100 goes to the battery-full
                    // branch.
                    if (level <= 99) {
                        BatteryFullTxt.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.VISIBLE);
                        // A fixed 1.5 minutes per missing percent: at level 40, (100 - 40) * 1.5 =
                        // 90 minutes.
                        btime = 1.5;
                        timecharg = 100 - level;
                        double tremainTime = timecharg * btime;
                        // "%.0f" rounds half up, so level 99 gives 1.5 and then "2"; Locale.US
                        // keeps plain ASCII digits, which parseInt can read.
                        String remainTime = String.format(Locale.US, "%.0f", tremainTime);

                        int rTime = Integer.parseInt(remainTime);


                        // 90 minutes shows as 1 hour and 30 minutes; exactly 60 (level 60) shows 1
                        // hour with the minute views hidden.
                        if (rTime >= 60) {
                            int hr = rTime / 60;
                            RemainingHours.setText(hr + "");
                            RemainingHours.setVisibility(View.VISIBLE);
                            RemainingHoursUnit.setVisibility(View.VISIBLE);

                            int minutesLeft = rTime % 60;
                            if (minutesLeft > 0) {
                                RemainingMinutes.setText(minutesLeft + "");
                                RemainingMinutes.setVisibility(View.VISIBLE);
                                RemainingMinutesUnit.setVisibility(View.VISIBLE);
                            } else {
                                RemainingMinutes.setVisibility(View.INVISIBLE);
                                RemainingMinutesUnit.setVisibility(View.INVISIBLE);
                            }
                        } else {

                            // Under an hour, e.g. level 80 gives 30, only the minute views are
                            // shown.
                            RemainingMinutes.setText(remainTime);
                            RemainingMinutes.setVisibility(View.VISIBLE);
                            RemainingMinutesUnit.setVisibility(View.VISIBLE);
                            RemainingHours.setVisibility(View.INVISIBLE);
                            RemainingHoursUnit.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        // Fully charged on power: every estimate view is hidden and only the
                        // battery-full text is left.
                        BatteryFullTxt.setVisibility(View.VISIBLE);
                        RemainingHours.setTextColor(getResources().getColor(R.color.white));

                        RemainingHours.setVisibility(View.INVISIBLE);
                        RemainingMinutes.setVisibility(View.INVISIBLE);
                        RemainingHoursUnit.setVisibility(View.INVISIBLE);
                        RemainingMinutesUnit.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.INVISIBLE);
                    }

                } else if (!isCharging) {
                    BatteryFullTxt.setVisibility(View.INVISIBLE);
                    time.setVisibility(View.VISIBLE);
                    time.setText(R.string.remaining);
                    // bat is built in minutes; dividing by 60 at the end gives hours.
                    divisor = 60;

                    // Base minutes per percent, by level band: above 20 uses 14, 16 to 20 uses
                    // 6.6, 11 to 15 uses 7, 6 to 10 uses 3.8, and 0 to 5 uses 3. For example,
                    // level 50 starts at 700 minutes.
                    bat = level * 14;

                    if (level <= 15 && level > 10) {
                        bat = level * 7;
                    } else if (level <= 20 && level > 15) {
                        bat = level * 6.6;
                    } else if (level <= 10 && level > 5) {
                        bat = level * 3.8;
                    } else if (level <= 5) {
                        bat = level * 3;
                    }

                    // Each setting check below adds or subtracts a fixed number of minutes, chosen
                    // by the bands 6 to 10, 0 to 5, 11 to 20, and otherwise above 20. Here
                    // automatic brightness adds minutes in every band.
                    if (Utills.AutoBrightnessCheck(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        if (level <= 10 && level > 5) {
                            bat = bat + 2.5;
                        } else if (level <= 5) {
                            bat = bat + 10;
                        } else if (level <= 20 && level > 10) {
                            bat = bat + 50;
                        } else {
                            bat = bat + 90;
                        }
                    }

                    // At level 50 with Wi-Fi connected, 700 becomes 650.
                    if (Utills.WifiStatus(context).isConnected()) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 3.5;
                        } else if (level <= 5) {
                            bat = bat - .5;
                        } else if (level <= 20 && level > 10) {
                            bat = bat - 4;
                        } else {
                            bat = bat - 50;
                        }
                    }


                    if (Utills.BluetoothStatus().isEnabled()) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 2.5;
                        } else if (level <= 5) {
                            bat = bat - .5;
                        } else if (level <= 20 && level > 10) {
                            bat = bat - 10;
                        } else {
                            bat = bat - 30;
                        }
                    }


                    if (Utills.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 3.5;
                        } else if (level <= 5) {
                            bat = bat - .5;
                        } else if (level <= 20 && level > 10) {
                            bat = bat - 22;
                        } else {
                            bat = bat - 107;
                        }
                    }


                    // Mobile data has no case for level 5 or below, so it changes nothing there.
                    boolean state = Utills.isMobileDataEnable(context);
                    if (state) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 2.5;
                        } else if (level > 5) {
                            if (level <= 20 && level > 10) {
                                bat = bat - 32;
                            } else {
                                bat = bat - 90;
                            }

                        }
                    }

                    // Airplane mode lowers the estimate at 20 or below but adds 150 minutes above
                    // 20.
                    if (Utills.AirPlaneModeStatus(context)) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 2.5;
                        } else if (level <= 5) {
                            bat = bat - .5;
                        } else if (level <= 20 && level > 10) {
                            bat = bat - 4;
                        } else {
                            bat = bat + 150;
                        }
                    }

                    if (Utills.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (level <= 10 && level > 5) {
                            bat = bat - 2.0;
                        } else if (level <= 5) {
                            bat = bat - .5;
                        } else if (level <= 20 && level > 10) {
                            bat = bat - 12;
                        } else {
                            bat = bat - 37;
                        }
                    }


                    // Level 20 takes these two subtractions but not the counter-based ones below,
                    // which cover 10 to 19; below 10, neither applies. The Utills values are used
                    // as stored there.
                    if (level >= 20) {
                        bat = bat - Utills.timedrain;
                        bat = bat - Utills.heavyapp;

                    }

                    if (level >= 10 && level < 20) {
                        bat = bat - Utills.counter * 2;
                        bat = bat - Utills.heavyappcounter * 2;
                    }

                    // For example, bat = 700 with no adjustments gives 700 / 60 = 11.666…,
                    // formatted as "11.67".
                    double hours = bat / divisor;


                    String hoursText = String.format(Locale.US, "%.2f", hours);


                    // The first part is taken as whole hours and the second as the minute figure;
                    // with "11.67" these are 11 and 67.
                    String[] hoursParts = Utills.split(hoursText);
                    String Hour = null, Min = null;
                    try {
                        if (hoursParts.length > 1) {
                            Hour = hoursParts[0];
                            Min = hoursParts[1];
                            minutes = Integer.parseInt(Min);
                        } else {
                            Hour = hoursParts[0];
                            Min = "00";
                        }
                    } catch (NumberFormatException n) {
                        n.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If Hour stayed null because split failed, parseInt throws here and the outer
                    // catch ends this update, leaving the views as they were.
                    int h = Integer.parseInt(Hour);
                    if (h > 0) {
                        RemainingHours.setVisibility(View.VISIBLE);
                        RemainingHoursUnit.setVisibility(View.VISIBLE);
                    }
                    try {
                        // A minute figure of 60 or more carries into hours: 67 gives 1 extra hour
                        // and 7 left over, so "11.67" is shown as 12 hours 7 minutes.
                        if (minutes >= 60 && minutes != 0) {
                            int extraHours = minutes / 60;
                            remMinutes = minutes % 60;
                            h = h + extraHours;
                            RemainingHours.setText(h + "");
                            if (remMinutes > 0) {
                                RemainingMinutes.setVisibility(View.VISIBLE);
                                RemainingMinutesUnit.setVisibility(View.VISIBLE);
                            }
                            RemainingMinutes.setText(remMinutes + "");
                        } else {
                            RemainingHours.setText(Hour + "");
                            // A minute figure of 0 leaves the minute views with their current
                            // visibility.
                            if (minutes != 0) {
                                RemainingMinutes.setVisibility(View.VISIBLE);
                                RemainingMinutesUnit.setVisibility(View.VISIBLE);
                            }

                            RemainingMinutes.setText(Min + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs on its own thread. It advances the battery wheel, percent label and wave one step every
     * 10 ms until the step for the current level is reached.
     */
    final Runnable wheelTask = new Runnable() {
        private int percent;

        @Override
        public void run() {

            wheelRunning = true;


            // Up to 361 steps; the loop normally ends earlier, when the counter equals the target
            // step for the level.
            while (wheelProgress < 361) {

                batteryProgress.incrementProgress();
                wheelProgress++;
                percent = (int) Math.round(wheelProgress / 3.6);

                if (getActivity() != null) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BatteryPercent.setText(percent + "%");
                                wave_View.setProgress(percent);
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                scale = 360 / 100f;
                // The target is re-read from the static level on every step. Level 50 gives
                // round(3.6 * 50) = 180, so the wheel stops at step 180 showing 50%. With level 0
                // the target 0 never equals the counter, which is at least 1 here, so all 361
                // steps run.
                int batterylvl = Math.round(scale * level);


                if (wheelProgress == batterylvl) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Cleared after the loop so a later onCreateView may start a new thread.
            wheelRunning = false;

        }
    };


    /**
     * Reapplies the theme color every time the fragment resumes, so a color changed elsewhere
     * shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        // An empty default means no theme was chosen; the colors from the layout then stay.
        String colorForAppThem = pref.getString("ColorSelection", "");

        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            // Names are matched ignoring case. Each known name gives the temperature and voltage
            // texts and the wave background the matching color resource, and an unknown name
            // changes nothing.
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.purple));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.purple));
                volt.setTextColor(context.getResources().getColor(R.color.purple));
                temp.setTextColor(context.getResources().getColor(R.color.purple));
                degreeSign.setTextColor(context.getResources().getColor(R.color.purple));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.purple));


            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.blue));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.blue));
                volt.setTextColor(context.getResources().getColor(R.color.blue));
                temp.setTextColor(context.getResources().getColor(R.color.blue));
                degreeSign.setTextColor(context.getResources().getColor(R.color.blue));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.blue));

            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.brown));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.brown));
                volt.setTextColor(context.getResources().getColor(R.color.brown));
                temp.setTextColor(context.getResources().getColor(R.color.brown));
                degreeSign.setTextColor(context.getResources().getColor(R.color.brown));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.brown));
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.grey));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.grey));
                volt.setTextColor(context.getResources().getColor(R.color.grey));
                temp.setTextColor(context.getResources().getColor(R.color.grey));
                degreeSign.setTextColor(context.getResources().getColor(R.color.grey));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.grey));
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.deeppurple));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.deeppurple));
                volt.setTextColor(context.getResources().getColor(R.color.deeppurple));
                temp.setTextColor(context.getResources().getColor(R.color.deeppurple));
                degreeSign.setTextColor(context.getResources().getColor(R.color.deeppurple));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.deeppurple));
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.bluegrey));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.bluegrey));
                volt.setTextColor(context.getResources().getColor(R.color.bluegrey));
                temp.setTextColor(context.getResources().getColor(R.color.bluegrey));
                degreeSign.setTextColor(context.getResources().getColor(R.color.bluegrey));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.bluegrey));
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.grean));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.grean));
                volt.setTextColor(context.getResources().getColor(R.color.grean));
                temp.setTextColor(context.getResources().getColor(R.color.grean));
                degreeSign.setTextColor(context.getResources().getColor(R.color.grean));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.grean));
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {

                TempTxt.setTextColor(context.getResources().getColor(R.color.indigo));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.indigo));
                volt.setTextColor(context.getResources().getColor(R.color.indigo));
                temp.setTextColor(context.getResources().getColor(R.color.indigo));
                degreeSign.setTextColor(context.getResources().getColor(R.color.indigo));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.indigo));
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.lime));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.lime));
                volt.setTextColor(context.getResources().getColor(R.color.lime));
                temp.setTextColor(context.getResources().getColor(R.color.lime));
                degreeSign.setTextColor(context.getResources().getColor(R.color.lime));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.lime));
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                TempTxt.setTextColor(context.getResources().getColor(R.color.teal));
                VoltageTxt.setTextColor(context.getResources().getColor(R.color.teal));
                volt.setTextColor(context.getResources().getColor(R.color.teal));
                temp.setTextColor(context.getResources().getColor(R.color.teal));
                degreeSign.setTextColor(context.getResources().getColor(R.color.teal));
                WaveBackGroundLay.setBackgroundColor(context.getResources().getColor(R.color.teal));
            }
        }
    }
}
