/*
 * Tests the MethodChannel handler in the Flutter MainActivity on "samples.flutter.io/battery".
 * Calls are sent through the engine's binary messenger with a Result that records each answer in
 * order. An error records its code, so it would show up in the list.
 */
package com.lorvitro.roccab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The Dart side's "launch" starts the shell again and is answered "true"; any other call is answered 0. */
    @Test
    public void launchStartsTheShellAgainOtherCallsAnswerZero() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                answers.add(answer);
            }

            @Override
            public void error(String code, String message, Object details) {
                // The error code goes into the same list, so any error breaks the expected
                // answers.
                answers.add(code);
            }
        };
        assertTrue(dart.send("samples.flutter.io/battery", new MethodCall("launch"), result));
        // "launch" starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dart.send("samples.flutter.io/battery", new MethodCall("getBatteryLevel"), result);
        // In call order: "launch" answers the string "true", and "getBatteryLevel" answers 0.
        assertEquals(List.of("true", 0), answers);
    }
}
