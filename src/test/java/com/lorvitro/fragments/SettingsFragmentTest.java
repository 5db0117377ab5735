/*
 * Opens the settings screen, flips its four switches, picks a new profile photo from the album and
 * saves. It then checks the stored configuration, the map theme, the requested screen orientation
 * and the photo that reached the server. mapBackground tells the themes apart by comparing the
 * base map's background colour before and after saving. The photo path is simulated: the
 * ACTION_PICK intent is caught, in-memory PNG bytes are registered for a content URI, and that URI
 * comes back as the activity result.
 */
package com.lorvitro.fragments;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Switch;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.layers.Layer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/** The settings screen of a signed-in driver (ahmad, 17), opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** The background colour of the map's current theme (day and night themes differ in it). */
    static int mapBackground() {
        // The first VectorTileLayer found is taken as the base map; if there is none, the
        // assertion error ends the test.
        for (Layer l : AppContext.mapView.map().layers())
            if (l instanceof VectorTileLayer) return ((VectorTileLayer) l).getTheme().getMapBackground();
        throw new AssertionError("no base map");
    }

    @Test
    public void switchesAreSavedAndAppliedAndANewPhotoIsSent() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        StubServer.Driver ahmad = TestServer.get().driver(17);
        // Clearing the server's photo lets the later wait detect a new upload.
        ahmad.photo = null;
        // The background is read before any change, so the theme switch can be detected.
        int day = mapBackground();
        home.findViewById(R.id.menu_toggle_icon).performClick();
        home.findViewById(R.id.settings).performClick();
        await(() -> home.findViewById(R.id.night_mode) != null);
        assertEquals("أحمد علي", ((TextView) home.findViewById(R.id.driver_name)).getText().toString());
        assertEquals("12-345-67", ((TextView) home.findViewById(R.id.car_number)).getText().toString());

        ((Switch) home.findViewById(R.id.night_mode)).setChecked(true);
        ((Switch) home.findViewById(R.id.show_over_apps)).setChecked(false);
        ((Switch) home.findViewById(R.id.layout_orientation)).setChecked(false);
        ((Switch) home.findViewById(R.id.animate_map)).setChecked(true);

        // a photo from the album
        home.findViewById(R.id.img_driverId).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Started activities are drained until one with ACTION_PICK shows up; others are skipped.
        Intent[] pick = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_PICK.equals(next.intent.getAction())) pick[0] = next.intent;
            return pick[0] != null;
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 40 bitmap encoded as PNG makes a valid image to hand back.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery/photo/7");
        // The content resolver will return these bytes when the app opens the URI.
        shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivered as if the album had returned the photo for the pick request.
        shadowOf(home).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(photo));

        home.findViewById(R.id.save).performClick();
        SharedPreferences config = AppContext.getConfigurationPrefferences();
        // The saved values follow the switches: night checked gives "night", show_over_apps
        // unchecked gives "no", layout_orientation unchecked gives "landscape", and animate_map
        // checked stores false.
        assertEquals("night", config.getString("map_mode", ""));
        assertEquals("no", config.getString("over_apps", ""));
        assertEquals("landscape", config.getString("orientation", ""));
        assertFalse(config.getBoolean("animate_map", true));
        assertNotEquals(day, mapBackground());
        // Saving applies the orientation to the activity as well as storing it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());

        await(() -> ahmad.photo != null);
        // The stored PROFILE_PIC must match what the server received.
        await(() -> ahmad.photo.equals(AppContext.getLoginPreferences().getString("PROFILE_PIC", "")));
        // Waits for the home screen to return after saving.
        await(() -> home.findViewById(R.id.menu_toggle_icon) != null);
    }
}
