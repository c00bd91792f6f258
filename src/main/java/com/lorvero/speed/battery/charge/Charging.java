/*
 * Runs a charging-screen fragment with three parts. It tracks the plug state from the battery
 * broadcast. It runs a boost mode that animates a progress wheel while calling Utills to switch
 * off connected Wi-Fi and enabled Bluetooth. It also offers tiles that toggle or open system
 * settings. batteryInfoReceiver sets checkChargingStatus, which progressValMethod checks before
 * the boost can start; two runnables repost each other on one Handler to advance the wheel until
 * the count passes 360. onResume reads each setting into an int flag and a themed icon, and the
 * click handlers flip those flags, so the toggles depend on onResume having run first. onStop and
 * a second tap on the wheel both stop the loop and restore the radios.
 */
package com.lorvero.speed.battery.charge;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Static, so these values are shared by every instance of this fragment and stay set across view
 * recreation. checkChargingStatus is 1 while plugged into USB or AC and 3 otherwise; fastChargingMod
 * is 1 while the boost mode is active. isblu and iswifi are set to 1 only when this class switched
 * that radio off, so it is turned back on later, and back to 0 once it is.
 */
public class Charging extends Fragment implements View.OnClickListener {
    /**
     * wi and blu record what progressValMethod saw when the boost started: wi is 0 when the Wi-Fi
     * NetworkInfo reported connected, and blu is 0 when the adapter was enabled; 1 otherwise.
     * Being static, they survive into the stop branch and across instances.
     */
    public static int checkChargingStatus = 0, wi = 0, isblu = 0, iswifi;
    private ImageView chargingstatusImg, chargingstatusImgBattery, chargingstatusImgCurrent, chargingstatusImgUsb;
    private RelativeLayout BoosterLay;
    /**
     * Static, so the runnables and other code reach the wheel and its label through the class;
     * each onCreateView overwrites both with the views it has just inflated.
     */
    public static ProgressWheel progressBar;
    private BluetoothAdapter bluetoothStatus;
    public static int blu;
    public static TextView StartTxt;
    public static int fastChargingMod = 0;
    /**
     * True from the first boostRunnable tick until the count passes 360; progressValMethod will
     * not queue a second loop while it is set.
     */
    private boolean wheelRunning;
    private ImageView gpsImg, sync_img, rotate_img, sound_img, brightn_img, airplane_img;
    private RelativeLayout gps_lay, sync_lay, rotate_lay, sound_lay, brightn_lay, airplane_lay;
    /**
     * For gps, syn, rotat, sond and air, 0 means the feature was found on and 1 off; brig is
     * reversed (1 means automatic). onResume fills them and the toggle methods flip them.
     */
    public int pluged, gps, syn, rotat = 0, sond, brig, air;
    private AdView adview;
    private int checkBack;
    private InterstitialAd interstitialAd;
    private boolean dataStatus;
    private LocationManager locationManager;
    private NativeExpressAdView adViewNative, adViewNativeMedium;
    /**
     * Wheel position scaled to 0–100, computed in boostRunnable and displayed by updateUI.
     */
    private int percentage;
    /**
     * Set to the host activity in onCreateView; the runnables, the dialog and the permission
     * checks read it, so none of them may run before onCreateView.
     */
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.charging_activity, container, false);
        context = getActivity();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        progressBar = v.findViewById(R.id.progress_bar_two);
        StartTxt = v.findViewById(R.id.startTxt);
        chargingstatusImgBattery = v.findViewById(R.id.batteryState);
        chargingstatusImgCurrent = v.findViewById(R.id.currentState);
        chargingstatusImgUsb = v.findViewById(R.id.usbState);
        gpsImg = v.findViewById(R.id.gps_img);
        sync_img = v.findViewById(R.id.sync_img);
        rotate_img = v.findViewById(R.id.rotate_img);
        sound_img = v.findViewById(R.id.sound_img);
        brightn_img = v.findViewById(R.id.bright_img);
        airplane_img = v.findViewById(R.id.airplane_img);

        gps_lay = v.findViewById(R.id.gpslay);
        sync_lay = v.findViewById(R.id.sync_lay);
        rotate_lay = v.findViewById(R.id.rotate_lay);
        sound_lay = v.findViewById(R.id.sound_lay);
        brightn_lay = v.findViewById(R.id.bright_lay);
        airplane_lay = v.findViewById(R.id.airplane_lay);
        BoosterLay = v.findViewById(R.id.boostLAy);
        adview = v.findViewById(R.id.Ads);

        // The banner is switched to VISIBLE only from onAdLoaded, so a failed load leaves it with
        // whatever visibility the layout gives it.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        adview.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));

