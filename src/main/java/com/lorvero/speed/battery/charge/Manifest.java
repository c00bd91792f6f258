/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant string.
 */
package com.lorvero.speed.battery.charge;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.lorvero.speed.battery.charge.permission.C2D_MESSAGE";
    }
}
