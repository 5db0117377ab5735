/*
 * Decides where the app starts. Each onResume walks a permission chain: phone state first, then
 * external storage requested from the phone-state grant, then the draw-over-apps setting. Only
 * when phone state and overlay are both granted does runnable run call. call routes on the saved
 * login flag: a logged-in driver is marked at home, has a status recorded and a pending booking id
 * cleared before HomeActivity opens. Otherwise, a missing fine-location permission clears
 * downloaded map files and opens ProminentDisclosure, while a granted one opens LoginActivity;
 * each route finishes this activity.
 */
package com.lorvitro.driver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.InsertGPSData;
import com.lorvitro.utility.TCPClient;

import java.io.File;

public class MainActivity extends Activity {

    /**
     * Read once in onCreate from LoginPref, so a login change made elsewhere is not seen until
     * this activity is created again.
     */
    private boolean isLoggedIn;
    public Runnable runnable;
    public Handler handler;
    private SharedPreferences loginPref;
    private SharedPreferences.Editor loginEditor;
    private SharedPreferences gpsDialogPref;
    private SharedPreferences.Editor gpsDialogEditor;
    private SharedPreferences tariffPref;
    private SharedPreferences.Editor tariffPrefEditor;
    private InsertGPSData data;

    private String dateStr;
    private File mapsFolder;

    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //first derived from Activity
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    private void checkAllPermissions()
    {
        // A missing phone-state permission is requested and the chain stops here; the result
        // arrives in onRequestPermissionsResult.
        if (!AppContext.checkPhoneStatePermission())
            AppContext.requestPhoneStatePermission();
        else
            if (checkOverlayPermission()){
                runnable.run();
            }
    }

    /**
     * Request code for the overlay settings page. Returning from that page resumes the activity,
     * and onResume runs the checks again.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkOverlayPermission() {
        // Settings.canDrawOverlays exists from API 23. When it is false the settings page is
        // launched, and the second check still returns false because the page has only been
        // started.
        if(!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        }
        return Settings.canDrawOverlays(this);
    }

    @Override
    protected void onResume() {
        // The checks run on every resume, including the one that follows onCreate, and only there,
        // so the overlay settings page opens once.
        super.onResume();
        checkAllPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();


        // Together with the next flag, lets this screen appear over the lock screen and dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.main);


        //setup sharedPref
        loginPref = getSharedPreferences("LoginPref", MODE_PRIVATE);
        loginEditor = loginPref.edit();
        gpsDialogPref = getSharedPreferences("GPSAlert",MODE_PRIVATE);
        gpsDialogEditor = gpsDialogPref.edit();
        gpsDialogEditor.commit();
        isLoggedIn = loginPref.getBoolean("isLoggedIn", false);
        data = new InsertGPSData();
        tariffPref = getSharedPreferences("TariffPref", MODE_PRIVATE);
        tariffPrefEditor = tariffPref.edit();
        handler = new Handler();

        // Wrapping call in a Runnable lets checkAllPermissions start routing only after its checks
        // pass.
        runnable = new Runnable() {
            public void run() {
                call();
            }
        };
        // The static TCPClient flag is set to false on every creation of this activity.
        TCPClient.isSendingLocation = false;

    }

    private boolean checkLocationPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    private void call() {
        if (isLoggedIn) {
            // commit writes isHome synchronously, so it is stored before HomeActivity starts.
            loginEditor.putBoolean("isHome", true);
            loginEditor.commit();

            dateStr = AppContext.getDateTime();
            // Records a driver status with the current date-time before leaving for home.
            data.putDriverStatus(getApplicationContext(), dateStr, 1, "x");


            Intent intent = new Intent(getApplicationContext(),
                    HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("avilEmptyKm", ConstValues.STARTING_KM);
            // A booking id of 0 is written before HomeActivity opens, replacing any id left from
            // earlier.
            tariffPrefEditor.putLong("BookIdToCancel", 0);
            tariffPrefEditor.commit();
            startActivity(intent);
            finish();
        } else {

            // Without fine location, both the graphhopper folder and its zip in the public
            // Downloads directory are deleted before the disclosure screen opens.
            if(!checkLocationPermissions()){
                //clear map files
                File mapsFolder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/graphhopper");
                File mapsFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/graphhopper.zip");

                AppContext.deleteRecursive(mapsFolder);
                AppContext.deleteRecursive(mapsFile);

                Intent intent = new Intent(getApplicationContext(),
                        ProminentDisclosure.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A phone-state grant leads to the storage request when storage is missing. A denial,
            // an empty result, or storage already granted returns with no further call, and the
            // checks run again only on the next onResume.
            case AppContext.PERMISSION_READ_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!AppContext.checkWriteExternalStoragePermission()) {
                        AppContext.requestExternalStoragePermission();
                        return;
                    }
                }
                return;
            }
            // Any storage result, granted or not, restarts the chain from checkAllPermissions.
            case AppContext.WRITE_EXTERNAL_STORAGE:
            {
                checkAllPermissions();
                return;
            }
            default:
                break;
        }
    }

    /**
     * An empty body that does not call super keeps Back from closing this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
}
