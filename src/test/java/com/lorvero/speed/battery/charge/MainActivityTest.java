/*
 * Checks MainActivity under Robolectric: its pager holds the Battery and Charging tabs, and the
 * settings item opens Setting. A first back press only warns with a toast and a second one
 * finishes the activity. Its battery receiver is unregistered as the activity leaves the screen.
 * Each test builds its own activity.
 */
package com.lorvero.speed.battery.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheBatteryAndChargingTabs() {
        // The battery state is sent before start, so the sticky broadcast is waiting when the
        // activity registers its receiver.
        Device.battery(45, 0, 3);
        MainActivity activity = Device.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(activity.adapter.getItem(0) instanceof Battery);
        assertTrue(activity.adapter.getItem(1) instanceof Charging);
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tabs);
        assertEquals("Battery", ((TextView) tabs.getChildAt(0)).getText());
        // Clicking the second tab header moves the pager to index 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void settingsItemOpensSettingAndBackTwiceExits() {
        MainActivity activity = Device.start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The start of Setting is only recorded by Robolectric, so MainActivity stays on top for
        // the back presses.
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No time passes between the two presses, so the second falls within the exit window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryReceiversGoWithTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        controller.pause();
        // After pause alone the receiver must already be gone, not just after destroy.
        assertFalse(shadowOf(Device.app()).getReceiversForIntent(battery).contains(controller.get().batteryInfoReceiver));
        controller.stop().destroy();
        // After destroy, no receiver at all is left for the battery action.
        assertFalse(shadowOf(Device.app()).hasReceiverForIntent(battery));
    }
}
