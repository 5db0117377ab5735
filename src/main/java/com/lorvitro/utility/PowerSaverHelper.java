package com.lorvitro.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Whether the system's battery optimisation may stop the app in the background, and the intent
 * that asks the driver to exempt it (it needs the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission).
 */
public class PowerSaverHelper {

    public enum WhiteListedInBatteryOptimizations {
        WHITE_LISTED, NOT_WHITE_LISTED, ERROR_GETTING_STATE, IRRELEVANT_OLD_ANDROID_API
    }

    public static WhiteListedInBatteryOptimizations getIfAppIsWhiteListedFromBatteryOptimizations(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return WhiteListedInBatteryOptimizations.IRRELEVANT_OLD_ANDROID_API;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null)
            return WhiteListedInBatteryOptimizations.ERROR_GETTING_STATE;
        return pm.isIgnoringBatteryOptimizations(packageName)
                ? WhiteListedInBatteryOptimizations.WHITE_LISTED
                : WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED;
    }

    /**
     * The request to exempt the app when it is not exempt; when it is, the list of exemptions if
     * alsoWhenWhiteListed, else null. Null too where the system has no such optimisation.
     */
    public static Intent prepareIntentForWhiteListingOfBatteryOptimization(Context context, String packageName, boolean alsoWhenWhiteListed) {
        switch (getIfAppIsWhiteListedFromBatteryOptimizations(context, packageName)) {
            case NOT_WHITE_LISTED:
                return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + packageName));
            case WHITE_LISTED:
                return alsoWhenWhiteListed ? new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) : null;
            default:
                return null;
        }
    }
}
