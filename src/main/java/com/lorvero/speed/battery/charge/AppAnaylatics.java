/*
 * Loads the Roboto Light font from the app's assets once, at process start, into a static field
 * that views can share. BatteryTest checks that the time-left label uses this same instance.
 */
package com.lorvero.speed.battery.charge;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application; loads the shared light typeface.
 */
public class AppAnaylatics extends Application {
    public static Typeface RobotoLight;

    @Override
    public void onCreate() {
        super.onCreate();
        RobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
    }
}
