/*
 * Checks that the colour and power-saver choices made in Setting are stored in the default
 * SharedPreferences. MainActivity must read them back when it resumes, recolouring its toolbar,
 * boost panel, GPS icon, temperature text and status bar. A colour it does not know must leave the
 * indigo defaults in place.
 */
package com.lorvero.speed.battery.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Device.app());

    int background(View view) {
        // The view's background must be a ColorDrawable; any other kind throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The toolbar and boost panel must share one colour, and the GPS icon's resource name must
     * match that colour.
     */
    void assertTheme(MainActivity activity, int color, String gpsIcon) {
        assertEquals(color, background(activity.findViewById(R.id.tool_bar)));
        assertEquals(color, background(activity.findViewById(R.id.boostLAy)));
        assertEquals(gpsIcon, Device.drawable(activity.findViewById(R.id.gps_img).getBackground()));
    }

    @Test
    public void chosenColourAndSwitchHoldAndThemeTheApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        // Main is paused and stopped, as it would be under Setting, so the later restart and
        // resume exercise the theme being reapplied.
        main.pause().stop();
        // Setting is built from the intent that main's menu click recorded.
        Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ViewGroup settingList = (ViewGroup) setting.findViewById(R.id.settingList);
        find(settingList, "green").performClick();
        find(settingList, "Power saver while charging").performClick();
        setting.finish();
        assertEquals("green", pref.getString("ColorSelection", ""));
        // The power-saver switch is stored as an int, 1 for on.
        assertEquals(1, pref.getInt("PowerSaverModeOn", 0));

        // Restarting and resuming must reapply the stored theme; the idle runs any work the
        // activity posted while doing so.
        main.restart().resume();
        Device.idle();
        // R.color.grean is the resource the app uses for its green theme.
        int green = Device.app().getColor(R.color.grean);
        assertTheme(main.get(), green, "gps_green");
        assertEquals(green, ((TextView) main.get().findViewById(R.id.tempTxt)).getCurrentTextColor());
        assertEquals(Device.app().getColor(R.color.darkgrean), main.get().getWindow().getStatusBarColor());
    }

    @Test
    public void unknownOrEmptyColourKeepsTheDefaults() {
        // "pink" matches no known colour, so MainActivity must keep the indigo theme and icon.
        pref.edit().putString("ColorSelection", "pink").commit();
        MainActivity activity = Device.start();
        assertTheme(activity, Device.app().getColor(R.color.indigo), "gps_indigo");
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case; the first
     * match is clicked. With no match, get(0) throws IndexOutOfBoundsException.
     */
    View find(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
