package com.lorvero.speed.battery.charge;

/**
 * Flags set by the charge-connect receiver and read by MainActivity.
 */
public class Splash {
    /**
     * These are process-wide statics, so they are lost if the process dies. forFastChargingDialog
     * is 1 while the charging dialog should show.
     */
    public static int stateCheck, forFastChargingDialog;
}
