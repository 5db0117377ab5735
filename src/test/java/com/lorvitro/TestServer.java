package com.lorvitro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.rocab.LoginActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.TCPClient;
import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import stubserver.StubServer;

/**
 * The stand-in server that the tests run against, on the loopback address that the build gave them (roccab.server),
 * and the steps a driver takes to get to the home screen.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            String url = System.getProperty("roccab.server");
            server = StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }

    /** Runs the main looper until the condition holds (replies and background tasks come back through it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A new process: AppContext forgets the preferences it cached and the grants it saw (Robolectric gives each test
     * a new application but keeps static fields, so the cache would still hold an earlier test's preferences), and
     * the earlier tests' broadcast receivers and observers are gone; the stand-in server is back at its seed.
     */
    public static void newProcess() {
        get().reset();
        AppContext.hasReadPermission = false;
        AppContext.hasWritePermission = false;
        try {
            for (String name : new String[]{"tariffPref", "loginPref", "configuration", "gpsPref", "gpsEditor", "rememberMe"}) {
                Field f = AppContext.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocationObserver.getInstance().deleteObservers();
        TCPClient.booleanWaitingRespose = false;
        LocationUpdatesService.lastKnownLocation = null;
        LocationHelper.lastKnownLocation = null;
        LocationUpdatesService.isInOfficeRegion = false;
        HomeActivity.isInTrip = false;
        HomeActivity.isTripFromWebAccepted = false;
        AppContext.isRouting = false;
        AppContext.end = null;
    }

    /** What a first-time user grants: phone state, storage, overlay and location. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The user answers the permission prompt that the activity asked for last, as Android hands the answer back. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * A seeded driver (seed.json) signs in on LoginActivity, with Palestine chosen and its maps downloaded there, and
     * HomeActivity opens as the app starts it, bound to its location service, which it has started.
     */
    public static ActivityController<HomeActivity> signIn(String user, String imei) {
        newProcess();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("TariffPref", 0).edit().putString("country", "palestine.zip")
                .putString("countryMapName", "palestine.map").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        File maps = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "graphhopper/maps/Rocab_Map-gh/palestine.map");
        await(() -> maps.exists());
        ((EditText) login.findViewById(R.id.etusername)).setText(user);
        ((EditText) login.findViewById(R.id.etpassword)).setText(user);   // seed.json's passwords are the user names
        ((EditText) login.findViewById(R.id.ImeiNumber)).setText(imei);
        login.findViewById(R.id.signbtn).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).create();
        // the service is created by HomeActivity's bind in onStart, with HomeActivity as the current activity
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                service.get().onBind(home));
        controller.start().postCreate(null).resume().visible();
        // once bound, the service starts itself (requestLocationUpdates): the host delivers that start
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) service.withIntent(started).startCommand(0, 1);
        return controller;
    }
}
