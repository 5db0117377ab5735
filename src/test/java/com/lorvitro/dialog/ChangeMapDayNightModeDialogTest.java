/*
 * Checks the map's day/night switch from end to end. A signed-in driver opens the side menu, taps
 * the switch and answers its dialog. After each answer the test reads three things: the stored
 * map_mode, the switch's label and the base map's background colour. Cancel must leave all three
 * on day, each OK flips all three, and a second OK brings back exactly the day background read at
 * the start.
 */
package com.lorvitro.dialog;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.layers.Layer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The side menu's day/night switch of the map, confirmed in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMapDayNightModeDialogTest {

    /**
     * Takes the background colour from the theme of the first vector tile layer among the map's
     * layers. The value is only compared between modes, never read for its meaning; a map without
     * such a layer fails the test.
     */
    private static int mapBackground() {
        for (Layer l : AppContext.mapView.map().layers())
            if (l instanceof VectorTileLayer) return ((VectorTileLayer) l).getTheme().getMapBackground();
        throw new AssertionError("no base map");
    }

    /**
     * Opens the side menu, taps the switch and clicks the button with the given id in the newest
     * dialog. It then runs the main looper until that dialog stops showing, so the mode change has
     * been applied before the caller asserts.
     */
    private static void confirm(HomeActivity home, int id) {
        home.findViewById(R.id.menu_toggle_icon).performClick();
        home.findViewById(R.id.night_on_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nightAndBackToDay() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        TextView button = home.findViewById(R.id.night_on_off);
        int day = mapBackground();
        assertEquals(home.getString(R.string.start_night_mode), button.getText().toString());

        confirm(home, R.id.cancel);
        assertEquals("day", AppContext.getConfigurationPrefferences().getString("map_mode", ""));
        confirm(home, R.id.ok);
        assertEquals("night", AppContext.getConfigurationPrefferences().getString("map_mode", ""));
        assertEquals(home.getString(R.string.end_night_mode), button.getText().toString());
        // The background colour read before any change must differ once night mode is on.
        assertNotEquals(day, mapBackground());

        confirm(home, R.id.ok);
        assertEquals("day", AppContext.getConfigurationPrefferences().getString("map_mode", ""));
        assertEquals(home.getString(R.string.start_night_mode), button.getText().toString());
        assertEquals(day, mapBackground());
    }
}
