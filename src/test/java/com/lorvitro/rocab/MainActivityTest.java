/*
 * Tests where MainActivity routes on launch. The route depends on the granted permissions, the
 * overlay setting, the stored country, and the LoginPref and configuration values. Each launch
 * builds a fresh activity, asserts it finishes, and returns the intent it started. A test can
 * therefore change the stored state and launch again. Two tests drive the permission requests one
 * answer at a time: phone state, then storage, then the overlay settings screen.
 */
package com.lorvitro.rocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import com.lorvitro.TestServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        TestServer.newProcess();
    }

    /**
     * Builds a new MainActivity on every call, so it sees whatever state the test set since the
     * last launch.
     */
    private static Intent launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent started) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstStartGoesToCountryThenWithCountryAndLocationToLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // Phone state and storage granted, overlays allowed, no country stored: the route is the
        // country screen.
        assertOpens(CountryActivity.class, launch());

        app.getSharedPreferences("TariffPref", 0).edit().putString("country", "palestine.zip").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertOpens(LoginActivity.class, launch());
    }

    @Test
    public void savedStateRoutesToDisclosureOrToHome() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        app.getSharedPreferences("TariffPref", 0).edit().putString("country", "palestine.zip").putLong("BookIdToCancel", 9).commit();
        // A country is stored but fine location is not granted, so the disclosure screen comes
        // first.
        assertOpens(ProminentDisclosure.class, launch());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("configuration", 0).edit().putString("currencyCode", "ILS").commit();
        app.getSharedPreferences("LoginPref", 0).edit().putBoolean("isLoggedIn", true).commit();
        Intent home = launch();
        assertOpens(HomeActivity.class, home);
        // The default of -1 makes a missing extra fail here instead of reading as 0.
        assertEquals(0.0, home.getDoubleExtra("avilEmptyKm", -1), 0);
        // The stored 9 is reset to 0 on the way to the home screen.
        assertEquals(0, app.getSharedPreferences("TariffPref", 0).getLong("BookIdToCancel", -1));
        assertTrue(app.getSharedPreferences("LoginPref", 0).getBoolean("isHome", false));
    }

    @Test
    public void permissionChainAsksOneByOneAndGoesOnAfterTheOverlayScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first permission is requested at this point; the next one follows each answer.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        TestServer.answerPermissions(main, true);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        TestServer.answerPermissions(main, true);
        // Once both permissions are answered, the overlay settings screen is started for a result.
        IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED, but overlays are now allowed, and the launch goes on to
        // the country screen.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertOpens(CountryActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgainAndTheLaunchGoesOn() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request is denied. No further request follows, and the route goes straight to
        // the country screen because overlays are allowed.
        TestServer.answerPermissions(main, false);
        assertOpens(CountryActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
