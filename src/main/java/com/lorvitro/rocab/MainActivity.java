/*
 * Launch screen that gathers runtime permissions one at a time and then routes to the next screen
 * based on saved preferences. onCreate opens the preference files and builds a runnable that calls
 * call(). checkAllPermissions then requests phone state, storage and overlay in turn. It is
 * re-entered from onRequestPermissionsResult and onActivityResult until the chain ends or a
 * permission is denied. call() picks exactly one destination (country selection, location
 * disclosure, login or home), starts it as a new task and finishes this activity, so the launch
 * screen does not stay behind it.
 */
package com.lorvitro.rocab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.InsertGPSData;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * The editors are kept from onCreate so call() can write the home flag and reset the booking
     * id without reopening the preferences.
     */
    private SharedPreferences.Editor loginEditor, gpsDialogEditor, tariffPrefEditor;
    private SharedPreferences loginPref, gpsDialogPref, tariffPref;
    /**
     * Read once in onCreate, so call() acts on the login state as it was when this activity was
     * created.
     */
    private boolean isLoggedIn;
    private File mapsFolder;
    private String dateStr;
    private InsertGPSData data;
    /**
     * runnable is the single way into call(); the end of the permission chain and the denial path
     * both run it.
     */
    public Handler handler;
    public Runnable runnable;

    /**
     * Request code passed with the location request; onRequestPermissionsResult here does not
     * compare request codes, so every result takes the same path.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Marks the return from the system overlay settings screen in onActivityResult.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // A grant goes on with the chain: after a phone-state grant it asks for storage next. A
        // denial is not asked again (with "don't ask again" it came straight back, without end):
        // routing goes on, and the screens after it ask for storage and overlay themselves.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            checkAllPermissions();
        else
            runnable.run();
    }

    /**
     * Only one permission is requested per call, in a fixed order: phone state, then storage, then
     * overlay. Each granted permission calls this again, so the chain moves forward one step each
     * time. The runnable runs once all three are granted, or after a denial.
     */
    private void checkAllPermissions() {
        if (!AppContext.checkPhoneStatePermission())
            AppContext.requestPhoneStatePermission();
        else if (!AppContext.checkWriteExternalStoragePermission())
            AppContext.requestExternalStoragePermission();
        else if (checkOverlayPermission())
            runnable.run();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The AppContext helpers used below take no activity argument, so the current activity is
        // set before any of them is called.
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();
        // These two window flags let this screen show over the lock screen and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.main);
        loginPref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        loginEditor = loginPref.edit();

        gpsDialogPref = getSharedPreferences("GPSAlert", Context.MODE_PRIVATE);
        gpsDialogEditor = gpsDialogPref.edit();
        // Commits the editor before any change has been put into it, so nothing is written here.
        gpsDialogEditor.commit();

        isLoggedIn = loginPref.getBoolean("isLoggedIn", false);
        data = new InsertGPSData();

        tariffPref = getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
        tariffPrefEditor = tariffPref.edit();

        handler = new android.os.Handler();

        // Wrapped in a Runnable so the same routing can start from the end of the permission chain
        // and from a denial.
        runnable = new Runnable() {
            public void run() {
                call();
            }
        };

        // Starts the permission chain; routing happens only when that chain runs the runnable,
        // never straight from onCreate.
        checkAllPermissions();
    }

    private void call() {

        // Order matters: a country must be set first, and location is checked before the currency
        // code so the disclosure screen comes before login. The empty-string default makes a
        // missing key count as not set.
        if (AppContext.getTariffPreferences().getString("country", "").equals("")) {
            Intent i = new Intent(getApplicationContext(), CountryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else if (!checkLocationPermissions()) {
            Intent i = new Intent(getApplicationContext(), ProminentDisclosure.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else if (AppContext.getConfigurationPrefferences().getString("currencyCode", "").equals("")) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            // Check if user is already logged in or not
            if (isLoggedIn) {
                // Marks that the home screen is being entered, before it starts.
                loginEditor.putBoolean("isHome", true);
                loginEditor.commit();

                // Records driver status 1 with the current timestamp before home opens.
                dateStr = AppContext.getDateTime();
                data.putDriverStatus(getApplicationContext(), dateStr, 1, "x");


                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                i.putExtra("avilEmptyKm", ConstValues.STARTING_KM);
                // Writes 0 to clear any stored booking to cancel before home starts.
                tariffPrefEditor.putLong("BookIdToCancel", 0);
                tariffPrefEditor.commit();

                // Starting HomeActivity
                startActivity(i);
                finish();
            } else {
                // user is not logged in: redirect to country selection or Login Activity
                Intent i;
                // The same country check as at the top of call(), made again for the logged-out
                // case.
                if (AppContext.getTariffPreferences().getString("country", "").equals("")) {
                    i = new Intent(getApplicationContext(), CountryActivity.class);
                } else {
                    i = new Intent(getApplicationContext(), LoginActivity.class);
                }
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Tests fine location only; coarse location is not considered.
     */
    private boolean checkLocationPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the system for fine location under REQUEST_PERMISSIONS_REQUEST_CODE; the answer comes
     * back through onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Below API 23 overlay is granted at install, so true is returned. From 23 on, a missing grant
     * opens the overlay settings screen for this package. canDrawOverlays is then read again at
     * once, while that screen has only just been launched, so the chain waits for
     * onActivityResult.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    /**
     * Back from the overlay settings screen: the chain goes on from where it stopped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the overlay grant is read afresh. Coming back without
        // granting therefore opens the settings screen again.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION)
            checkAllPermissions();
    }

    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Same fine-location test as checkLocationPermissions.
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

}