// Load ads into Interstitial Ads
        interstitialAd.loadAd(new AdRequest.Builder().build());


        // The two native ad views follow the same pattern: each is made visible only when its own
        // ad arrives.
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


        // All six tiles go to this class's onClick, which dispatches on the clicked view's id.
        gps_lay.setOnClickListener(Charging.this);
        sync_lay.setOnClickListener(Charging.this);
        rotate_lay.setOnClickListener(Charging.this);
        sound_lay.setOnClickListener(Charging.this);
        brightn_lay.setOnClickListener(Charging.this);
        airplane_lay.setOnClickListener(Charging.this);
        // The wheel starts clickable; starting a boost turns this off, and reaching 100% or the
        // end of the loop turns it back on.
        progressBar.setClickable(true);
        // Registered against the activity, so battery updates arrive while the activity lives. A
        // sticky ACTION_BATTERY_CHANGED is usually delivered at once, which sets checkChargingStatus
        // before the first tap.
        getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // On M and later, writing system settings needs a permission the user grants in system
        // settings. It is checked on every tap, so granting it takes effect without recreating the
        // view.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        progressValMethod();
                    } else {
                        dialogPermissionFun();
                    }
                } else {
                    progressValMethod();
                }

            }
        });
        return v;
    }

    /**
     * Runs from 0 up to 361. It is reset to 0 before each boost, in onStop and by the stop branch
     * through setProgress.
     */
    int wheelProgress = 0;
    /**
     * One half of a two-step loop: it advances the count and posts updateUI, which posts this
     * runnable back. The wheel therefore moves once per pair of queue turns with no delay between
     * them.
     */
    Runnable boostRunnable = new Runnable() {
        @Override
        public void run() {
            wheelRunning = true;
            // Example: at 360 the count becomes 361 and updateUI still runs once more. On the
            // following call 361 fails this test, nothing is posted, and the loop ends with the
            // wheel clickable again.
            if (wheelProgress < 361) {
                wheelProgress++;
                // Dividing by 3.6 maps 0–360 onto 0–100: 180 gives 50, 358 gives 99.44, which
                // rounds to 99, and 359 gives 99.72, which rounds to 100.
                percentage = (int) Math.round(wheelProgress / 3.6);
                prog.post(updateUI);
            } else {
                wheelRunning = false;
                progressBar.setClickable(true);
            }
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment, so both runnables run
     * there and can touch the views. removeCallbacks on this handler is the only way the loop is
     * stopped early.
     */
    Handler prog = new Handler();
    Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            StartTxt.setText(percentage + "%");
            progressBar.setProgress(wheelProgress);
            // True from count 359 onward, since 359/3.6 rounds to 100, so the last three ticks
            // show the stop text instead of a percentage.
            if (percentage == 100) {
                StartTxt.setText(context.getString(R.string.stop));
                progressBar.setClickable(true);
            }
            // Reposting here keeps the loop alive unconditionally; only boostRunnable decides when
            // it ends.
            prog.post(boostRunnable);
        }
    };
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context p1, Intent p2) {

            // Registering a null receiver only returns the current sticky battery intent and
            // subscribes nothing; the p2 intent delivered to this call is not read.
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = p1.registerReceiver(null, ifilter);

            // Defaults to -1 when the extra is missing. That value matches neither plug type and
            // falls into the else branch.
            final int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // Only USB and AC count as charging. Any other plug value, such as wireless, sets 3,
            // and progressValMethod then refuses to start the boost.
            if (usbCharge) {
                checkChargingStatus = 1;
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_off);
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_off);
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_on);
            } else if (acCharge) {
                checkChargingStatus = 1;
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_off);
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_off);
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_on);
            } else {
                checkChargingStatus = 3;
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_off);
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_off);
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_on);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends an active boost with most of the stop-branch teardown. The rim
        // and bar colors are not repainted here, and the radios are restored on isblu and iswifi
        // alone, without looking at wi or blu.
        if (fastChargingMod == 1) {
            Toast.makeText(getActivity(), getString(R.string.fastchargingmodedeactivated), Toast.LENGTH_LONG).show();
            StartTxt.setText(getString(R.string.start));
            // Both callbacks are removed because either one may be queued at this moment; if only
            // one were removed, the other would repost it.
            prog.removeCallbacks(boostRunnable);
            prog.removeCallbacks(updateUI);
            wheelProgress = 0;
            progressBar.setProgress(0);
            fastChargingMod = 0;
            wheelRunning = false;
            if (isblu == 1) {
                Utills.bluetoothOn();
                isblu = 0;
            }

            if (iswifi == 1) {
                Utills.wifiOn(getActivity(), true);
                iswifi = 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver in onCreateView. The receiver writes into this view's
        // ImageViews, so each created view registers once and unregisters once.
        getActivity().unregisterReceiver(batteryInfoReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // GPS and airplane mode are not flipped here; Utills is handed the activity, and the
            // icons and flags are refreshed by onResume when the fragment resumes.
            case R.id.gpslay:
                Utills.gpsIntent(getActivity());
                break;
            case R.id.sync_lay:
                // The same gate as the wheel: without the write-settings permission on M and
                // later, the dialog appears and the setting is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        syncMethod();
                    } else {
                        dialogPermissionFun();
                    }
                } else {
                    syncMethod();
                }

                break;
            case R.id.rotate_lay:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        rotationMethod();
                    } else {
                        dialogPermissionFun();
                    }
                } else {
                    rotationMethod();
                }
                break;
            case R.id.sound_lay:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        soundMethod();
                    } else {
                        dialogPermissionFun();
                    }
                } else {
                    soundMethod();
                }
                break;
            case R.id.bright_lay:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(context)) {
                        brightnessMethod();
                    } else {
                        dialogPermissionFun();
                    }
                } else {
                    brightnessMethod();
                }
                break;
            case R.id.airplane_lay:
                Utills.AirplaneIntent(getActivity());
                break;
        }

    }


    @Override
    public void onResume() {

        super.onResume();
        // An empty default is used when no theme is saved; that and any unknown name both fall
        // back to indigo. Every set*Img method below repeats this name-to-resource chain, so a new
        // color needs a branch in each of them.
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.purple));
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.blue));
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.brown));
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.grey));
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.deeppurple));
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.bluegrey));
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.grean));
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.indigo));
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.lime));
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.teal));
            } else {
                BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.indigo));
            }

        } else {
            BoosterLay.setBackgroundColor(context.getResources().getColor(R.color.indigo));
        }

        // Each block reads the live system state into the flag that its toggle method later flips,
        // and picks the themed on-icon or the plain off-icon to match.
        locationManager = Utills.GPSStatus(getActivity());
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setGpsImg();
            gps = 0;
        } else {
            gpsImg.setBackgroundResource(R.drawable.gps_off);
            gps = 1;

        }
        boolean syncValue = Utills.syncstatus();
        if (syncValue) {
            setSyncImg();
            syn = 0;
        } else {
            sync_img.setBackgroundResource(R.drawable.sync_off);
            syn = 1;
        }
        int rotationStatus = Utills.rotationstatus(getActivity());
        if (rotationStatus == 1) {
            setRotationImg();
            rotat = 0;
        } else {
            rotate_img.setImageResource(R.drawable.screen_rotation_off);
            rotat = 1;
        }
        AudioManager mManager = Utills.SoundModeStatus(getActivity());

        // Vibrate mode matches neither branch. In that mode the icon and sond keep whatever they
        // held before, which then decides the direction of the next sound tap.
        if (mManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            sound_img.setImageResource(R.drawable.volume_off);
            sond = 1;
        } else if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            setSoundImg();
            sond = 0;
        }

        int autoStatus = Utills.AutoBrightnessCheck(getActivity());
        // brig is the reverse of the other flags: 1 means automatic, and brightnessMethod switches
        // to automatic when it is 0.
        if (autoStatus == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            setBrightnessImg();
            brig = 1;
        } else {
            brightn_img.setBackgroundResource(R.drawable.brightness_low);
            brig = 0;
        }

        boolean airplaneStatus = Utills.AirPlaneModeStatus(getActivity());
        if (airplaneStatus) {
            setAirplaneImg();
            air = 0;
        } else {
            airplane_img.setBackgroundResource(R.drawable.airplanemode_off);
            air = 1;
        }
    }

    /**
     * Puts the sync-on icon in the saved theme color; the off icon is not themed, so callers set
     * it directly. Called from onResume and syncMethod.
     */
    public void setSyncImg() {
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                sync_img.setBackgroundResource(R.drawable.sync_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                sync_img.setBackgroundResource(R.drawable.sync_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                sync_img.setBackgroundResource(R.drawable.sync_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                sync_img.setBackgroundResource(R.drawable.sync_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                sync_img.setBackgroundResource(R.drawable.sync_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                sync_img.setBackgroundResource(R.drawable.sync_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                sync_img.setBackgroundResource(R.drawable.sync_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                sync_img.setBackgroundResource(R.drawable.sync_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                sync_img.setBackgroundResource(R.drawable.sync_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                sync_img.setBackgroundResource(R.drawable.sync_teal);
            } else {
                sync_img.setBackgroundResource(R.drawable.sync_indigo);
            }

        } else {
            sync_img.setBackgroundResource(R.drawable.sync_indigo);
        }
    }

    /**
     * Airplane-on icon in the theme color; only onResume calls it, because the airplane tile hands
     * off to Utills instead of toggling here.
     */
    public void setAirplaneImg() {
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                airplane_img.setBackgroundResource(R.drawable.airplane_teal);
            } else {
                airplane_img.setBackgroundResource(R.drawable.airplane_indigo);
            }

        } else {
            airplane_img.setBackgroundResource(R.drawable.airplane_indigo);
        }
    }

    /**
     * Uses setImageResource, like setRotationImg, so it replaces the drawable that volume_off puts
     * on the same view; the gps, sync, airplane and brightness icons use backgrounds instead.
     */
    public void setSoundImg() {
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                sound_img.setImageResource(R.drawable.volume_on_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                sound_img.setImageResource(R.drawable.volume_on_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                sound_img.setImageResource(R.drawable.volume_on_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                sound_img.setImageResource(R.drawable.volume_on_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                sound_img.setImageResource(R.drawable.volume_on_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                sound_img.setImageResource(R.drawable.volume_on_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                sound_img.setImageResource(R.drawable.volume_on_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                sound_img.setImageResource(R.drawable.volume_on_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                sound_img.setImageResource(R.drawable.volume_on_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                sound_img.setImageResource(R.drawable.volume_on_teal);
            } else {
                sound_img.setImageResource(R.drawable.volume_on_indigo);
            }

        } else {
            sound_img.setImageResource(R.drawable.volume_on_indigo);
        }
    }

    /**
     * Themed GPS-on icon; only onResume calls it, because the GPS tile opens through Utills rather
     * than toggling here.
     */
    public void setGpsImg() {


        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                gpsImg.setBackgroundResource(R.drawable.gps_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                gpsImg.setBackgroundResource(R.drawable.gps_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                gpsImg.setBackgroundResource(R.drawable.gps_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                gpsImg.setBackgroundResource(R.drawable.gps_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                gpsImg.setBackgroundResource(R.drawable.gps_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                gpsImg.setBackgroundResource(R.drawable.gps_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                gpsImg.setBackgroundResource(R.drawable.gps_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                gpsImg.setBackgroundResource(R.drawable.gps_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                gpsImg.setBackgroundResource(R.drawable.gps_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                gpsImg.setBackgroundResource(R.drawable.gps_teal);
            } else {
                gpsImg.setBackgroundResource(R.drawable.gps_indigo);
            }

        } else {
            gpsImg.setBackgroundResource(R.drawable.gps_indigo);
        }

    }

    /**
     * Themed automatic-brightness icon, used by onResume and by brightnessMethod when switching to
     * automatic.
     */
    public void setBrightnessImg() {
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_teal);
            } else {
                brightn_img.setBackgroundResource(R.drawable.auto_bright_indigo);
            }

        } else {
            brightn_img.setBackgroundResource(R.drawable.auto_bright_indigo);
        }
    }


    /**
     * Themed rotation-on icon, used by onResume and by rotationMethod when auto-rotation is turned
     * back on.
     */
    public void setRotationImg() {
        String colorForAppThem = pref.getString("ColorSelection", "");
        if (!colorForAppThem.equals("") && colorForAppThem != null) {
            if (colorForAppThem.equalsIgnoreCase("purple")) {
                rotate_img.setImageResource(R.drawable.rotation_purple);
            } else if (colorForAppThem.equalsIgnoreCase("blue")) {
                rotate_img.setImageResource(R.drawable.rotation_blue);
            } else if (colorForAppThem.equalsIgnoreCase("brown")) {
                rotate_img.setImageResource(R.drawable.rotation_brown);
            } else if (colorForAppThem.equalsIgnoreCase("grey")) {
                rotate_img.setImageResource(R.drawable.rotation_grey);
            } else if (colorForAppThem.equalsIgnoreCase("deepPurple")) {
                rotate_img.setImageResource(R.drawable.rotation_deeppurple);
            } else if (colorForAppThem.equalsIgnoreCase("blueGrey")) {
                rotate_img.setImageResource(R.drawable.rotation_bluegrey);
            } else if (colorForAppThem.equalsIgnoreCase("green")) {
                rotate_img.setImageResource(R.drawable.rotation_green);
            } else if (colorForAppThem.equalsIgnoreCase("indigo")) {
                rotate_img.setImageResource(R.drawable.rotation_indigo);
            } else if (colorForAppThem.equalsIgnoreCase("lime")) {
                rotate_img.setImageResource(R.drawable.rotation_lime);
            } else if (colorForAppThem.equalsIgnoreCase("teal")) {
                rotate_img.setImageResource(R.drawable.rotation_teal);
            } else {
                rotate_img.setImageResource(R.drawable.rotation_indigo);
            }

        } else {
            rotate_img.setImageResource(R.drawable.rotation_indigo);
        }
    }

    /**
     * Chooses the direction from rotat rather than re-reading the setting, so it relies on the
     * value stored by onResume or by the previous tap.
     */
    public void rotationMethod() {
        if (rotat == 0) {
            Utills.setAutoOrientationEnabled(false, getActivity());
            rotate_img.setImageResource(R.drawable.screen_rotation_off);
            rotat = 1;
        } else {
            Utills.setAutoOrientationEnabled(true, getActivity());
            setRotationImg();
            rotat = 0;
        }
    }

    /**
     * sond 0 means the ringer was normal, so a tap silences it; otherwise the tap calls
     * Utills.normal and shows the themed icon.
     */
    public void soundMethod() {
        if (sond == 0) {
            sound_img.setImageResource(R.drawable.volume_off);
            Utills.silent(getActivity());
            sond = 1;
        } else {
            setSoundImg();
            Utills.normal(getActivity());
            sond = 0;
        }
    }

    /**
     * Opposite sense to the other toggles: brig 0 switches to automatic and shows the themed icon,
     * and brig 1 switches to manual with the low icon.
     */
    public void brightnessMethod() {
        if (brig == 0) {
            setBrightnessImg();
            Utills.setAutoBrightness(getActivity());
            brig = 1;
        } else {
            brightn_img.setBackgroundResource(R.drawable.brightness_low);
            Utills.setManualBrightness(getActivity());
            brig = 0;
        }
    }

    /**
     * syn 0 means sync was found on, so the tap passes false to Utills.syncOnOff and shows the
     * plain off icon.
     */
    public void syncMethod() {
        if (syn == 0) {
            sync_img.setBackgroundResource(R.drawable.sync_off);
            Utills.syncOnOff(false);
            syn = 1;
        } else {
            setSyncImg();
            Utills.syncOnOff(true);
            syn = 0;
        }
    }

    /**
     * Handles a tap on the wheel as a toggle. With the device plugged in, the first tap starts the
     * loop and switches off active radios; the next tap stops the loop and restores them.
     */
    public void progressValMethod() {

        // checkChargingStatus comes only from batteryInfoReceiver; at its initial 0 or at 3 the
        // tap just shows the plug-in toast.
        if (checkChargingStatus == 1) {
            if (fastChargingMod == 0) {
                if (!wheelRunning) {
                    progressBar.setClickable(false);
                    wheelProgress = 0;
                    progressBar.resetCount();
                    // Queues the first tick; that boostRunnable run moves the count to 1 and sets
                    // wheelRunning.
                    prog.post(boostRunnable);

                    bluetoothStatus = Utills.BluetoothStatus();

                    // With no adapter, a toast is shown and blu is not assigned in this call.
                    if (bluetoothStatus == null) {
                        Toast.makeText(getActivity(), "Bluetooth is not exist", Toast.LENGTH_LONG).show();
                    } else if (bluetoothStatus.isEnabled()) {
                        blu = 0;

                    } else {
                        blu = 1;
                    }

                    // wi depends on isConnected() of the NetworkInfo that Utills returns, not
                    // merely on Wi-Fi being enabled.
                    NetworkInfo wifistatus = Utills.WifiStatus(getActivity());
                    if (wifistatus.isConnected()) {
                        wi = 0;

                    } else {
                        wi = 1;
                    }


                    // Only a radio found active is switched off and marked in iswifi or isblu, so
                    // stopping never turns on a radio the user already had off.
                    if (wi == 0) {
                        Utills.wifiOn(getActivity(), false);
                        iswifi = 1;
                    }
                    if (blu == 0) {
                        Utills.bluetoothOff();
                        isblu = 1;
                    }

                }
                // Set even when the wheelRunning guard skipped the start, so the next tap always
                // goes to the stop branch.
                fastChargingMod = 1;

            } else {
                // Second tap while the boost is active: cancels the animation loop, resets the wheel
                // appearance and restores the radios this class turned off.
                prog.removeCallbacks(boostRunnable);
                prog.removeCallbacks(updateUI);
                wheelRunning = false;
                StartTxt.setText(getString(R.string.start));
                fastChargingMod = 0;
                progressBar.setRimColor(getActivity().getResources().getColor(R.color.transperentwhite));
                progressBar.setBarColor(getActivity().getResources().getColor(R.color.transperentwhite));
                progressBar.setProgress(0);
                // The nested checks require both that the radio was active at start (wi or blu is
                // 0) and that this class switched it off (iswifi or isblu is 1); each marker is
                // cleared once restored.
                if (wi == 0) {
                    if (iswifi == 1) {
                        Utills.wifiOn(getActivity(), true);
                        iswifi = 0;
                    }
                }
                if (blu == 0) {
                    if (isblu == 1) {
                        Utills.bluetoothOn();
                        isblu = 0;
                    }
                }
            }
        } else {
            // Reached whenever the last battery reading was not USB or AC, including before the
            // first reading arrives.
            Toast.makeText(getActivity(), getString(R.string.firstpluginCharge), Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Shown whenever a write-settings action is tapped without the permission on M and later. OK
     * opens the system page, and nothing reruns afterwards: the user has to tap the tile or wheel
     * again once it is granted.
     */
    public void dialogPermissionFun() {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog))
                .setTitle("Setting Permission")
                .setMessage("You need to enable write setting to use mode")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        final int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI opens the system page on this app's own entry instead of
                        // the full list.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                }).show();
    }
}
