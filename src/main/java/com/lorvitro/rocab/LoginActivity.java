/*
 * Signs a driver in and prepares the device before the home screen opens. The sign-in button sends
 * the username, password, device ID and app version through RetrofitCommunicator, and `validation`
 * parses the reply. A successful reply is split into driver settings, timing configuration,
 * regions, taxi locations and messages, stored in several SharedPreferences files, and then
 * HomeActivity starts. On creation the activity also fills the device ID, locks the form when
 * saved credentials exist, and makes sure the offline map data exists in the public Downloads
 * folder, downloading and unzipping it when needed. `initLoginActivityVariables` must run first,
 * because almost every other method uses the preferences, editors, database helper and dialogs it
 * creates.
 */
package com.lorvitro.rocab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.interfaces.AbstractCallback;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.LoginBinding;
import com.lorvitro.tasks.DownloadFile;
import com.lorvitro.utility.AlertDialogManager;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.DataBaseHelper;
import com.lorvitro.utility.InsertGPSData;
import com.lorvitro.utility.RetrofitCommunicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Android Activity for driver login, map-file preparation and saving the server-supplied driver
 * configuration.
 */
public class LoginActivity extends Activity {
    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although `verifyStoragePermissions` checks
     * only the write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Network client created in `initLoginActivityVariables`; the sign-in handler uses it for the
     * login call.
     */
    private RetrofitCommunicator communicator;
    private String userName, password;
    private Dialog pDialog;
    /**
     * Values parsed from the `~`-separated first section of a successful login reply in
     * `validation`, then copied into preferences.
     */
    private String tcpIP, tcpPort, imeieNumber, dbIMEIno, driverOID, companyID, dvrName, dvrMobileNo, vehNo, TokenID,
            dynamicbutton1, dynamicbutton2, dynamicbutton3, assignbooking, panicConfig, languages,
            MapType, MeterType, CarType, companyTaxiLocations, companyRegions, companyMessages;
    /**
     * These start empty so `validation` can fall back to 5, 100 and 140 when the reply leaves a
     * threshold blank.
     */
    private String shockThreshold = "", speedOneThreshold = "", speedTwoThreshold = "";
    /**
     * Holds the comma-split amount shortcuts from reply field 19; only its first three entries are
     * read.
     */
    String[] amountShortCut;
    DataBaseHelper db;
    private SharedPreferences tariffPref;
    private SharedPreferences.Editor tariffPrefEditor;
    private SharedPreferences.Editor loginEditor;
    private SharedPreferences.Editor rememberMeEditor;
    private SharedPreferences.Editor gpsEditor;
    private SharedPreferences.Editor configurationEditor;
    private SharedPreferences.Editor gpsDialogEditor;
    /**
     * `rememberMe` is bound twice in `initLoginActivityVariables`, and both times to the same
     * "remeberMe" file.
     */
    private SharedPreferences rememberMe, loginPref, gpsPref, configuration, gpsDialogPref;
    private InsertGPSData data;
    AlertDialog.Builder builder;
    /**
     * Static so the DownloadFile task created in `checkMapFiles` can be handed the same progress
     * dialog.
     */
    public static ProgressDialog mProgressDialog;
    String country;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Created on the UI thread by the unzip threads and dismissed both by `unpackZip` and by a
     * posted UI-thread call.
     */
    private Dialog unzipDialog;

