/*
 * Tests LoginActivity under Robolectric against the TestServer. Before each test the server is
 * reset and permissions granted. Each test then stores a country in TariffPref before it builds
 * the activity. The map tests check what lands under the public Downloads directory: the map
 * download and unpacking, and the cleanup after a failed download. The sign-in tests fill the
 * three fields, click the sign-in button and check the result. On success they check the stored
 * LoginPref, configuration and GPSPref values and the local driver table. On refusal they check
 * the toast text.
 */
package com.lorvitro.rocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import com.graphhopper.GraphHopper;
import com.lorvitro.TestServer;
import com.lorvitro.models.Driver;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.DataBaseHelper;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private File downloads;

    @Before
    public void newProcess() {
        TestServer.get();
        TestServer.newProcess();
        TestServer.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        // Public Downloads directory; the map tests look for the zip and the unpacked graphhopper
        // folder here.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private LoginActivity open(String country) {
        // commit writes synchronously, so the country is already stored when setup() runs the
        // activity's create, start and resume below.
        app.getSharedPreferences("TariffPref", 0).edit().putString("country", country).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The graph and the tile file open from where AppContext loads them (Downloads/graphhopper/maps/Rocab_Map-gh). */
    private static boolean mapsLoad(File dir, String mapName) {
        // Any RuntimeException while loading counts as not loaded, so the condition can be polled
        // while the files are still incomplete.
        try {
            MapFileTileSource tiles = new MapFileTileSource();
            tiles.setMapFile(new File(dir, mapName).getPath());
            // The && short-circuits: the tile file is opened only after the routing graph has
            // loaded from the same directory.
            return new GraphHopper().forMobile().load(dir.getPath()) && tiles.open().isSuccess();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void theChosenCountrysMapsAreDownloadedAndUnpackedWhereTheAppLoadsThem() {
        open("jordan.zip");
        TestServer.await(() -> mapsLoad(new File(downloads, "graphhopper/maps/Rocab_Map-gh"), "jordan.map"));
        // the "unzipping" notice goes once the maps are unpacked, and the screen is free for signing in
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDownloadCleansUpAndShowsTheDownloadButtonAgain() {
        // With this country value the download fails. The test then expects the download button
        // visible again, with neither the zip nor the graphhopper folder left behind.
        LoginActivity login = open("atlantis.zip");
        View button = login.findViewById(R.id.download_maps);
        TestServer.await(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(new File(downloads, "graphhopper.zip").exists());
        assertFalse(new File(downloads, "graphhopper").exists());
    }

    /**
     * The three fields are set before the click, so the click handler reads these values.
     */
    private static void signIn(LoginActivity login, String user, String password, String imei) {
        ((EditText) login.findViewById(R.id.etusername)).setText(user);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        ((EditText) login.findViewById(R.id.ImeiNumber)).setText(imei);
        login.findViewById(R.id.signbtn).performClick();
    }

    @Test
    public void aDriverSignsInAndTheReplyIsStoredBeforeHomeOpens() {
        // The maps folder is created before the activity is built, so it already exists when the
        // activity starts.
        new File(downloads, "graphhopper/maps").mkdirs();
        LoginActivity login = open("palestine.zip");
        signIn(login, "ahmad", "ahmad", "356938035643809");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences loginPref = app.getSharedPreferences("LoginPref", 0);
        assertTrue(loginPref.getBoolean("isLoggedIn", false));
        assertEquals("17", loginPref.getString("DriverOID", ""));
        assertEquals(TestServer.get().driver(17).token, loginPref.getString("TokenID", ""));
        // Alternating region ids and names joined by "~": ids 5, 7 and 9, each followed by its
        // name.
        assertEquals("5~رام الله~7~البيرة~9~بيتونيا", loginPref.getString("companyRegions", ""));
        SharedPreferences configuration = app.getSharedPreferences("configuration", 0);
        assertEquals("ILS", configuration.getString("currencyCode", ""));
        assertEquals(10000, configuration.getInt("NormalRefreshTime", 0));
        // The IMEI typed at sign-in is what ends up stored in GPSPref.
        assertEquals("356938035643809", app.getSharedPreferences("GPSPref", 0).getString("DeviceImeiNo", ""));
        List<Driver> drivers = new DataBaseHelper(app).getDriversList();
        assertEquals(1, drivers.size());
        assertEquals("أحمد علي", drivers.get(0).getName());
    }

    @Test
    public void aRefusedSignInShowsItsReasonAndStays() {
        new File(downloads, "graphhopper/maps").mkdirs();
        LoginActivity login = open("palestine.zip");
        // Empty user name and password are refused on the device: the field error is asserted
        // right after the click, with no wait for the server.
        signIn(login, "", "", "356938035643809");
        assertEquals("Username required!", ((EditText) login.findViewById(R.id.etusername)).getError().toString());

        // Each pair is a user name, also used as the password, and the toast text expected for it.
        String[][] refusals = {
                {"nobody", "اسم المستخدم او كلمة المرور غير صحيحة"},
                {"omar", "معلومات الدخول غير صحيحة"},
                {"ahmad", "رقم الجهاز غير مسجل يرجى مراجعة الشركة او الشخص المسؤول"}};
        for (String[] refusal : refusals) {
            // The count is taken before each attempt, so the wait ends on this attempt's toast and
            // not an earlier one.
            int toasts = ShadowToast.shownToastCount();
            // "omar" signs in with an IMEI of its own. The other two use "111", so "ahmad" with
            // the right password is refused for the device number.
            signIn(login, refusal[0], refusal[0], refusal[0].equals("omar") ? "356938035643812" : "111");
            TestServer.await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(app.getSharedPreferences("LoginPref", 0).getBoolean("isLoggedIn", false));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        new File(downloads, "graphhopper/maps").mkdirs();
        LoginActivity login = open("palestine.zip");
        signIn(login, "ahmad", "wrong", "356938035643809");
        TestServer.await(() -> ShadowToast.shownToastCount() > 0);
        // Same text as the "nobody" case above: an unknown user and a wrong password get one
        // message.
        assertEquals("اسم المستخدم او كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
