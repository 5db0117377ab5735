/*
 * Follows a driver to the home screen in two cases where location permission is missing. The first
 * test starts MainActivity signed out and without location, then follows the intents it starts,
 * first to the disclosure and then to the login. It answers the location request by calling the
 * disclosure's result method directly, waits for the maps to appear in the files folder and signs
 * in. The second test signs in on LoginActivity straight away with a pending booking id: it
 * accepts the notice, grants location and signs in again.
 */
package com.lorvitro.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DriverLoginTest {

    /** Launch without location goes to the disclosure; accept there asks for location and, once granted, opens the login,
     * which fetches the maps into the files folder; the user name signs in as its own password and Home opens. */
    @Test
    public void launchDisclosureLoginThenHome() {
        TestServer.newProcess();
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Everything except fine and coarse location is granted, so the launch has to pass through
        // the disclosure.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        // Marks the driver as signed out before the launch.
        app.getSharedPreferences("LoginPref", 0).edit().putBoolean("isLoggedIn", false).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Clears what MainActivity started, so that later reads see only intents started
        // afterwards.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(ProminentDisclosure.class.getName(), next.getComponent().getClassName());

        ProminentDisclosure disclosure = Robolectric.buildActivity(ProminentDisclosure.class, next).setup().get();
        disclosure.findViewById(R.id.accept_location).performClick();
        String[] asked = shadowOf(disclosure).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(app).grantPermissions(asked);
        // Android's answer is simulated in two steps: first the application is granted the
        // permissions, so any check made inside the handler passes, then the handler is called
        // with request code 34 and a single grant.
        disclosure.onRequestPermissionsResult(34, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        next = shadowOf(disclosure).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(disclosure).clearNextStartedActivities(); // the permission prompt

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // In this flow the maps go under the app's files folder, not the public downloads folder
        // that TestServer.signIn waits on.
        File map = new File(app.getFilesDir(), "graphhopper/maps/Rocab_Map-gh/palestine.map");
        TestServer.await(map::exists);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the "unzipping" notice goes
        ((EditText) login.findViewById(R.id.etusername)).setText("ahmad");
        ((EditText) login.findViewById(R.id.ImeiNumber)).setText("356938035643809");
        login.findViewById(R.id.signbtn).performClick();
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // 17 is the driver id that the test server answers for ahmad, stored on sign-in together
        // with isLoggedIn.
        assertEquals("17", app.getSharedPreferences("LoginPref", 0).getString("DriverOID", ""));
        assertTrue(app.getSharedPreferences("LoginPref", 0).getBoolean("isLoggedIn", false));
    }

    /** A first sign-in without location asks for it (after the notice); once granted, the driver signs in although a
     * booking id is pending. */
    @Test
    public void signInAsksForLocationFirstAndSignsInWithABookingPending() {
        TestServer.newProcess();
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // A static field, so the finally block restores it even when an assertion fails, keeping
        // it out of later tests.
        HomeActivity.pendingBookingId = "5";
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etusername)).setText("ahmad");
            ((EditText) login.findViewById(R.id.ImeiNumber)).setText("356938035643809");
            login.findViewById(R.id.signbtn).performClick();
            // OK on the notice dialog makes the login request location, which the next line
            // checks.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
            // Fine and background location are granted before the second tap, so that sign-in can
            // go ahead.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            shadowOf(login).clearNextStartedActivities(); // the permission prompts
            login.findViewById(R.id.signbtn).performClick();
            TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            HomeActivity.pendingBookingId = "";
        }
    }
}
