package com.stericson.RootTools;

import android.util.Log;

/**
 * Small replacement for RootTools (not served by a registry here): only the member the app calls,
 * log(String), which writes the message to the Android log.
 */
public final class RootTools {
    private RootTools() {
    }

    public static void log(String msg) {
        Log.d("RootTools", msg);
    }
}
