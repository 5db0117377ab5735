/*
 * Shows a location disclosure screen and lets the user reach LoginActivity only once fine location
 * permission is granted. The accept button runs checkLocationPermission. That method opens
 * LoginActivity when fine location is already granted and otherwise calls
 * requestLocationPermission. The system prompt's answer arrives in onRequestPermissionsResult,
 * which re-checks fine location and opens LoginActivity the same way. The reject button shows a
 * non-cancelable info dialog and keeps the user here, and the privacy link opens a WebDialog. The
 * field me is set in onCreate and read by the permission methods, so they rely on onCreate having
 * run first.
 */
package com.lorvitro.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.WebDialog;

public class ProminentDisclosure extends Activity {
    TextView accept, reject;
    TextView privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any listener fires, because checkLocationPermission and
        // onRequestPermissionsResult pass me to the permission checks.
        me=this;
        // The privacy dialog below takes its context from AppContext.getCurrentActivity(), which
        // holds the activity registered here.
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();
        setContentView(R.layout.activity_prominent_disclosure);
        accept=findViewById(R.id.accept_location);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });
        reject=findViewById(R.id.reject_location);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off both cancel paths leaves the OK button as the only way to close the
                // dialog; closing it returns to this screen and does not move on.
                Dialog iDialog= AppContext.getInfoDialog();
                iDialog.setCancelable(false);
                iDialog.setCanceledOnTouchOutside(false);
                TextView message = iDialog.findViewById(R.id.dialog_message);
                message.setText("لا يمكن استخدام التطبيق بدون تفعيل خاصية قراءة الموقع باستمرار");
                iDialog.findViewById(R.id.ok).setOnClickListener(b -> {
                    iDialog.dismiss();
                });
                iDialog.show();
            }
        });
        privacy=findViewById(R.id.privacypolicy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog privacyDialog = new WebDialog(AppContext.getCurrentActivity(),
                        "http://company.example/privacy_policy.html");
                privacyDialog.show();
            }
        });
    }

    /**
     * Both API branches do the same thing and test only fine location, so on newer devices a
     * granted fine permission leads straight to login whether or not background location is
     * granted.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ActivityCompat.checkSelfPermission(me, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // finish() right after startActivity removes the disclosure screen, so back from
                // LoginActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else if ((ActivityCompat.checkSelfPermission(me, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestLocationPermission();
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 36;
    /**
     * onRequestPermissionsResult treats both request codes the same way.
     */
    private static final int REQUEST_FINE_LOCATION = 34;
    private static final int REQUEST_BACKGROUND_LOCATION = 35;

    /**
     * Splits by API level into three bands: up to P (28), exactly Q (29, the final else), and R
     * (30) or later, each asking for a different set of location permissions.
     */
    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // A request is made only when neither fine nor coarse location is granted; if either
            // one is already granted, no prompt is shown.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_FINE_LOCATION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later, fine location is asked first; background location is asked only in a
            // later call, once fine is granted.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_FINE_LOCATION);
            } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_BACKGROUND_LOCATION);
            }
        } else {
            // On Q, if fine or background location is missing, fine, coarse and background are all
            // asked in one prompt under REQUEST_FINE_LOCATION.
            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_FINE_LOCATION);
            }
        }
    }

    Activity me;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The current permission state is read again rather than taken from grantResults, so a
        // permission granted earlier still counts.
        if (requestCode == REQUEST_FINE_LOCATION || requestCode == REQUEST_BACKGROUND_LOCATION) {
            int permissionLocation = ContextCompat.checkSelfPermission(me, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionBackgroundLocation = ContextCompat.checkSelfPermission(me, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            // Only fine location decides the outcome; if it is denied, the activity stays open and
            // the user can tap accept again.
            if (permissionLocation == PackageManager.PERMISSION_GRANTED) { //return from requesting LOCATION permission dialog -- check if granted

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
