/*
 * Bridges Dart calls on one method channel to this activity: "launch" starts this activity again
 * and replies with the string "true", and any other method name replies with 0.
 */
package com.lorvitro.roccab;

import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    /**
     * The Dart side must open a channel with this exact name, or its calls never reach the handler
     * below.
     */
    private final String batteryChannel = "samples.flutter.io/battery";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.batteryChannel)
                .setMethodCallHandler((call, result) -> {
                    if ("launch".equals(call.method)) {
                        // launchApp returns true whenever startActivity returns without throwing.
                        if (!launchApp()) {
                            result.error("UNAVAILABLE", "Cannot launch app.", null);
                            return;
                        }
                        result.success("true");
                    } else {
                        // Any method name other than "launch" gets a success reply with the
                        // integer 0.
                        result.success(0);
                    }
                });
    }

    private boolean launchApp() {
        Intent launchIntent = new Intent(this, MainActivity.class);
        startActivity(launchIntent);
        return true;
    }
}
