/*
 * Explains location use before the system location prompt, and moves on to login once fine
 * location is granted. The accept button starts the request. The reject button only shows a
 * blocking notice and keeps the user on this screen, and the privacy link opens a web dialog. Only
 * a granted result leaves this screen.
 */
package com.lorvitro.rocab;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.WebDialog;

public class ProminentDisclosure extends Activity {

    /**
     * Same value MainActivity uses for its location request; here it filters the results in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 34;
    TextView accept, reject, privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();
        setContentView(R.layout.activity_prominent_disclosure);
        accept = findViewById(R.id.accept_location);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });

        reject = findViewById(R.id.reject_location);
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back and outside taps cannot close this dialog; only its OK button does, and the
                // user stays on this screen afterwards.
                Dialog iDialog = AppContext.getInfoDialog();
                iDialog.setCancelable(false);
                iDialog.setCanceledOnTouchOutside(false);
                ((TextView) iDialog.findViewById(R.id.dialog_message)).setText("لا يمكن استخدام تطبيق ركاب بدون تفعيل خاصية قراءة الموقع باستمرار");
                iDialog.findViewById(R.id.ok).setOnClickListener(v1 -> {
                    iDialog.dismiss();

                });
                iDialog.show();

            }
        });

        privacy = findViewById(R.id.privacypolicy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown over the activity held in AppContext, which onCreate set to this one.
                new WebDialog(AppContext.getCurrentActivity(),"http://company.example/privacy_policy.html").show();
            }
        });

    }

    public void requestLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_LOCATION_PERMISSION) {

            // A denial, or an empty result from an interrupted request, leaves the user here to
            // press accept again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                finish();
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