    /**
     * Returns true only when fine location permission is already granted; it does not ask the
     * user.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location permission under `REQUEST_PERMISSIONS_REQUEST_CODE`; the rationale
     * flag is read but does not change the request.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Returns true only when write storage permission is already held. Otherwise it starts the
     * system request for both storage permissions and returns false at once, before the user
     * answers.
     */
    private boolean verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        } else {
            return true;
        }
    }

    /**
     * Generated binding for the login layout; every view access in this activity goes through it.
     */
    LoginBinding loginBinding;
    /**
     * Counts taps on the two hidden unlock views; once it reaches 10 it stops growing, so the 11th
     * tap and every later tap call `enableLogin`.
     */
    int enableLoginCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The current activity is registered with AppContext before any helper that may need it,
        // such as the waiting dialog and `getUniqueID`, is used.
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this );
        AppContext.setOrientation();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loginBinding = DataBindingUtil.setContentView(this, R.layout.login);
        // Must run before `getUniqueID` and the preference reads below, since they use
        // `rememberMe` and `gpsEditor` created here.
        initLoginActivityVariables();
        // Verify permissions
        if (verifyStoragePermissions(this)) {
            checkMapFiles();
        }
        if (dbIMEIno != null && !dbIMEIno.equals("")) {
            loginBinding.ImeiNumber.setText(dbIMEIno);
        } else {
            loginBinding.ImeiNumber.setText(getUniqueID());
        }

        // Builds the footer text, for example "<version label> 42/<imei label> <id>", from the app
        // version code and the current device ID.
        loginBinding.versionCode.setText(
                this.getResources().getString(R.string.version_code_text) + " " + AppContext.getVersionCode() + "/"
                        + getResources().getString(R.string.imei) + " " + getUniqueID());

        loginBinding.etusername.setText(rememberMe.getString("UserName", ""));
        loginBinding.etpassword.setText(rememberMe.getString("Password", ""));
        // The remembered "imei" value wins when present; otherwise the default is the freshly
        // resolved `getUniqueID` result.
        loginBinding.ImeiNumber.setText(rememberMe.getString("imei", getUniqueID()));
        // When both a username and a password are saved, the checkbox is ticked and all four
        // inputs are made non-focusable and non-clickable. Only `enableLogin`, reached through the
        // hidden tap counter, unlocks them again.
        if (!(rememberMe.getString("UserName", "").equals("")) && !(rememberMe.getString("Password", "").equals(""))) {
            loginBinding.remeberLogin.setChecked(true);
            loginBinding.etusername.setFocusable(false);
            loginBinding.etusername.setFocusableInTouchMode(false);
            loginBinding.etusername.setClickable(false);
            loginBinding.etpassword.setFocusable(false);
            loginBinding.etpassword.setFocusableInTouchMode(false);
            loginBinding.etpassword.setClickable(false);
            loginBinding.ImeiNumber.setFocusable(false);
            loginBinding.ImeiNumber.setFocusableInTouchMode(false);
            loginBinding.ImeiNumber.setClickable(false);
            loginBinding.remeberLogin.setFocusable(false);
            loginBinding.remeberLogin.setFocusableInTouchMode(false);
            loginBinding.remeberLogin.setClickable(false);
        } else {
            loginBinding.remeberLogin.setChecked(false);
        }

        loginBinding.register.setOnClickListener(v ->
        {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        });

        // Lets a tap on the label toggle the checkbox, which is needed once the checkbox itself
        // has been made non-clickable.
        loginBinding.remeberLoginText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loginBinding.remeberLogin.isChecked()) {
                            loginBinding.remeberLogin.setChecked(false);
                        } else {
                            loginBinding.remeberLogin.setChecked(true);
                        }
                    }
                });

        // The same counter is shared with the `enableLogin` view, so taps on either view add up
        // toward the 10-tap unlock.
        loginBinding.car1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enableLoginCounter == 10) {
                            enableLogin();
                        } else
                            enableLoginCounter = enableLoginCounter + 1;
                    }
                });

        loginBinding.enableLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enableLoginCounter == 10) {
                            enableLogin();
                        } else
                            enableLoginCounter = enableLoginCounter + 1;
                    }
                });

        // Retries the map check and hides the button; `checkMapFiles` shows it again only from the
        // download failure callback.
        loginBinding.downloadMaps.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkMapFiles();
                        loginBinding.downloadMaps.setVisibility(View.GONE);
                        AppContext.preventScreenRotation();
                    }
                });

        loginBinding.signbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Values are read at click time into fields, because `validation` later
                        // stores them in preferences.
                        userName = loginBinding.etusername.getText().toString();
                        password = loginBinding.etpassword.getText().toString();
                        imeieNumber = loginBinding.ImeiNumber.getText().toString();

                        // Checks run in order: both empty, then username, then password, then
                        // device ID. Only the first failing case sets an error, and no request is
                        // sent.
                        if (userName.equals("") && password.equals("")) {
                            loginBinding.etusername.setError("Username required!");
                            loginBinding.etpassword.setError("Password required!");
                        } else if (userName.equals("")) {
                            loginBinding.etusername.setError("Username required!");
                        } else if (password.equals("")) {
                            loginBinding.etpassword.setError("Password required!");
                        } else if (imeieNumber.equals("")) {
                            loginBinding.ImeiNumber.setError("IMEI Number is required!");
                        } else {
                            String driver_version_code = AppContext.getVersionCode() + "";

                            if (imeieNumber.equals("")) {
                                imeieNumber = getUniqueID();
                            }
                            // The shared waiting dialog stays up for the whole request and is
                            // dismissed in both the success and the failure callback.
                            pDialog.show();
                            communicator.Login(userName, password, imeieNumber, driver_version_code, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // Any exception here, from a null body, from reading it,
                                        // or from parsing inside `validation` (missing fields, a
                                        // non-numeric port or refresh time), ends in the same
                                        // toast.
                                        validation(response.body().string());
                                    } catch (Exception ex) {
                                        Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت والمحولة مرة اخرى او مراجعة الشركة", Toast.LENGTH_LONG).show();
                                    }
                                    pDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    pDialog.dismiss();
                                    // Failure at the transport level, such as no connection, shows
                                    // a dialog instead of a toast.
                                    new AlertDialogManager().show(builder, "حدث خطأ، يرجى التاكد من اتصالك بالانترنت والمحاولة مرة أخرى!");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Handles the raw login reply once the quotes are stripped. The exact strings "0", "2" and "3"
     * each show their own error toast and stop. Any other text counts as success and must have the
     * form `driverFields|regions|taxiLocations|messages`, where driverFields is `~`-separated and
     * holds at least 34 entries (indices 0 to 33).
     */
    public void validation(String reply) {
        String stringResult = reply.replace("\"", "");
        if (stringResult.equals("0")) {
            Toast.makeText(getApplicationContext(), "اسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();
        } else if (stringResult.equals("2")) {
            Toast.makeText(getApplicationContext(), "معلومات الدخول غير صحيحة", Toast.LENGTH_LONG).show();
        } else if (stringResult.equals("3")) {
            Toast.makeText(getApplicationContext(), "رقم الجهاز غير مسجل يرجى مراجعة الشركة او الشخص المسؤول", Toast.LENGTH_LONG).show();
        } else {
            // Splitting on `|` needs the escape because `split` takes a regular expression.
            String tcpinfo = stringResult.replace("\"", "");
            String[] sections = tcpinfo.split("\\|");
            if (sections[0] != "") {
                String oldDriverOID = AppContext.getLoginPreferences().getString("DriverOID", "");
                String oldCompanyID = AppContext.getLoginPreferences().getString("CompanyID", "");

                loginEditor.putString("USERNAME", userName);
                loginEditor.putString("PASSWORD", password);

                // Java `split` drops trailing empty strings, so a reply ending in empty fields
                // gives a shorter array; only indices 34 to 37 are guarded against this.
                String[] driver_info = sections[0].split("~");
                // IF DRIVER_OID or COMPANY_ID is changed then delete data from tables
                if (!oldDriverOID.equals(driver_info[1]) || !oldCompanyID.equals(driver_info[3])) {
                    clearAllData();
                }
                driverOID = driver_info[1];
                companyID = driver_info[3];
                dvrName = driver_info[4];
                dvrMobileNo = driver_info[5];
                vehNo = driver_info[6];
                tcpIP = driver_info[7];
                tcpPort = driver_info[8];
                dbIMEIno = driver_info[9];
                TokenID = driver_info[11];
                MapType = driver_info[13];
                MeterType = driver_info[14];
                CarType = driver_info[15];
                amountShortCut = driver_info[19].split(",");
                // An empty field 19 splits into one empty string, which gives the defaults 10, 15
                // and 20. "5,10,25" gives 5, 10 and 25, and any non-empty value needs at least
                // three comma parts.
                if (amountShortCut[0].equals("")) {
                    dynamicbutton1 = "10";
                    dynamicbutton2 = "15";
                    dynamicbutton3 = "20";
                } else {
                    dynamicbutton1 = amountShortCut[0];
                    dynamicbutton2 = amountShortCut[1];
                    dynamicbutton3 = amountShortCut[2];
                }
                languages = driver_info[20];
                assignbooking = driver_info[21];
                panicConfig = driver_info[22];
                speedOneThreshold = driver_info[23];
                speedTwoThreshold = driver_info[24];
                shockThreshold = driver_info[25];
                // Refresh times arrive in seconds and are stored in milliseconds, so "30" becomes
                // 30000. "ConsiderIdealAfter" is stored without scaling.
                configurationEditor.putInt("LoggOffRefreshTime", (Integer.parseInt(driver_info[26])) * 1000);
                configurationEditor.putInt("ClosedRefreshTime", (Integer.parseInt(driver_info[27])) * 1000);
                configurationEditor.putInt("NormalRefreshTime", (Integer.parseInt(driver_info[28])) * 1000);
                configurationEditor.putInt("IdleRefreshTimeRunning", (Integer.parseInt(driver_info[29])) * 1000);
                configurationEditor.putInt("IdleRefreshTimeNotRunning", (Integer.parseInt(driver_info[30])) * 1000);
                configurationEditor.putInt("ConsiderIdealAfter", (Integer.parseInt(driver_info[31])));
                // Comparison ignores case, so "True" and "TRUE" both store "1"; any other text
                // stores "0".
                if (driver_info[32].toLowerCase().equals("true"))
                    configurationEditor.putString("ShowMobile", "1");
                else
                    configurationEditor.putString("ShowMobile", "0");
                if (driver_info[33].toLowerCase().equals("true"))
                    configurationEditor.putString("OffRegion", "ON_CHANGE");
                else
                    configurationEditor.putString("OffRegion", "");

                // Fields 34 to 37 may be missing in shorter replies, and the caught index error
                // then stores the default shown in each catch block.
                try {
                    configurationEditor.putString("showSendSMSButton", driver_info[34].toLowerCase());
                } catch (Exception ignored) {
                    configurationEditor.putString("showSendSMSButton", "true");
                }

                try {
                    configurationEditor.putString("currencyCode", driver_info[35]);
                } catch (Exception ignored) {
                    configurationEditor.putString("currencyCode", "-1");
                }

                try {
                    configurationEditor.putString("currencySymbol", driver_info[36]);
                } catch (Exception ignored) {
                    configurationEditor.putString("currencySymbol", "");
                }

                try {
                    configurationEditor.putString("showSelfTripButton", driver_info[37]);
                } catch (Exception ignored) {
                    configurationEditor.putString("showSelfTripButton", "True");
                }

                configurationEditor.commit();
            }
            // Each section after the first is optional; a reply without a `|` part leaves the
            // matching value empty.
            try {
                companyRegions = sections[1];
            } catch (Exception e) {
                companyRegions = "";
            }
            try {
                companyTaxiLocations = sections[2];
            } catch (Exception e) {
                companyTaxiLocations = "";
            }
            try {
                companyMessages = sections[3];
            } catch (Exception e) {
                companyMessages = "";
            }

            loginEditor.putBoolean("isLoggedIn", true);
            loginEditor.putBoolean("isHome", true);
            loginEditor.putString("DriverOID", driverOID);
            loginEditor.putString("CompanyID", companyID);
            loginEditor.putString("DriverName", dvrName);
            loginEditor.putString("DriverMobileNo", dvrMobileNo);
            loginEditor.putString("VehicleNo", vehNo);
            rememberMeEditor.putString("IP", tcpIP);
            // The port must be numeric; `parseInt` throws otherwise, which ends the success path
            // before any login flags are committed.
            rememberMeEditor.putInt("PORT", Integer.parseInt(tcpPort));
            loginEditor.putString("TokenID", TokenID);
            loginEditor.putString("Maptype", MapType);
            loginEditor.putString("Metertype", MeterType);
            loginEditor.putString("Cartype", CarType);
            loginEditor.putString("button1", dynamicbutton1);
            loginEditor.putString("button2", dynamicbutton2);
            loginEditor.putString("button3", dynamicbutton3);
            loginEditor.putString("languages", languages);
            loginEditor.putString("assignBooking", assignbooking);
            loginEditor.putString("panicConfig", panicConfig);
            loginEditor.putString("companyRegions", companyRegions);
            // A blank threshold from the reply falls back to these defaults, for example a shock
            // threshold of 5.
            if (!shockThreshold.equals(""))
                loginEditor.putInt("shockThreshould", Integer.parseInt(shockThreshold));
            else
                loginEditor.putInt("shockThreshould", 5);
            if (!speedOneThreshold.equals(""))
                loginEditor.putInt("speedOneThreshold", Integer.parseInt(speedOneThreshold));
            else
                loginEditor.putInt("speedOneThreshold", 100);
            if (!speedTwoThreshold.equals(""))
                loginEditor.putInt("speedTwoThreshold", Integer.parseInt(speedTwoThreshold));
            else
                loginEditor.putInt("speedTwoThreshold", 140);
            loginEditor.putString("companyTaxiLocations", companyTaxiLocations);
            loginEditor.putString("companyMessages", companyMessages);
            rememberMeEditor.putString("languages", languages);

            // When the checkbox is not ticked the saved username and password are blanked, but the
            // saved "imei" is kept.
            if (loginBinding.remeberLogin.isChecked()) {
                rememberMeEditor.putString("UserName", userName);
                rememberMeEditor.putString("Password", password);
                rememberMeEditor.putString("imei", imeieNumber);
            } else {
                rememberMeEditor.putString("UserName", "");
                rememberMeEditor.putString("Password", "");
            }
            // `commit` writes synchronously, so every preference file is saved before HomeActivity
            // starts and reads it.
            rememberMeEditor.commit();
            loginEditor.commit();
            gpsDialogEditor.commit();
            gpsEditor.putString("DeviceImeiNo", dbIMEIno);
            gpsEditor.putString("CompanyID", companyID);
            gpsEditor.commit();
            // Records a driver status entry with the current timestamp through InsertGPSData
            // before leaving the screen.
            data.putDriverStatus(getApplicationContext(), AppContext.getDateTime(), 1, "x");
            Intent writeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            writeIntent.putExtra("avilEmptyKm", ConstValues.STARTING_KM);
            // Driver details are added to a fresh helper; `initLoginActivityVariables` emptied the
            // drivers table earlier.
            db = new DataBaseHelper(this);
            db.addDriver(dvrName, dvrMobileNo);
            // Clears any pending booking-cancel ID so the home screen starts without one.
            tariffPrefEditor.putLong("BookIdToCancel", 0);
            tariffPrefEditor.commit();
            startActivity(writeIntent);
            // Finishing removes the login screen from the back stack once HomeActivity is open.
            finish();
        }
    }

    /**
     * Clears the credentials, refills the device ID from `getUniqueID`, and makes all three inputs
     * focusable, clickable and enabled again, undoing the lock applied in `onCreate`.
     */
    public void enableLogin() {
        loginBinding.etusername.setText("");
        loginBinding.etpassword.setText("");
        loginBinding.ImeiNumber.setText(getUniqueID());

        loginBinding.etusername.setFocusable(true);
        loginBinding.etusername.setFocusableInTouchMode(true);
        loginBinding.etusername.setClickable(true);
        loginBinding.ImeiNumber.setFocusable(true);
        loginBinding.ImeiNumber.setFocusableInTouchMode(true);
        loginBinding.ImeiNumber.setClickable(true);
        loginBinding.etpassword.setFocusable(true);
        loginBinding.etpassword.setFocusableInTouchMode(true);
        loginBinding.etpassword.setClickable(true);

        loginBinding.etusername.setEnabled(true);
        loginBinding.etpassword.setEnabled(true);
        loginBinding.ImeiNumber.setEnabled(true);
    }

    /**
     * Uses the `db` helper created in `initLoginActivityVariables`; it is called only when the
     * driver or company ID in the reply differs from the one stored.
     */
    private void clearAllData() {
        db.deleteAllBookingNotification();
        db.clearDriversTable();
        db.clearAllBookingsRecord();
        db.clearAllTaxiData();
    }

    @Override
    public void onBackPressed() {
        try {
            // Marks the driver as logged out before leaving, so the stored login state matches the
            // closed screen.
            loginEditor.putBoolean("isLoggedIn", false);
            loginEditor.commit();
            gpsDialogEditor.commit();
            // Sends the user to the launcher home screen instead of a previous activity, then
            // finishes this one.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, 0);
            LoginActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a device ID in this order: the saved "imei", then AppContext's driver ID, then the
     * platform. On Android 10 and above that means ANDROID_ID; below it, the telephony device ID
     * when phone-state permission is granted, with ANDROID_ID as the fallback. An empty value or
     * "00000000" counts as not found at each step.
     */
    public String getUniqueID() {
        String id = "";
        String imei = "";
        try {
            id = rememberMe.getString("imei", "");
            if (id.equals("") || id.equals("00000000")) {
                //is imei found in sharedPref
                id = AppContext.getDriverImeiNumber();
                // A usable ID from AppContext is returned as is, without being written to GPSPref.
                if (!id.equals("") && !id.equals("00000000")) { //is imei found in AppContext
                    return id;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                } else if (AppContext.checkPhoneStatePermission()) {
                    TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    imei = mTelephonyManager.getDeviceId();
                    if (imei != null) {
                        id = mTelephonyManager.getDeviceId();
                    } else {
                        id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
                // When no usable ID exists, the input is shown so the driver can type one. A found
                // ID is saved to GPSPref as "DeviceImeiNo".
                if (id.equals("") || id.equals("00000000"))  //is imei found
                {
                    loginBinding.ImeiNumber.setVisibility(View.VISIBLE);
                } else {
                    gpsEditor.putString("DeviceImeiNo", id);
                    gpsEditor.commit();
                }
                return id;
            } else {
                return id;
            }
        } catch (Exception ex) {
            loginBinding.ImeiNumber.setVisibility(View.VISIBLE);
            return "";
        }
    }

    /**
     * Extracts `path + zipname` into `path`, so `path` must end with a separator; the callers pass
     * "<Downloads>/". Returns true when all entries are written. On an I/O error, or an entry that
     * would land outside `path`, it returns false. The unzip dialog is dismissed on every exit.
     */
    private boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            File targetDir = new File(path);
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                File entryFile = new File(path + filename);
                // Rejects entries whose names climb out of the target, such as "../x", before any
                // file is created for them.
                if (!isInsideDirectory(targetDir, entryFile)) {
                    zis.close();
                    throw new IOException("Zip entry outside target directory: " + filename);
                }
                // Need to create directories if not exists, or it will generate an Exception...
                if (ze.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                // Each file is copied in 1024-byte chunks, and try-with-resources closes the
                // output even if a write fails.
                try (FileOutputStream fout = new FileOutputStream(entryFile)) {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (unzipDialog != null && unzipDialog.isShowing()) {
                unzipDialog.dismiss();
            }
            return false;
        } finally {
            // Closing again in `finally` covers the error paths; closing an already closed stream
            // is harmless.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
            if (unzipDialog != null && unzipDialog.isShowing()) {
                unzipDialog.dismiss();
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The added
     * separator stops a sibling such as "/d/maps2" from matching the directory "/d/maps".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Sets up the shared state that the other methods depend on. It also resets
     * "SelectedDriverPosition" to 0 and empties the drivers table each time the activity is
     * created.
     */
    private void initLoginActivityVariables() {
        AppContext.getTariffPreferences().edit().putInt("SelectedDriverPosition",0).commit();
        db = new DataBaseHelper(this);
        communicator = new RetrofitCommunicator();
        builder = new AlertDialog.Builder(this);
        db.clearDriversTable();
        // The waiting dialog comes from AppContext, so it depends on `setCurrentActivity` having
        // been called in `onCreate`.
        pDialog = AppContext.getWaitingDialogInstance();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(this.getResources().getString(R.string.download_maps));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // The map file name comes from the tariff "country" setting, for example a stored
        // "map.zip"; when it is empty, "map.zip" is used.
        country = AppContext.getTariffPreferences().getString("country", "");
        if (country.equals("")) {
            country = "map.zip";
        }
        rememberMe = getSharedPreferences("remeberMe", MODE_PRIVATE);
        configuration = getSharedPreferences("configuration", MODE_PRIVATE);
        tariffPref = getSharedPreferences("TariffPref", MODE_PRIVATE);
        tariffPrefEditor = tariffPref.edit();
        rememberMeEditor = rememberMe.edit();
        configurationEditor = configuration.edit();

        data = new InsertGPSData();
        loginPref = getSharedPreferences("LoginPref", MODE_PRIVATE); // 0 - for private mode
        loginEditor = loginPref.edit();
        gpsDialogPref = getSharedPreferences("GPSAlert", MODE_PRIVATE); // 0 - for private mode
        gpsDialogEditor = gpsDialogPref.edit();
        gpsPref = getSharedPreferences("GPSPref", MODE_PRIVATE);
        // `gpsEditor` is taken from "GPSPref" before `gpsPref` is rebound below, so it keeps
        // writing to "GPSPref".
        gpsEditor = gpsPref.edit();
        gpsPref = getSharedPreferences("remeberMe", MODE_PRIVATE); // 0 - for private mode
        rememberMe = gpsPref;
        rememberMeEditor = rememberMe.edit();
    }


    //get map files
    private void checkMapFiles() {
        // Does nothing when "graphhopper/maps/" already exists in Downloads. If only
        // "graphhopper.zip" is there, it unzips it. Otherwise it downloads "<MAP_PATH>/<country>"
        // to that zip and unzips it on success.
        DownloadFile downloadFile = new DownloadFile(this, LoginActivity.mProgressDialog);
        if (!new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/graphhopper/maps/").exists()) {
            if (!new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/graphhopper.zip").exists()) {
                // Rotation is locked during the download, so the activity is not recreated while
                // the task and progress dialog are tied to it.
                AppContext.preventScreenRotation();
                downloadFile.setAfterDownload(new AbstractCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // Unzipping runs on a new thread so it does not block the UI thread.
                        // Dialog creation is posted to the UI thread, because views may only be
                        // touched there.
                        new Thread() {
                            public void run() {
                                super.run();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View pdialogView = li.inflate(R.layout.pdialog_view, null);
                                        TextView tvMsg = pdialogView.findViewById(R.id.tv_msg);
                                        tvMsg.setText(LoginActivity.this.getResources().getString(R.string.unzipping));

                                        unzipDialog = new Dialog(LoginActivity.this);
                                        unzipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        unzipDialog.setContentView(pdialogView);
                                        Objects.requireNonNull(unzipDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        unzipDialog.setCancelable(false);
                                        unzipDialog.show();
                                    }
                                });
                                String tripPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                // The boolean result is not checked here; a failed unzip only
                                // prints the stack trace and dismisses the dialog.
                                unpackZip(tripPath + "/", "graphhopper.zip");
                                // posted after the dialog's show, so a quick unzip cannot leave it showing
                                runOnUiThread(() -> unzipDialog.dismiss());
                            }
                        }.start();

                    }

                    @Override
                    public void onFailed() {
                        // Deletes the partial folder and zip so the next check starts the download
                        // again instead of unzipping a broken file.
                        File mapsFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/graphhopper");
                        File mapsFileZip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/graphhopper.zip");
                        AppContext.deleteRecursive(mapsFile);
                        AppContext.deleteRecursive(mapsFileZip);

                        // Shows the retry button, whose handler calls `checkMapFiles` again.
                        loginBinding.downloadMaps.setVisibility(View.VISIBLE);
                        Log.e("error", "error!");
                    }
                });
                // The first argument is the source URL built from the map base path and the
                // country file name. The second is the local zip destination.
                downloadFile.execute(ConstValues.MAP_PATH + "/" + country, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/graphhopper.zip");
            } else {
                // The zip is already present, for example from an earlier download whose unzip did
                // not finish, so it is only extracted, using the same dialog handling as the
                // download path.
                new Thread() {
                    public void run() {
                        super.run();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View pdialogView = li.inflate(R.layout.pdialog_view, null);
                                TextView tvMsg = pdialogView.findViewById(R.id.tv_msg);
                                tvMsg.setText(LoginActivity.this.getResources().getString(R.string.unzipping));

                                unzipDialog = new Dialog(LoginActivity.this);
                                unzipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                unzipDialog.setContentView(pdialogView);
                                Objects.requireNonNull(unzipDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                unzipDialog.setCancelable(false);
                                unzipDialog.show();
                            }
                        });
                        String tripPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                        unpackZip(tripPath + "/", "graphhopper.zip");
                        runOnUiThread(() -> unzipDialog.dismiss());
                    }
                }.start();
            }
        }
    }
}
