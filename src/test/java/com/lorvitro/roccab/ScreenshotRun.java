/*
 * Runs under Robolectric with native graphics. It builds the activity named by the
 * "screen.activity" system property and follows up to five activities that each screen starts in
 * turn. It then prints every visible non-empty text and draws the last screen's decor view to a
 * PNG under target. The granted permissions and the overlay setting let the launcher pass its
 * permission requests.
 */
package com.lorvitro.roccab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/** Started by {@link ScreenMain}: the host's part of a start, then what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotRun {
    @Test
    public void start() throws Exception {
        // the permissions a first-time user grants when the launcher asks for them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // The activity class name comes from a system property set before JUnit runs this class.
        Class<?> launched = Class.forName(System.getProperty("screen.activity"));
        Activity activity = Robolectric.buildActivity(launched.asSubclass(Activity.class)).setup().get();
        // follow where it routes, as Android starts each activity that the last one asked for
        for (int i = 0; i < 5; i++) {
            // The loop makes at most five hops and stops when nothing was started or the intent
            // has no explicit component to build.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out view still gets a 1
        // by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the final screen's class, so a later run ending on the same screen
        // overwrites the file.
        String file = "target/screen-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
