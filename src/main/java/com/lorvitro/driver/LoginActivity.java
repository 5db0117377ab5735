/*
 * Runs the driver sign-in screen. It prepares shared preferences, the local database and the
 * offline map data, then sends the entered username and device id to the server. It turns the
 * server's reply into stored settings before opening HomeActivity. onCreate must call
 * initLoginActivityVariables first, because every later step uses the preferences, editors,
 * database and dialogs it creates. Map data is unpacked from graphhopper.zip into the app's files
 * folder, and the archive is downloaded first when it is absent or a fresh copy is requested.
 * Location permission is checked before sign-in and requested again after each unzip attempt.
 */
package com.lorvitro.driver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.lorvitro.interfaces.AbstractCallback;
import com.lorvitro.rocab.HomeActivity;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {
	/**
	 * Storage permissions requested together by verifyStoragePermissions, although only the write
	 * permission is checked before asking.
	 */
	private static final String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Request codes passed with the permission requests; the background location code is used only
	 * by the Android 11+ branch of requestLocationPermission.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static final int REQUEST_FINE_LOCATION = 34;
	private static final int REQUEST_BACKGROUND_LOCATION = 35;

	private Dialog unzipDialog;

	/**
	 * Returns true only when write access is already granted. Otherwise it launches the system
	 * request and returns false, so onCreate skips the map check on this pass.
	 */
	private boolean verifyStoragePermissions(Activity activity) {
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			return false;
		} else {
			return true;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppContext.setCurrentActivity(this);
		// These fixed archive and map names must be written before initLoginActivityVariables
		// reads "country", which becomes the file name in the map download URL.
		AppContext.getTariffPreferences().edit().putString("country", "palestine.zip").commit();
		AppContext.getTariffPreferences().edit().putString("countryMapName", "palestine.map").commit();
		AppContext.setOrientation();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		loginBinding = DataBindingUtil.setContentView(this, R.layout.login);
		// Must come before the permission check and every rememberMe or getUniqueID call below,
		// since it creates the preferences, editors, database and dialogs they use.
		initLoginActivityVariables();
		if (verifyStoragePermissions(this)) {
			checkMapFiles(false);
		}

		if(dbIMEIno != null && !dbIMEIno.equals("")) {
			loginBinding.ImeiNumber.setText(dbIMEIno);
		}else{
			loginBinding.ImeiNumber.setText(getUniqueID());
		}

		loginBinding.versionCode.setText(getResources().getString(R.string.version_code_text) + " " + AppContext.getVersionCode() + "/" + getResources().getString(R.string.imei) + " " + getUniqueID());
		String username = rememberMe.getString("UserName", "");
		loginBinding.etusername.setText(username);
		// Overwrites whatever the branch above placed in the field: the remembered id wins, and
		// getUniqueID is used only when none is stored.
		loginBinding.ImeiNumber.setText(rememberMe.getString("imei", (getUniqueID())));
		// A remembered login needs both a stored username and a stored password. In that case the
		// fields are locked, and tapping the label calls enableLogin to unlock them.
		if (!rememberMe.getString("UserName", "").equals("") && !rememberMe.getString("Password", "").equals("")) {
			loginBinding.remeberLogin.setChecked(true);
			loginBinding.remeberLoginText.setText("تفريغ الهاتف");
			loginBinding.remeberLoginText.setOnClickListener((View view)->enableLogin());
			loginBinding.etusername.setFocusable(false);
			loginBinding.etusername.setFocusableInTouchMode(false);
			loginBinding.etusername.setClickable(false);
			loginBinding.ImeiNumber.setFocusable(false);
			loginBinding.ImeiNumber.setFocusableInTouchMode(false);
			loginBinding.ImeiNumber.setClickable(false);
			loginBinding.remeberLogin.setFocusable(false);
			loginBinding.remeberLogin.setFocusableInTouchMode(false);
			loginBinding.remeberLogin.setClickable(false);
		} else {
			loginBinding.remeberLogin.setChecked(false);
		}


		loginBinding.register.setOnClickListener((View v) -> {

			try {
				// Lookups are loaded before RegisterActivity starts. Any failure is rethrown
				// unchecked, so it escapes the click handler rather than opening the screen with
				// missing data.
				RegisterActivity.loadLookups();

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Intent intentRegister = new Intent(this, RegisterActivity.class);
			startActivity(intentRegister);
		});
		// Repeated taps on the car image unlock the login fields
		loginBinding.car1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The counter goes from 0 to 10 over the first ten taps, so the eleventh tap
				// unlocks the fields. The counter is never reset, so every later tap unlocks them
				// again.
				if (enableLoginCounter == 10) {
					enableLogin();
				} else {
					enableLoginCounter = enableLoginCounter + 1;
				}
			}
		});

		loginBinding.downloadMaps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Passing true skips the existence checks and always downloads a fresh
					// archive. The button is hidden here and shown again only by the download's
					// onFailed handler.
					checkMapFiles(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				loginBinding.downloadMaps.setVisibility(View.GONE);
				AppContext.preventScreenRotation();
			}
		});

		loginBinding.signbtn.setOnClickListener(new View.OnClickListener() {
			// check the entered username and IMEI, then log in
			@Override
			public void onClick(View view) {
				// When permission is missing, checkLocationPermission has already shown its
				// explanation dialog, so the tap simply ends here.
				if (!checkLocationPermission()) {
					return;
				}

				userName = loginBinding.etusername.getText().toString();
				// the username doubles as the password
				password = userName;
				imeieNumber = loginBinding.ImeiNumber.getText().toString();
				// Because password was just copied from the username, these first two branches
				// both catch an empty username, and the third branch runs for any non-empty one.
				if (userName.equals("") && password.equals("")) {
					loginBinding.etusername.setError("Username required!");
				} else if (userName.equals("")) {
					loginBinding.etusername.setError("Username required!");
				} else if (!(password.equals(""))) {
					if (imeieNumber.equals("")) {
						loginBinding.ImeiNumber.setError("IMEI Number is required!");
					} else {
						String versionCode = AppContext.getVersionCode() + "";
						if (imeieNumber.equals("")) {
							imeieNumber = getUniqueID();
						}
						// Sign-in with this one username always sends the fixed twenty-digit
						// device id instead of the field's value.
						if (loginBinding.etusername.getText().toString().equals("0590000000")) {
							imeieNumber = "11111111111111111111";
						}

						pDialog.show();
						// The waiting dialog stays up until one of the callbacks dismisses it. A
						// network failure reaches onFailure, while an unreadable reply is handled
						// in onResponse.
						communicator.Login(userName, password, imeieNumber, versionCode, new Callback<ResponseBody>() {
							@Override
							public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
								try {
									// Retrofit returns a null body for a non-success status. The
									// exception that follows, like any thrown inside validation,
									// ends in the generic error toast.
									validation(response.body().string());
								} catch (Exception exception) {
									Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت والمحولة مرة اخرى او مراجعة الشركة", Toast.LENGTH_LONG).show();
								}
								pDialog.dismiss();
							}

							@Override
							public void onFailure(Call<ResponseBody> call, Throwable t) {
								pDialog.dismiss();
								new AlertDialogManager().show(builder, "حدث خطأ، يرجى التاكد من اتصالك بالانترنت والمحاولة مرة أخرى!");

							}
						});
					}
				}
			}
		});

	}

	private boolean checkLocationPermission() {
		boolean enabled;
		// Android 9 and lower accept fine or coarse location. Android 10 needs both fine and
		// background. Android 11 and later check fine first and then background.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			enabled = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					|| (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					enabled = false;
				} else {
					enabled = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
				}
			} else {
				enabled = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED));
			}
		}
		if (!enabled) {
			// The info dialog's OK button requests the permissions. If that request throws, a
			// second dialog sends the user to the device settings instead.
			Dialog infoDialog = AppContext.getInfoDialog();
			((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(Html.fromHtml("ستظهر خيارات منح صلاحيات التطبيق على الموقع، يرجى تفعيل خيار: السماح طوال الوقت"));
			infoDialog.findViewById(R.id.ok).setOnClickListener((View view) -> {
				try {
					requestLocationPermission();
					infoDialog.dismiss();
				} catch (Exception e) {
					Dialog infoDialog1 = AppContext.getInfoDialog();
					((TextView) infoDialog1.findViewById(R.id.dialog_message)).setText(Html.fromHtml("لقد قمت بمحجب صلاحية التطبيق عن استخدام الموقع، يرجى السماح للتطبيق بالوصول الى الموقع طوال الوقت من خلال اعدادات الجهاز"));
					infoDialog1.findViewById(R.id.ok).setOnClickListener((View view1) -> infoDialog1.dismiss());
					infoDialog1.show();
					e.printStackTrace();
				}
			});
			infoDialog.show();

		}
		return enabled;
	}

	/**
	 * Requests only what is still missing for the running Android version, matching the checks in
	 * checkLocationPermission.
	 */
	public void requestLocationPermission() throws Exception {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					&& !(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// On Android 11 and later, fine location is requested alone first. Background
				// location is requested only on a later call, once fine location is granted.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
				} else {
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						// When the system will not show a rationale for background location, this
						// throws. Callers catch the exception and point the user to the device
						// settings.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
							throw new Exception("");
						String location_permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
								? Manifest.permission.ACCESS_BACKGROUND_LOCATION
								: Manifest.permission.ACCESS_BACKGROUND_LOCATION;
						requestPermissions(new String[]{location_permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND_LOCATION);
					}
				}
			} else {
				if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
						|| !(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					// Android 10 asks for all three location permissions in one request, under the
					// fine location request code.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_FINE_LOCATION);
				}
			}
		}
	}

	/**
	 * Parses the server reply after its quotes are removed. For example, a reply of "3" is
	 * stripped to 3 and shows the unregistered-device toast. Any other reply is read as sections
	 * separated by "|", where the first section holds driver fields separated by "~".
	 */
	public void validation(String reply) {
		String res = reply.replace("\"", "");
		if (res.equals("0")) {
			Toast.makeText(getApplicationContext(), "اسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();

		} else if (res.equals("2")) {
			Toast.makeText(getApplicationContext(), "معلومات الدخول غير صحيحة", Toast.LENGTH_LONG).show();
		} else if (res.equals("3")) {
			Toast.makeText(getApplicationContext(), "رقم الجهاز غير مسجل يرجى مراجعة الشركة او الشخص المسؤول", Toast.LENGTH_LONG).show();
		} else {
			String[] sections = res.replace("\"", "").split("\\|");
			// The driver and company ids from the previous login are read before any new value is
			// stored, so a change of driver or company can be detected and the local data cleared.
			if (!sections[0].equals("")) {
				String PrevDriverOID = AppContext.getLoginPreferences().getString("DriverOID","");
				String PrevcompanyID = AppContext.getLoginPreferences().getString("CompanyID", "");
				loginEditor.putString("USERNAME", userName);
				loginEditor.putString("PASSWORD", password);
				String[] driverInfo = sections[0].split("~");
				// another driver or company logged in: drop the stored data
				if (!(PrevDriverOID.equals(driverInfo[1]) && PrevcompanyID.equals(driverInfo[3]))) {
					clearAllData();
				}
				driverOID = driverInfo[1];
				companyID = driverInfo[3];
				dvrName = driverInfo[4];
				dvrMobileNo = driverInfo[5];
				vehNo = driverInfo[6];
				customerServiceNo = driverInfo[7];
				tcpPort = driverInfo[8];
				dbIMEIno = driverInfo[9];
				TokenID = driverInfo[11];
				MapType = driverInfo[13];
				MeterType = driverInfo[14];
				CarType = driverInfo[15];
				// Money shortcuts come from one comma-separated field. An empty first entry falls
				// back to 10, 15 and 20; otherwise at least three entries are expected.
				amountShortCut = driverInfo[19].split(",");
				String firstShortCut = amountShortCut[0];
				if (firstShortCut.equals("")) {
					dynamicbutton1 = "10";
					dynamicbutton2 = "15";
					dynamicbutton3 = "20";
				} else{
					dynamicbutton1 = amountShortCut[0];
					dynamicbutton2 = amountShortCut[1];
					dynamicbutton3 = amountShortCut[2];}
				languages = driverInfo[20];
				assignbooking = driverInfo[21];
				panicConfig = driverInfo[22];
				speedOneThreshold = driverInfo[23];
				speedTwoThreshold = driverInfo[24];
				shockThreshold = driverInfo[25];

				// The server sends these refresh times in seconds and they are stored in
				// milliseconds, for example 30 becomes 30000. ConsiderIdealAfter is stored as
				// sent.
				configurationEditor.putInt("LoggOffRefreshTime", Integer.parseInt(driverInfo[26]) * 1000);
				configurationEditor.putInt("ClosedRefreshTime", Integer.parseInt(driverInfo[27]) * 1000);
				configurationEditor.putInt("NormalRefreshTime", Integer.parseInt(driverInfo[28]) * 1000);
				configurationEditor.putInt("IdleRefreshTimeRunning", Integer.parseInt(driverInfo[29]) * 1000);
				configurationEditor.putInt("IdleRefreshTimeNotRunning", Integer.parseInt(driverInfo[30]) * 1000);
				configurationEditor.putInt("ConsiderIdealAfter", Integer.parseInt(driverInfo[31]));

				if (driverInfo[32].equalsIgnoreCase("true")) {
					configurationEditor.putString("ShowMobile", "1");
				} else {
					configurationEditor.putString("ShowMobile", "0");
				}
				if (driverInfo[33].equalsIgnoreCase("true")) {
					configurationEditor.putString("OffRegion", "ON_CHANGE");
				} else {
					configurationEditor.putString("OffRegion", "");
				}
				// Fields 34 to 37 may be absent from shorter replies. The index error is caught
				// and a default is stored in each case.
				try {
					configurationEditor.putString("showSendSMSButton", driverInfo[34].toLowerCase());
				} catch (Exception e) {
					configurationEditor.putString("showSendSMSButton", "true");
				}
				try {
					configurationEditor.putString("currencyCode", driverInfo[35]);
				} catch (Exception e) {
					configurationEditor.putString("currencyCode", "-1");
				}
				try {
					configurationEditor.putString("currencySymbol", driverInfo[36]);
				} catch (Exception e) {
					configurationEditor.putString("currencySymbol", "");
				}

				try {
					configurationEditor.putString("showSelfTripButton", driverInfo[37]);
				} catch (Exception e) {
					configurationEditor.putString("showSelfTripButton", "True");
				}
				configurationEditor.commit();
			}

			// Regions, taxi locations and messages are the optional second to fourth sections. A
			// missing section becomes an empty string.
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
			// Customer service number and map position writes go to other preference files, each
			// committed on its own.
			tariffPrefEditor.putString("CustomerServiceNo", customerServiceNo).commit();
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
			// The thresholds start as empty strings, so when the server leaves them blank, or the
			// driver section is empty, the defaults are 5, 100 and 140.
			if(!shockThreshold.equals(""))
				loginEditor.putInt("shockThreshould", Integer.parseInt(shockThreshold));
			else
				loginEditor.putInt("shockThreshould", 5);
			if(!speedOneThreshold.equals(""))
				loginEditor.putInt("speedOneThreshold", Integer.parseInt(speedOneThreshold));
			else
				loginEditor.putInt("speedOneThreshold", 100);
			if(!speedTwoThreshold.equals(""))
				loginEditor.putInt("speedTwoThreshold", Integer.parseInt(speedTwoThreshold));
			else
				loginEditor.putInt("speedTwoThreshold", 140);
			loginEditor.putString("companyTaxiLocations", companyTaxiLocations);
			loginEditor.putString("companyMessages", companyMessages);
			rememberMeEditor.putString("languages", languages);

			// Only a checked box keeps the credentials and device id. An unchecked box blanks the
			// stored username and password but leaves the stored device id in place.
			if (loginBinding.remeberLogin.isChecked()) {
				rememberMeEditor.putString("UserName", userName);
				rememberMeEditor.putString("Password", password);
				rememberMeEditor.putString("imei", imeieNumber);
			} else {
				rememberMeEditor.putString("UserName", "");
				rememberMeEditor.putString("Password", "");
			}

			// All editors are committed before HomeActivity starts, so the next screen reads the
			// values stored here.
			rememberMeEditor.commit(); // commit username and password
			loginEditor.commit(); // commit isLogin
			gpsDialogEditor.commit();

			// gpsEditor was created from the GPSPref file, so the device id and company are
			// written there.
			gpsEditor.putString("DeviceImeiNo", dbIMEIno);
			gpsEditor.putString("CompanyID", companyID);
			gpsEditor.commit(); // committing gps pref

			data.putDriverStatus(getApplicationContext(), AppContext.getDateTime(), 1, "x");
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.putExtra("avilEmptyKm", ConstValues.STARTING_KM);
			// A fresh helper is created for this write, replacing the one made during setup, and
			// the new driver row is added after any earlier clearing.
			db = new DataBaseHelper(this);
			db.addDriver(dvrName, dvrMobileNo);
			tariffPrefEditor.putLong("BookIdToCancel", 0).commit();
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Tap counter for the car image; it is shared with the click handler and kept for the
	 * activity's lifetime.
	 */
	int enableLoginCounter = 0;
	/**
	 * Clears the username, recomputes the device id and unlocks the fields and the checkbox.
	 * Stored credentials are untouched until the next successful login with the box unchecked.
	 */
	public void enableLogin() {
		loginBinding.etusername.setText("");
		loginBinding.ImeiNumber.setText(getUniqueID());
		loginBinding.etusername.setFocusable(true);
		loginBinding.etusername.setFocusableInTouchMode(true);
		loginBinding.etusername.setClickable(true);
		loginBinding.ImeiNumber.setFocusable(true);
		loginBinding.ImeiNumber.setFocusableInTouchMode(true);
		loginBinding.ImeiNumber.setClickable(true);
		loginBinding.etusername.setEnabled(true);
		loginBinding.ImeiNumber.setEnabled(true);
		loginBinding.remeberLogin.setChecked(false);
		loginBinding.remeberLogin.setClickable(true);
		loginBinding.remeberLoginText.setText("تذكر تسجيل الدخول");
    }

	/**
	 * Shared dialog builder used to show the network error message after a failed login.
	 */
	AlertDialog.Builder builder;
	private RetrofitCommunicator communicator;
	private InsertGPSData data;

	/**
	 * Editors are created once in initLoginActivityVariables and reused. Values written through
	 * them reach disk only when commit is called.
	 */
	private SharedPreferences.Editor gpsDialogEditor;
	private SharedPreferences.Editor gpsEditor;

	private SharedPreferences gpsPref;
	private SharedPreferences tariffPref;
	private SharedPreferences.Editor tariffPrefEditor;

	private SharedPreferences configuration;
	private SharedPreferences.Editor configurationEditor;

	private SharedPreferences rememberMe;
	private SharedPreferences.Editor rememberMeEditor;

	private Dialog pDialog;

	/**
	 * Static so the downloader receives the same progress dialog each time checkMapFiles runs.
	 */
	public static ProgressDialog mProgressDialog;
	String country;

	private SharedPreferences.Editor loginEditor;

	private SharedPreferences loginPref;

	DataBaseHelper db;
	private SharedPreferences gpsDialogPref;

	LoginBinding loginBinding;
	String[] amountShortCut;
	/**
	 * Login results are copied into these fields by validation and then written to preferences.
	 * The three thresholds start empty so their defaults apply when no value arrives.
	 */
	private String userName, password, imeieNumber, dvrName, dvrMobileNo, TokenID, dbIMEIno, vehNo, driverOID, dynamicbutton1, dynamicbutton2, dynamicbutton3, languages, companyID, assignbooking, MapType, MeterType, CarType, panicConfig, companyRegions, companyTaxiLocations, companyMessages, customerServiceNo, shockThreshold = "", speedOneThreshold = "", speedTwoThreshold = "";

	private String tcpPort;

	/**
	 * Marks the driver as logged out, commits that state, brings up the home screen and finishes
	 * this activity instead of returning to an earlier one.
	 */
	@Override
	public void onBackPressed() {

		try {
			loginEditor.putBoolean("isLoggedIn", false);
			loginEditor.commit();
			gpsDialogEditor.commit();
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(startMain, 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tries sources in order: the remembered id, the id held by AppContext, then, on Android 10
	 * and later, ANDROID_ID. Older versions use the telephony device id, falling back to
	 * ANDROID_ID, but only with phone-state permission. An id of eight zeros counts as missing.
	 */
	public String getUniqueID() {
		String myAndroidDeviceId = "";
		try {
			myAndroidDeviceId = rememberMe.getString("imei", "");
			if (myAndroidDeviceId.equals("") || myAndroidDeviceId.equals("00000000")) {
				myAndroidDeviceId = AppContext.getDriverImeiNumber();
				if (myAndroidDeviceId.equals("") || myAndroidDeviceId.equals("00000000")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						myAndroidDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					} else if (AppContext.checkPhoneStatePermission()) {
						TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						if (mTelephony.getDeviceId() != null) {
							myAndroidDeviceId = mTelephony.getDeviceId();
						} else {
							myAndroidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
						}
					}
					// Longer ids keep only their last twenty characters; for example, a
					// 24-character id drops its first four.
					if (myAndroidDeviceId.length() > 20) {
						myAndroidDeviceId = myAndroidDeviceId.substring(myAndroidDeviceId.length() - 20);
					}
					// Only a newly found usable id is saved. When none is found, the id field is
					// shown so the driver can type one in.
					if (!myAndroidDeviceId.equals("") && !myAndroidDeviceId.equals("00000000")) {
						gpsEditor.putString("DeviceImeiNo", myAndroidDeviceId);
						gpsEditor.commit();
					} else {
						loginBinding.ImeiNumber.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			loginBinding.ImeiNumber.setVisibility(View.VISIBLE);
			return "";
		}
		return myAndroidDeviceId;
	}

	/**
	 * Removes booking notifications, drivers, booking records and taxi data from the local
	 * database, and is used when a different driver or company signs in.
	 */
	private void clearAllData() {
		db.deleteAllBookingNotification();
		db.clearDriversTable();
		db.clearAllBookingsRecord();
		db.clearAllTaxiData();
	}

	/**
	 * Expects path to end with a separator, since the archive name and directory entries are
	 * appended to it directly. Each entry is checked against the destination and copied in
	 * 1024-byte chunks. The finally block closes the unzip dialog and asks for location
	 * permission, ignoring any error from that request.
	 */
	private boolean unpackZip(String path, String zipname) {
		try (FileInputStream is = new FileInputStream(path + zipname);
			 ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(path, ze.getName());
				try {
					ensureZipPathSafety(file, path);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				if (ze.isDirectory()) {
					// File entries rely on their parent folders having been created by earlier
					// directory entries in the archive.
					new File(path + ze.getName()).mkdirs();
					continue;
				}
				try (FileOutputStream fout = new FileOutputStream(file)) {
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (unzipDialog != null && unzipDialog.isShowing())
				unzipDialog.dismiss();
			return false;
		} finally {
			if (unzipDialog != null && unzipDialog.isShowing())
				unzipDialog.dismiss();
			try {
				requestLocationPermission();
			} catch (Exception e) {

			}
		}
		return true;
	}

	/**
	 * Compares canonical paths, with a separator appended to the destination. For example, with
	 * destination /d/files an entry named ../x resolves to /d/x and throws, and a sibling folder
	 * such as /d/files2 is rejected as well.
	 */
	private void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
		String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
		String outputFileCanonicalPath = outputFile.getCanonicalPath();

		if (!outputFileCanonicalPath.startsWith(destDirCanonicalPath + File.separator)) {
			throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFileCanonicalPath));
		}
	}

	private void initLoginActivityVariables() {
		// Resets the selected driver position and empties the drivers table each time the screen
		// opens, before any login reply arrives.
		AppContext.getTariffPreferences().edit().putInt("SelectedDriverPosition", 0).commit();
		db = new DataBaseHelper(this);
		communicator = new RetrofitCommunicator();
		builder = new AlertDialog.Builder(this);
		db.clearDriversTable();
		pDialog = AppContext.getWaitingDialogInstance();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getResources().getString(R.string.download_maps));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);

		// Normally reads the archive name stored in onCreate; map.zip is used only if that value
		// is empty.
		country = AppContext.getTariffPreferences().getString("country", "");
		if (country.equals(""))
			country = "map.zip";

		rememberMe = getSharedPreferences("remeberMe", Context.MODE_PRIVATE);
		configuration = getSharedPreferences("configuration", Context.MODE_PRIVATE);
		tariffPref = this.getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
		tariffPrefEditor = tariffPref.edit();
		rememberMeEditor = rememberMe.edit();
		configurationEditor = configuration.edit();
		data = new InsertGPSData();
		loginPref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		loginEditor = loginPref.edit();
		gpsDialogPref = getSharedPreferences("GPSAlert", Context.MODE_PRIVATE);
		gpsPref = getSharedPreferences("GPSPref", Context.MODE_PRIVATE);
		gpsDialogEditor = gpsDialogPref.edit();
		gpsEditor = gpsPref.edit();
		// The remember-me file is opened a second time with a fresh editor. gpsPref now refers to
		// it, while gpsEditor still writes to GPSPref.
		rememberMe = getSharedPreferences("remeberMe", Context.MODE_PRIVATE);
		gpsPref = rememberMe;
		rememberMeEditor = rememberMe.edit();
	}

	/**
	 * Runs only when the maps folder is missing or force is true. An existing archive is unzipped
	 * without a download unless force is set. Otherwise the archive is downloaded into the files
	 * folder, and the same unzip runs on success.
	 */
	private void checkMapFiles(boolean force) {
		DownloadFile downloadFile = new DownloadFile(this, mProgressDialog);

		File graphhopperMapDir = new File(getApplicationContext().getFilesDir().getPath(), "/graphhopper/maps/");

		if (!(graphhopperMapDir).exists() || force) {
			File zipFile = new File(getApplicationContext().getFilesDir().getPath() + "/graphhopper.zip");
			if (zipFile.exists() && !force) {
				// Unzipping runs on a new thread. The dialog is built on the UI thread through
				// runOnUiThread, because views cannot be touched from this thread.
				new Thread() {
					public void run() {
						super.run();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pdialog_view, null);
								((TextView) view.findViewById(R.id.tv_msg)).setText(getResources().getString(R.string.unzipping));
								unzipDialog = new Dialog(LoginActivity.this);
								unzipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								unzipDialog.setContentView(view);
								unzipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								unzipDialog.setCancelable(false);
								unzipDialog.show();
							}
						});
						try {
							String path = LoginActivity.this.getApplicationContext().getFilesDir().getCanonicalPath();
							unpackZip(path + "/", "graphhopper.zip");
							runOnUiThread(() -> unzipDialog.dismiss());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				AppContext.preventScreenRotation();
				downloadFile.setAfterDownload(new AbstractCallback() {
					@Override
					public void onSuccess(Object result) {
						new Thread() {
							public void run() {
								super.run();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pdialog_view, null);
										((TextView) view.findViewById(R.id.tv_msg)).setText(getResources().getString(R.string.unzipping));
										unzipDialog = new Dialog(LoginActivity.this);
										unzipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										unzipDialog.setContentView(view);
										unzipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
										unzipDialog.setCancelable(false);
										unzipDialog.show();
									}
								});
								try {
									String path = LoginActivity.this.getApplicationContext().getFilesDir().getCanonicalPath();
									unpackZip(path + "/", "graphhopper.zip");
									runOnUiThread(() -> unzipDialog.dismiss());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}

					@Override
					public void onFailed() {
						// A failed download deletes any partial maps folder and archive, so the
						// next check downloads again, and the download button is shown once more.
						File file = new File(getApplicationContext().getFilesDir().getPath() + "/graphhopper");
						File fileZip = new File(getApplicationContext().getFilesDir().getPath() + "/graphhopper.zip");
						AppContext.deleteRecursive(file);
						AppContext.deleteRecursive(fileZip);
						loginBinding.downloadMaps.setVisibility(View.VISIBLE);
						Log.e("error", "error!");
					}
				});
				// Downloads the file named by country from the map server path into
				// graphhopper.zip in the files folder.
				downloadFile.execute(ConstValues.MAP_PATH + "/" + country, getApplicationContext().getFilesDir().getPath() + "/graphhopper.zip");
			}
		}
	}
};
