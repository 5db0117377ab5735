/*
 * Holds location values in static fields shared app-wide; updateLocation only replaces
 * lastKnownLocation.
 */
package com.lorvitro.Helper;

import android.location.Location;

public class LocationHelper {

    public static Location lastKnownLocation;
    public static String previousLocationWaitingTime;
    public static Location prevLocation;

    public static void updateLocation(Location loc)
    {
        lastKnownLocation=loc;
    }

}
