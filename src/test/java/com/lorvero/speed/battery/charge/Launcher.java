/*
 * Runs the app as a scripted session: start prepares the phone, launch pushes activities onto a
 * deque whose head is the foreground one, and run advances the phone's clock in 100 ms ticks. Each
 * tick pumps any activities and services the app asked for into Robolectric controllers. The steps
 * loop feeds input between calls to run, and print dumps the final state once the last step is
 * done. The deque, the service map and the player list are shared state that every method reads or
 * changes.
 */
package com.lorvero.speed.battery.charge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays the phone's part for the app under Robolectric. It hands in the sticky battery
 * state (-Dlevel, -Dplugged, -Dstatus, -Dtemperature, -Dvoltage) and the radios (-Dwifi connected,
 * -Dbluetooth on), offers the system's power-usage screen, starts the launcher activity with
 * write-settings not yet allowed, as on a new phone, then takes the user's steps of -Dsteps, comma
 * separated: tap:ID-or-text, menu:ID, back, grant (the user allows write-settings), send:ACTION
 * (a broadcast) and battery:LEVEL:PLUGGED:STATUS;
 * back steps in a row reach the app as quick presses.
 * It starts the activities and services the app starts, prints what the screen shows, the toasts,
 * notifications and tones, and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the head is resumed; entries below it are paused and stopped but not destroyed, so
     * finishing the head brings the next one back.
     */
    final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Keyed by service class name, so a second start reuses the same controller; the linked order
     * keeps the printed list in start order.
     */
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Filled by the create listener with every player the app builds, whether or not it ever
     * plays.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Every data source reports a 400 ms length and no preparation delay, so a tone completes
        // within a few ticks.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Write-settings is denied before the activity starts, so the first screen sees a fresh
        // install's state.
        Device.grant(false);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reads the host's /proc/meminfo; a line such as "MemAvailable:   812345 kB" gives 812345
        // × 1024 = 831841280 bytes. Without that line availMem stays 0, and without the file the
        // test fails with an IOException.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
            }
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Defaults: 45 percent, unplugged (0), status 3, which is
        // BatteryManager.BATTERY_STATUS_DISCHARGING.
        Device.battery(Integer.getInteger("level", 45), Integer.getInteger("plugged", 0), Integer.getInteger("status", 3));
        // Boolean.getBoolean is true only when the property equals "true" ignoring case, so a bare
        // -Dwifi (an empty value) leaves Wi-Fi off.
        app.getSystemService(WifiManager.class).setWifiEnabled(Boolean.getBoolean("wifi"));
        if (Boolean.getBoolean("wifi")) {
            Device.wifiConnected();
        }
        if (Boolean.getBoolean("bluetooth")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        // Gives the power-usage action a resolving activity outside the app's package, so the app
        // finds a handler; if the app starts it, launch only prints it.
        ResolveInfo usage = new ResolveInfo();
        usage.activityInfo = new ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "com.android.settings.PowerUsageSummary";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
        // If the package declares no launcher activity this intent is null, and launch fails at
        // once.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 40 ticks are four seconds of the phone's clock, and about as much real time because of
        // the sleeps.
        run(40);
        // The appended comma and the limit of -1 guarantee an element after every real step, so
        // the back look-ahead never runs off the end: "back,back" becomes ["back", "back", ""].
        String[] steps = (System.getProperty("steps", "") + ",").split(",", -1);
        // Once the last activity has gone, the remaining steps are skipped.
        for (int n = 0; n < steps.length && !activities.isEmpty(); n++) {
            String step = steps[n].trim();
            if (step.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps later colons in the argument: "battery:80:2:2" gives s[1] =
            // "80:2:2".
            String[] s = step.split(":", 2);
            Activity top = activities.peek().get();
            if (s[0].equals("tap")) {
                // A tap naming no view gets null from find and stops the run with a
                // NullPointerException.
                find(screen(), s[1]).performClick();
            } else if (s[0].equals("menu")) {
                // The id is looked up by its resource name; an unknown name gives 0.
                shadowOf(top).clickMenuItem(app.getResources().getIdentifier(s[1], "id", app.getPackageName()));
            } else if (s[0].equals("back")) {
                // The back press goes straight to the activity; if it finishes, run notices and
                // pops it.
                top.onBackPressed();
            } else if (s[0].equals("grant")) {
                Device.grant(true);
            } else if (s[0].equals("send")) {
                app.sendBroadcast(new Intent(s[1]));
            } else if (s[0].equals("battery")) {
                String[] b = s[1].split(":");
                Device.battery(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // a back that another back follows gets a tenth of a second, so the two come as a quick double press
            run(step.equals("back") && steps[n + 1].trim().equals("back") ? 1 : 40);
            // Printed after the step's time has passed, so the radio states include the step's
            // effects.
            System.out.println("> " + step + " (" + radios() + ")");
        }
        print();
    }

    /** Tenths of a second of the phone's time: the app's threads, its looper and what it starts. */
    void run(int tenths) throws Exception {
        // The real sleep gives the app's own background threads wall-clock time; the looper clock
        // then moves 100 ms and runs whatever has fallen due.
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            // Activities the app started are launched in order, and each one pauses the current
            // head.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                launch(intent);
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    // A service is created only on its first start; later starts reuse the
                    // existing instance.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                // The start id passed is the tick index i.
                services.get(name).withIntent(intent).startCommand(0, i);
            }
            // A stop for a service that is not running is ignored.
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                }
            }
            // The loop walks a copy of the keys because it removes entries while iterating.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                }
            }
            // At most one finishing activity is popped per tick, and the one beneath it is
            // restarted and resumed.
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty()) {
                    activities.peek().restart().resume();
                }
            }
        }
    }

    void launch(Intent intent) throws Exception {
        // Implicit intents and intents for other packages are only printed, never started.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("opens the system screen " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData()));
            return;
        }
        if (!activities.isEmpty()) {
            // The old head is stopped but kept, so back returns to it with its state.
            activities.peek().pause().stop();
        }
        activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
    }

    /** The window on top: the last dialog still showing, or the front activity's. */
    View screen() {
        // Only the newest dialog is checked: an older dialog still showing beneath a dismissed
        // newer one is never picked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activities.peek().get().getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first view whose id name or exact text matches. Buttons
     * are TextViews, so "tap:OK" finds a button labelled OK; it returns null when nothing matches.
     */
    View find(View view, String name) {
        if (id(view).equals(name)
                || view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One status line: Wi-Fi enabled, the default Bluetooth adapter's state, and the global
     * auto-sync flag.
     */
    String radios() {
        return "Wi-Fi " + app.getSystemService(WifiManager.class).isWifiEnabled() + ", Bluetooth " + BluetoothAdapter.getDefaultAdapter().isEnabled()
                + ", auto-sync " + ContentResolver.getMasterSyncAutomatically();
    }

    void print() throws Exception {
        // top is null once every activity has finished.
        Activity top = activities.isEmpty() ? null : activities.peek().get();
        System.out.println(top == null ? "== the app closed" : "== " + top.getClass().getSimpleName());
        if (top != null) {
            show(top.getWindow().getDecorView(), "");
        }
        // Every dialog ever shown that is still showing, not just the newest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                show(dialog.getWindow().getDecorView(), "");
            }
        }
        // Every toast shown during the session, in order, even ones that would already have
        // vanished.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // a toast of Toast.makeText has no view on this Android, only its text
            System.out.println("== toast" + (toast.getView() == null ? " " + ReflectionHelpers.getField(shadowOf(toast), "text") : ""));
            show(toast.getView(), "");
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("== notification: " + n.tickerText + " " + n.extras.get(Notification.EXTRA_TITLE)
                    + " " + n.extras.get(Notification.EXTRA_TEXT)
                    + (n.contentView == null ? "" : " layout " + app.getResources().getResourceEntryName(n.contentView.getLayoutId()))
                    + (n.contentIntent == null ? "" : " opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName()));
        }
        // Players that were created but never started are skipped.
        for (ShadowMediaPlayer player : players) {
            if (Device.played(player)) {
                System.out.println("== tone " + app.getResources().getResourceEntryName(player.getSourceResId()));
            }
        }
        System.out.println("== running services " + services.keySet() + ", " + radios());
        // No screenshot is taken when the app has closed.
        if (top == null) {
            return;
        }
        View screen = top.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // the first frame lets the pager finish its scroll, as the phone's next frames would
        screen.draw(canvas);
        // The second draw captures the settled frame.
        screen.draw(canvas);
        View dialog = screen();
        if (dialog != screen) {
            // Dims the activity with translucent black, as a dialog's scrim does, before drawing
            // the dialog on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 320-pixel-wide screen and a 280-pixel dialog give an offset of
            // 20.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    /** Prints each shown text, and each image by its drawable's resource name. */
    void show(View view, String indent) {
        // An invisible or gone view hides its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Indentation deepens only below views with an id, so anonymous containers add no levels.
        String id = id(view).isEmpty() ? "" : id(view) + ": ";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Checked switches and check boxes get a "[x] " prefix.
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            System.out.println(indent + id + (checked ? "[x] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println(indent + id + name(((ImageView) view).getDrawable()) + " " + name(view.getBackground()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            show(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
        }
    }

    /** The view's id name, or "" for none or a generated id. */
    String id(View view) {
        // View.NO_ID (-1) and ids from View.generateViewId fall below 0x01000000, while resource
        // ids carry a package byte above it.
        return view.getId() < 0x01000000 ? "" : app.getResources().getResourceEntryName(view.getId());
    }

    String name(Drawable drawable) {
        // A null drawable, or one not inflated from a resource, has no positive id and gives "".
        int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return res > 0 ? app.getResources().getResourceEntryName(res) : "";
    }
}
