package com.lorvitro.utility;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import com.lorvitro.roccab.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Helpers of the location service: whether updates are requested (kept in the default
 * preferences, so it survives the service) and the texts of its notification.
 */
public class Utils {

    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * "(lat, lng)", or "Unknown location" before the first fix.
     */
    public static String getLocationText(Location location) {
        return location == null ? "Unknown location" :
                "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }

    public static String getLocationTitle(Context context) {
        return context.getString(R.string.app_name) + ": " + DateFormat.getDateTimeInstance().format(new Date());
    }
}
