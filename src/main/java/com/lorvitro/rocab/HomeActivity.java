/*
 * Runs the driver's main screen. It swaps fragments inside one frame for the home, accepted-trip,
 * started-trip, report and settings screens, and records the matching DriverStatus in the tariff
 * preferences so a restart reopens the same screen and reports the status again. While started it
 * stays bound to LocationUpdatesService, feeds it location broadcasts, and shows that service's
 * floating meter whenever the activity is paused. Server and service events reach update() through
 * the LocationObserver singleton; update() fetches and offers new bookings and handles web
 * cancellations, office-region icons, announcements and balance blocking. Much of the state is
 * static (database helper, fragment manager, trip flags, preference editors) and only onCreate
 * sets it up, so the static navigation and status methods expect onCreate to have run first.
 */
package com.lorvitro.rocab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.dialog.BookingDialog;
import com.lorvitro.dialog.CancelTripDialog;
import com.lorvitro.dialog.CustomDialog;
import com.lorvitro.fragments.AddCreditCouponFragment;
import com.lorvitro.fragments.BookingReportFragment;
import com.lorvitro.fragments.CustomerCreditTopup;
import com.lorvitro.fragments.DailyTripsFragment;
import com.lorvitro.fragments.FinancialsReportFragment;
import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.NotificationList;
import com.lorvitro.fragments.SettingsFragment;
import com.lorvitro.fragments.TripAcceptedFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.fragments.addDriverFragment;
import com.lorvitro.models.Book;
import com.lorvitro.models.NewBookingNotification;
import com.lorvitro.models.Notification;
import com.lorvitro.models.RegionsList;
import com.lorvitro.models.TaxiOffice;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AlertDialogManager;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.DataBaseHelper;
import com.lorvitro.utility.InsertGPSData;
import com.lorvitro.utility.LocationObserver;
import com.lorvitro.utility.PowerSaverHelper;
import com.lorvitro.utility.Utils;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.oscim.core.GeoPoint;

import retrofit2.Call;

/**
 * The class has three roles: update() takes LocationObserver events, onClick serves the balance
 * and coupon views, and the ServiceConnection callbacks declared on the class only log.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener, Observer, ServiceConnection {
    /**
     * Request code for the system overlay-permission screen; onActivityResult recognises the
     * returning result by this value.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Set to true by goToTripStartedFragment. It is false in the accepted phase and once no trip
     * is left. Together with isTripFromWebAccepted it decides whether new offers are
     * auto-rejected, whether cancels apply and which status is reported. It is boxed and only
     * initiateVariables sets it to false, so the static readers expect onCreate to have run.
     */
    public static Boolean isInTrip;
    /**
     * Queue of announcement texts. openBottomSheet shows one entry and removes it on dismiss, so
     * the queue drains one sheet at a time.
     */
    public static ArrayList<String> announcements;
    /**
     * Local SQLite helper for queued bookings and booking notifications; it is created again on
     * every onCreate.
     */
    public static DataBaseHelper db;
    /**
     * Latest dialog built by showRemainingPaymentAmount; getBooking dismisses it if it is still
     * open when a new booking is fetched.
     */
    public static Dialog remainingPaymentAmountDialog;
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Offices parsed in onCreate from the companyTaxiLocations login preference. It is left as it
     * was, possibly null, when that preference is empty.
     */
    public static ArrayList<TaxiOffice> taxiOfficesList;
    private static SharedPreferences gpsPref;
    /**
     * Editor on the GPS preferences; putOutOfOfficeRegion writes registered_place through it.
     */
    private static SharedPreferences.Editor gpsEditor;
    /**
     * Shared editor on the TariffPref file, used by the static navigation methods. Puts from
     * different methods collect in the same pending edit until one of them applies or commits.
     */
    private static SharedPreferences.Editor tariffPrefEditor;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    static ArrayList<GeoPoint> bookMarks;
    /**
     * Fragment manager for the static goTo methods, set in initiateVariables. Their commit()
     * throws IllegalStateException if it is called after the activity has saved its state.
     */
    static FragmentManager fm;
    private static SharedPreferences tariffPref;
    /**
     * Non-cancellable waiting dialog built in initiateVariables and reused;
     * goToTripAcceptedFragment and failedBookingDialog close it.
     */
    public static Dialog waitToCancelTripFromWeb;
    /**
     * Waiting dialog shown at the end of onCreate; within this class only onDestroy closes it.
     */
    public static Dialog preparingDialog;
    /**
     * Writer for driver status records. checkDriverStatusPage creates it before it reports
     * anything, and changeDriverStatus needs it to be non-null.
     */
    public static InsertGPSData data;
    public static Boolean callUpdateService = false;
    public static Boolean callGetBookingOnLogin = true;
    public static Boolean isInBreak = false;
    public static Boolean isTripFromWebAccepted = false;
    /**
     * Set by onPause and cleared by onResume, which then sends DEVICE_STATUS again. The status is
     * therefore re-sent only on a return from a pause, not on the first start.
     */
    public static boolean activityIsPaused = false;
    /**
     * Set to UPDATE_DESTINATION when the edit-destination view is clicked.
     */
    public static String tripSource = "";
    /**
     * Cleared when a cancel dialog is closed with OK, or when the queued booking named in a web
     * cancel is not found.
     */
    public static boolean tripIsCanceledFromWeb = false;
    public static String hideRegisterAtOfficeConfiguration;
    /**
     * True when the trip taken from the SQLite queue has book type "2".
     */
    public static boolean isOrder = false;
    public static String pendingBookingId = "";
    /**
     * True while an announcement sheet is open, so a further SHOW_MESSAGE does not open a second
     * one.
     */
    public Boolean announcementFlag = false;
    public Boolean updateAppCalled = false;
    public AlertDialog alert;
    /**
     * The booking offer on screen. showBookDialog builds a new one only when none is showing, and
     * cancelBooking compares its booking id with the id to cancel.
     */
    public BookingDialog bookingDialog;
    Bundle extras;
    ArrayList<RegionsList> regionsList;
    ConnectivityManager connManager;
    TextView view_order_details;
    TextView add_coupon;
    private String companyTaxiLocations;
    /**
     * Created in onCreate and registered with LocalBroadcastManager in onStart; onDestroy
     * unregisters it.
     */
    private MyReceiver myReceiver;
    /**
     * Screen wake lock that wakeUpDevice takes while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Overlay that blocks the screen when the balance is under the minimum or on BLOCK_APP.
     * Opening the coupon screen or a booking offer hides it.
     */
    private LinearLayout app_blocked;
    /**
     * Path of the last APK handed to installAPKFile, kept so a cancelled install prompt can be
     * shown again.
     */
    private String apkUrlPath;
    /**
     * Menu dialog; showBookDialog dismisses it before it offers a booking.
     */
    private CustomDialog optionsDialog;
    SharedPreferences.Editor configurationEditor;
    /**
     * Tracks the bound state of the service.
     */
    private boolean mBound = false;
    private String companyRegionsString;

    public Ringtone ringTone;
    /**
     * Shared cancel dialog. Its type is FRONT while it reports the current trip cancelled, BACK
     * while it reports a queued booking cancelled, and empty otherwise. showBookDialog reads that
     * type to decide how to clear it.
     */
    public CancelTripDialog cancelTripDialog;
    /**
     * Monitors the state of connection to the service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works because the service returns its LocalBinder within the same
            // process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // Location updates start as soon as the service is bound. The overlay check comes
            // after this because its granted branch calls into mService.
            mService.requestLocationUpdates();
            checkOverlayPermission();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the connection to the service is lost, not on unbindService.
            // Clearing mService makes the null checks elsewhere in this class skip service calls.
            mService = null;
            mBound = false;
        }
    };
    /**
     * Null until mServiceConnection connects. Every use in this class is guarded by a null check
     * except the one in update(), whose catch absorbs the failure.
     */
    private LocationUpdatesService mService = null;

    /**
     * Start-up runs in a fixed order. The layout must be set before initiateVariables looks up
     * views, and initiateVariables must set fm, the editors and db before checkDriverStatusPage
     * navigates and reports status.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered first because dialogs created further on, such as cancelTripDialog, are built
        // on AppContext.getCurrentActivity().
        AppContext.setCurrentActivity(HomeActivity.this);
        AppContext.setOrientation();
        // Keeps the screen on and shows the activity over the lock screen, so an incoming booking
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Compares the enum names. When the app is not exempt from battery optimisation, this
        // opens the system prompt that asks for the exemption, and start-up continues behind it.
        if(PowerSaverHelper.getIfAppIsWhiteListedFromBatteryOptimizations(this, getApplicationContext().getPackageName()).name().equals(PowerSaverHelper.WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED.name())) {

            startActivity(PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(this, getApplicationContext().getPackageName(), true));


        }

        setContentView(R.layout.home_screen);
        UiChangeListener();
        initiateVariables();
        AppContext.prepareMap();
        checkDriverStatusPage();
        AppContext.RegisterPushToken(false);
        // bookingDialog is an instance field, so on a fresh activity it is normally null and this
        // is skipped.
        if (bookingDialog != null && bookingDialog.isShowing()) {
            bookingDialog.dismiss();
        }
        // Regions
        if (!companyRegionsString.equals("")) {
            try {
                companyRegionsString = companyRegionsString.replace("\"", "");
                String[] companyRegions = companyRegionsString.split("~");

                // An odd field count or a non-numeric id throws inside this loop. The catch then
                // keeps the pairs parsed so far and skips both the padding and the cancel entry.
                for (int index = 0; index < companyRegions.length; index++) {
                    RegionsList r = new RegionsList(Long.parseLong(companyRegions[index]),
                            companyRegions[++index]);

                    regionsList.add(r);

                }
                int currentListSize = regionsList.size();
                for (int i = 29; i > currentListSize; i--) {
                    RegionsList r = new RegionsList(-1, "");
                    regionsList.add(r);
                }
                String cancel = getResources().getString(R.string.cancel);
                RegionsList r = new RegionsList(-2, cancel);
                regionsList.add(r);

                Log.d("omar11", regionsList.size() + "");

            } catch (Exception e) {
                Log.d("omar11", e.getMessage());
            }
        }
        extras = getIntent().getExtras();
        // Taxi Offices
        if (!companyTaxiLocations.equals("")) {
            taxiOfficesList = new ArrayList<>();
            try {
                companyTaxiLocations = companyTaxiLocations.replace("\"", "");
                String[] companyTaxiLocation = companyTaxiLocations.split("~");
                for (int index = 0; index < companyTaxiLocation.length; index++) {
                    int Id = Integer.parseInt(companyTaxiLocation[index]);
                    String name = companyTaxiLocation[++index];
                    Double Lat = Double.parseDouble(companyTaxiLocation[++index]);
                    Double Lng = Double.parseDouble(companyTaxiLocation[++index]);
                    Double radius = Double.parseDouble(companyTaxiLocation[++index]);
                    TaxiOffice t = new TaxiOffice(Id, name, Lat, Lng, radius);

                    taxiOfficesList.add(t);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        preparingDialog = AppContext.getWaitingDialogInstance();
        preparingDialog.show();


        // Built here so showBookDialog and deleteQueuedBooking have a dialog to use before any
        // cancel; cancelTrip replaces it with a new instance.
        cancelTripDialog = new CancelTripDialog(AppContext.getCurrentActivity());
        // Only created here; registration waits for onStart.
        myReceiver = new HomeActivity.MyReceiver();
    }

    /**
     * From Android M on, the overlay permission must be granted in system settings, and the result
     * comes back through onActivityResult. When it is already granted, the floating meter is set
     * up directly, without the over_apps check that initOverlayMeter makes. Below M this method
     * does nothing.
     */
    public void checkOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            } else {
                // already permission granted
                if (mService != null) {
                    mService.initOverlayMeter();
                }


            }
        }
    }

    /**
     * Static so any screen can show the amount. Each call builds a fresh non-cancellable dialog
     * from the shared message layout, with only an OK button to close it. The view is inflated
     * from AppContext's context, but the dialog is attached to AppContext's current activity.
     * Without a context or an inflater nothing is shown.
     */
    public static void showRemainingPaymentAmount(String remainingPaymentAmount) {


        if (AppContext.getContext() != null) {

            LayoutInflater inflater = (LayoutInflater) AppContext
                    .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {

                View dialogView = inflater.inflate(
                        R.layout.pdialog_view, null);
                Button myButton = (Button) dialogView
                        .findViewById(R.id.ok);

                myButton.setVisibility(View.VISIBLE);

                myButton.setText(R.string.ok_label);

                TextView tv_msg = dialogView
                        .findViewById(R.id.tv_msg);
                tv_msg.setText(remainingPaymentAmount);
                remainingPaymentAmountDialog = new Dialog(AppContext.getCurrentActivity());
                remainingPaymentAmountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                remainingPaymentAmountDialog.setContentView(dialogView);
                if (remainingPaymentAmountDialog.getWindow() != null) {
                    remainingPaymentAmountDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                }
                remainingPaymentAmountDialog.setCancelable(false);


                myButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remainingPaymentAmountDialog.dismiss();
                    }
                });


                // Rotation is locked once the dialog is on screen.
                remainingPaymentAmountDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AppContext.preventScreenRotation();
                    }
                });
                remainingPaymentAmountDialog.show();


            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_order_details:
                // Shows the stored order text in a one-button dialog; the text is empty when no
                // order details were saved.
                String orderDetails = tariffPref.getString("OrderDetails", "");
                final CancelTripDialog ViewOrderDetailsDialog = new CancelTripDialog(HomeActivity.this);
                ViewOrderDetailsDialog.setCancelable(false);
                if (AppContext.getContext() != null) {
                    ViewOrderDetailsDialog.setOkButton(AppContext.getContext().getResources().getString(R.string.ok_label));
                }
                ViewOrderDetailsDialog.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewOrderDetailsDialog.dismiss();
                    }
                });
                ViewOrderDetailsDialog.setDialogMessage(orderDetails);
                ViewOrderDetailsDialog.show();
                break;
            case R.id.edit_destination:
                // Only records the source; no screen change happens here.
                tripSource = "UPDATE_DESTINATION";
                break;
            case R.id.add_coupon:
                // The block overlay is hidden first so the driver can reach the coupon screen.
                app_blocked.setVisibility(View.GONE);
                goToCreditFragment();
                break;
            case R.id.check_balance:
                checkDriverBalance();
                break;
        }
    }

    /**
     * Binding on every start pairs with the unbind in onStop. BIND_AUTO_CREATE creates the service
     * if it is not running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.requestingLocationUpdates(this);
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
        // It stays registered while stopped (the meter runs in the background) until onDestroy, so
        // a restart takes off the earlier registration first; twice registered, each fix came twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.lorvitro.rocab.broadcast"));
    }

    /*
     * check the driver balance against the permitted amount
     * */
    public void checkDriverBalance() {
        // The request carries the company, driver and token ids. A non-empty answer, with quotes
        // stripped, goes to DriverBalanceActions. Empty answers, parse errors and network failures
        // change nothing, so the overlay keeps its last state.
        String orgId = AppContext.getCompanyId();
        String driverId = AppContext.getDriverId();
        String tokenId = AppContext.getUserTokenId();
        AppContext
                .getRetrofitCommunicator()
                .GetDriverBalance(orgId, driverId, "x", tokenId,
                        new retrofit2.Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call,
                                                   retrofit2.Response<ResponseBody> response) {
                                try {
                                    String responseString = response.body().string().replace("\"", "");
                                    if (responseString.length() > 0) {
                                        DriverBalanceActions(responseString);

                                    }


                                } catch (Exception e) {

                                    Log.d("omar", e.getMessage());

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call,
                                                  Throwable t) {

                            }
                        });


    }

    /**
     * Counterpart of onPause: the activity is visible again, so the floating meter is hidden and
     * any dialog left open by the started-trip screen is closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mService != null) {
           mService.hideFloatingView();
        }
        if(TripStartedFragment.dialog != null)
            TripStartedFragment.dialog.dismiss();

        AppContext.setCurrentActivity(HomeActivity.this);
        Log.d("omar", "On Resume");
        // The wake lock from wakeUpDevice has done its job once the screen is in front.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        // Observable.addObserver ignores an observer that is already registered, so repeated
        // resumes add this activity only once.
        LocationObserver.getInstance().addObserver(this);
        // onPause overwrites this with "closed" unless the state is "loggedout"; a break goes on.
        AppContext.getConfigurationPrefferences().edit().putString("driverState", isInBreak ? "break" : "appRunning").apply();
        // DEVICE_STATUS goes out again only on a return from a pause, not on the first start.
        if (activityIsPaused) {
            activityIsPaused = false;
            LocationObserver.getInstance().setStringChanged("DEVICE_STATUS");
        }


        // With location services off, the settings screen opens on every resume until they are
        // turned on.
        boolean canUploadLocationData = AppContext.checkIfGPSIsEnabled();
        if (!canUploadLocationData) {
            // notify user
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);

        }
        try {
            // A notification bundle in the launch intent is handed to update() as a JsonObject
            // message. The extra is then removed so later resumes do not repeat it. If the intent
            // has no extras at all, the lookup throws and the catch skips this step.
            Bundle b = getIntent().getExtras().getBundle("notification");
            if (b != null) {
                String message = b.getString("message");
                String title = b.getString("title");
                String type = b.getString("type");
                JsonObject innerObject = new JsonObject();
                innerObject.addProperty("text", message);
                innerObject.addProperty("title", title);
                innerObject.addProperty("type", type);
                LocationObserver.getInstance().setMessageReceived(innerObject);

                getIntent().removeExtra("notification");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * bookDetails is the "~"-split booking record from getBooking: index 0 is the booking id and
     * index 9 the source. Only source "c" is checked against the driver's current load. A driver
     * on break has every offer rejected at once with automated_reject and sees nothing.
     */
    public void showBookDialog(String[] bookDetails) {
        optionsDialog.dismiss();
        try {
            String bookSrc = bookDetails[9];
            String destination = AppContext.getTariffPreferences().getString("tripDestinationText", "0");
            if (AppContext.getConfigurationPrefferences().getString("driverState", "").equals("break")) {
                AppContext
                        .getRetrofitCommunicator()
                        .RejectDriverBookings(bookDetails[0], AppContext.getDriverId(), "automated_reject",
                                "x", AppContext.getUserTokenId(),
                                new retrofit2.Callback<ResponseBody>() {

                                    @Override
                                    public void onResponse(Call<ResponseBody> call,
                                                           retrofit2.Response<ResponseBody> response) {

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call,
                                                          Throwable t) {

                                    }
                                });
                return;
            }

            // reject the new booking automatically if the driver already has a pending or running one
            if ((bookSrc.equals("c") && db.getBookingCount() > 0) || (bookSrc.equals("c") && isTripFromWebAccepted) || (bookSrc.equals("c") && isInTrip && destination.equals("غير ذلك"))) {
                AppContext
                        .getRetrofitCommunicator()
                        .RejectDriverBookings(bookDetails[0], AppContext.getDriverId(), "automated_reject",
                                "x", AppContext.getUserTokenId(),
                                new retrofit2.Callback<ResponseBody>() {

                                    @Override
                                    public void onResponse(Call<ResponseBody> call,
                                                           retrofit2.Response<ResponseBody> response) {

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call,
                                                          Throwable t) {

                                    }
                                });
                return;
            }
        } catch (Exception e) {
            Log.d("omar", e.getMessage());
        }

        // show the new booking only if no booking dialog is showing
        if (bookingDialog == null || !bookingDialog.isShowing()) {
            // A FRONT dialog means the current trip was cancelled. Its state is reset and, if it
            // is still showing, it is closed and the next queued booking is loaded, the same as
            // pressing its OK button. A BACK dialog about a queued booking is simply closed.
            if (cancelTripDialog != null && cancelTripDialog.getDialogType().equals("FRONT")) {
                doOkCancelTrip();
                if (cancelTripDialog.isShowing()) {
                    cancelTripDialog.dismiss();
                    getBookingRecordFromSQLite(true);
                }
            } else if (cancelTripDialog != null && cancelTripDialog.getDialogType().equals("BACK")) {
                cancelTripDialog.setDialogType("");
                cancelTripDialog.dismiss();
                tripIsCanceledFromWeb = false;
            } else {
                doOkCancelTrip();
                if (cancelTripDialog.isShowing()) {
                    cancelTripDialog.dismiss();
                    getBookingRecordFromSQLite(true);
                }
            }
            // The offer is given the driver, company, vehicle, phone and token values from
            // AppContext.
            bookingDialog = new BookingDialog(HomeActivity.this, bookDetails, AppContext.getDriverImeiNumber(),
                    AppContext.getCompanyId(), AppContext.getDriverId(), "x",
                    AppContext.getUserTokenId(), AppContext.getVehicleNumber(), AppContext.getDriverName(),
                    AppContext.getUserMobileNo());
            if (app_blocked != null) {
                app_blocked.setVisibility(View.GONE);
            }
            wakeUpDevice();
            // Also posts CHECK_WAKE_DEVICE through LocationObserver; update() in this activity
            // answers that string with another wakeUpDevice.
            LocationObserver.getInstance().setStringChanged("CHECK_WAKE_DEVICE");
            Runnable r = new Runnable() {
                public void run() {
                    bookingDialog.show();
                    playSoundTick();
                }
            };
            // The one-second delay gives the screen time to wake before the dialog and alert sound
            // appear.
            new Handler().postDelayed(r, 1000);


        }


    }
    /**
     * Fetches one booking by id (GET_BOOKING passes "0") and hands the "~"-split record to
     * showBookDialog. An empty answer clears all booking notifications, and a parse error
     * re-inserts them and logs the error through data. A network failure retries every two seconds
     * through reGetBooking until a response arrives.
     */
    public void getBooking(final Boolean isRegetBooking, final String bookOID) {
        if (remainingPaymentAmountDialog != null && remainingPaymentAmountDialog.isShowing()) {
            remainingPaymentAmountDialog.dismiss();
        }
        AppContext
                .getRetrofitCommunicator()
                .GetDriverBookingDetails(AppContext.getDriverId(), AppContext.getCompanyId(), bookOID,
                        AppContext.getUserTokenId(), AppContext.getDriverImeiNumber(),
                        new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call,
                                                   retrofit2.Response<ResponseBody> response) {
                                try {
                                    String responseString = response.body().string();
                                    if (!responseString.isEmpty()) {
                                        responseString = responseString.replace("\"", "");
                                        String[] seperated = responseString.split("~");
                                        showBookDialog(seperated);

                                    } else {
                                        db.deleteAllBookingNotification();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    db.insertBookingNotifications();
                                    data.addErrorMessage(e.getMessage(),"Error getting booking ");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call,
                                                  Throwable t) {
                                reGetBooking(bookOID);
                            }
                        });

        // This tail sits outside the callback. Only the first request for a booking passes the
        // count from checkIfBookingExists to deleteBookingNotification, so retries do not remove a
        // second entry.
        if (!isRegetBooking) {
            int bookingNotificationsCount = db.checkIfBookingExists();
            db.deleteBookingNotification(bookingNotificationsCount);
        }
    }

    /**
     * Posts on a new Handler for the calling thread's looper and passes true, so the retry skips
     * the notification clean-up that the first call did. Each failure chains another retry, with
     * no limit.
     */
    private void reGetBooking(final String bookId) {
        // retry getting the booking after 2 seconds

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                getBooking(true, bookId);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Shows announcements[position] in a centred sheet without system bars. Dismissal by any route
     * removes that entry and, while entries remain, opens the next one at index 0. Every caller in
     * this class passes 0, so the queue drains in order.
     */
    public void openBottomSheet(final int position) {
        final View v = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        TextView closeButton = v.findViewById(R.id.closeButton);
        TextView title = v.findViewById(R.id.announcement);
        title.setText(announcements.get(position));

        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(v);
        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        }
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        mBottomSheetDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        // announcementFlag stays true while another sheet follows, and turns false only after the
        // last one closes.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog.dismiss();
                announcements.remove(position);
                announcementFlag = false;
                if (announcements.size() > 0) {
                    openBottomSheet(0);
                    announcementFlag = true;
                }
            }
        });

    }
    /**
     * Reports BOOK_ACCEPTED only when no trip is active. Source "c" is reported as trip type "c"
     * and every other source as "w".
     */
    public static void changeToBookAccepted(Book book) {
        // if driver is not in trip then change status to BOOK_ACCEPTED
        if (!isInTrip && !isTripFromWebAccepted) {
            String bookSrc = book.getBookSrc();
            Log.d("omar_status", "status_9");

            if (bookSrc.equals("c")) {
                HomeActivity.changeDriverStatus("BOOK_ACCEPTED", "c");
            } else {
                HomeActivity.changeDriverStatus("BOOK_ACCEPTED", "w");
            }
        }



    }
    /**
     * The booking is stored on AppContext before the accepted-trip screen opens.
     */
    public void callUserLoc(Book bookObject) {
        AppContext.bookObject = bookObject;

        goToTripAcceptedFragment();
    }

    /**
     * Shows the failure text followed by a space and the given id; for example id 17 appends "
     * 17".
     */
    public void bookedFailed(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.booking_faild) + " " + id).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();

    }

    /**
     * Moves to the running-meter screen. It stores status TRIP_STARTED, resets the accepted-phase
     * distance and duration counters to "0.0", sets isInTrip to true and clears the web-accepted
     * flag. The transaction goes on the back stack, but onBackPressed does nothing, so back never
     * pops it.
     */
    public static void goToTripStartedFragment() {
        tariffPrefEditor.putString("DriverStatus", "TRIP_STARTED");
        tariffPrefEditor.putString("tripAcceptedDistance", "0.0");
        tariffPrefEditor.putString("tripAcceptedDurationCounter", "0.0");
        tariffPrefEditor.apply();
        isInTrip = true;
        HomeActivity.isTripFromWebAccepted = false;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new TripStartedFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        AppContext.isTracking = true;
    }

    /**
     * Stores AVAILABLE so a restart opens home again. The trip flags are left alone;
     * getBookingRecordFromSQLite clears them before it comes here.
     */
    public static void goToHomeFragment() {
        tariffPrefEditor.putString("DriverStatus", "AVAILABLE");
        tariffPrefEditor.putString("tripAcceptedDistance", "0.0");
        tariffPrefEditor.putString("tripAcceptedDurationCounter", "0.0");
        tariffPrefEditor.apply();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new HomeFragment());
        transaction.addToBackStack(null);
        transaction.commit();

    }

    public static void goToNotifictionFragment() {

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new NotificationList());
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Accepted phase: isInTrip becomes false and the web-accepted flag true. This makes
     * showBookDialog reject new "c" offers and lets CancelBookFromDriver act. The waiting dialog
     * is closed if it is open.
     */
    public static void goToTripAcceptedFragment() {
        tariffPrefEditor.putString("DriverStatus", "TRIP_ACCEPTED").apply();
        isInTrip = false;
        HomeActivity.isTripFromWebAccepted = true;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new TripAcceptedFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        AppContext.isTracking = true;
        if (waitToCancelTripFromWeb != null) {
            waitToCancelTripFromWeb.dismiss();
        }
    }

    /**
     * Storing BREAK matters on restart: checkDriverStatusPage has no BREAK case and falls to its
     * default, which opens home.
     */
    public static void goToAddDriverFragment() {
        AppContext.getTariffPreferences().edit().putString("DriverStatus", "BREAK").apply();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new addDriverFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Stores the same BREAK status as the add-driver screen, with the same effect on restart.
     */
    public static void goToReportFragment() {
        AppContext.getTariffPreferences().edit().putString("DriverStatus", "BREAK").apply();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new BookingReportFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Navigation only; the stored status is left as it is.
     */
    public static void goToDailyTripsFragment() {

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new DailyTripsFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void goToFinancialsFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new FinancialsReportFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void goToCreditFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new AddCreditCouponFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void goToTopupFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new CustomerCreditTopup());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void goToSettingsFragment() {

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new SettingsFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * check if a booking record is stored locally
     */
    public static boolean checkIfBookingIsPending() {
        // Reads the first queued record without removing it.
        Book book = db.getBookingRecord();
        if (book != null) {
            return true;
        }
        return false;
    }

    /**
     * Runs when a trip has ended or been cancelled. A booking queued in SQLite becomes the current
     * trip: its details go to the tariff preferences, as BookingDialog stores an accepted booking
     * (the queue keeps no customer id, cash flag, SMS flag, debit, payment method or route, so
     * those keep clearTripData's values), and it is taken off the queue when removeFromQueue is
     * true. With no queued booking the driver goes back home. The status was already reported by
     * the trip end (#5) or the cancel.
     */
    public static void getBookingRecordFromSQLite(boolean removeFromQueue) {
        Book book = db.getBookingRecord();
        // With no queued booking, both trip flags are cleared and the home screen stores
        // AVAILABLE.
        if (book == null) {
            isInTrip = false;
            isTripFromWebAccepted = false;
            goToHomeFragment();
            return;
        }
        // Removed before the details are copied, so a later call finds the next booking in the
        // queue.
        if (removeFromQueue) {
            db.deleteBookingRequest(book.getBookOID());
        }
        isOrder = book.getBookType().equals("2");
        tariffPrefEditor.putString("OrderDetails", book.getOrderDetails());
        tariffPrefEditor.putString("recieved_book_id", book.getBookOID());
        // Each number goes through a string into Float.parseFloat. A value that does not parse
        // throws NumberFormatException before the commit, and the puts made so far stay pending in
        // the shared editor.
        tariffPrefEditor.putFloat("MinKm", Float.parseFloat("" + book.getMeterMinKm()));
        tariffPrefEditor.putFloat("StartFare", Float.parseFloat("" + book.getStartFare()));
        tariffPrefEditor.putFloat("DayAddtFare", Float.parseFloat("" + book.getdAddtFare()));
        tariffPrefEditor.putFloat("WaitFare", Float.parseFloat("" + book.getWaitFare()));
        tariffPrefEditor.putFloat("RideFare", Float.parseFloat("" + book.getRideFare()));
        tariffPrefEditor.putInt("TariffOID", book.getTariffId());
        // A new trip starts with no coupon amount.
        tariffPrefEditor.putString("couponFare", "0");
        tariffPrefEditor.putString("tripID", "" + book.getTripId());
        tariffPrefEditor.putString("bookOID", book.getBookOID());
        tariffPrefEditor.putString("bookSrc", book.getBookSrc());
        tariffPrefEditor.putString("bookType", book.getBookType());
        tariffPrefEditor.putString("customerFromLat", "" + book.getCustomerFromLat());
        tariffPrefEditor.putString("customerFromLong", "" + book.getCustomerFromLong());
        tariffPrefEditor.putString("customerFromLocation", "" + book.getCustomerFromLocation());
        tariffPrefEditor.putString("customerMobileNo", "" + book.getCustomerMobileNo());
        tariffPrefEditor.putString("customerName", "" + book.getCustomerName());
        tariffPrefEditor.putString("customerToLat", "" + book.getCustomerToLat());
        tariffPrefEditor.putString("customerToLong", "" + book.getCustomerToLong());
        tariffPrefEditor.putString("customerToLocation", "" + book.getCustomerToLocation());
        tariffPrefEditor.putString("orderDetails", "" + book.getOrderDetails());
        tariffPrefEditor.putString("organizationId", book.getOrganizationId());
        tariffPrefEditor.putString("startingCharge", book.getStartingCharge());
        tariffPrefEditor.putString("callFees", book.getCallFees());
        tariffPrefEditor.putString("waitingSpeedLimit", book.getWaitingSpeedLimit());
        tariffPrefEditor.putString("waitingTimeThreshold", book.getWaitingTimeThreshold());
        tariffPrefEditor.putString("initialFreeDistance", book.getInitialFreeDistance());
        tariffPrefEditor.putString("initialFreeTime", book.getInitialFreeTime());
        tariffPrefEditor.putString("distanceCycle", book.getDistanceCycle());
        tariffPrefEditor.putString("distanceCycleCharge", book.getDistanceCycleCharge());
        tariffPrefEditor.putString("waitingCyclePeriod", book.getWaitingCyclePeriod());
        tariffPrefEditor.putString("waitingCycleCharge", book.getWaitingCycleCharge());
        tariffPrefEditor.putString("outTripDistance", "" + book.getOutTripDistance());
        tariffPrefEditor.putString("outTripTariff", "" + book.getOutTripDistanceFare());
        tariffPrefEditor.putString("discountPercent", "" + book.getDiscountPercent());
        tariffPrefEditor.putString("discountType", "" + book.getDiscountType());
        tariffPrefEditor.putString("discountMaxValue", "" + book.getDiscountMaximumValue());
        tariffPrefEditor.putString("minimumAmountToPay", "" + book.getMinimumAmountToPay());
        tariffPrefEditor.putString("roundType", "" + book.getRoundType());
        // commit writes synchronously, so these values are stored before the meter type and the
        // tariff below are set.
        tariffPrefEditor.commit();
        // the queued booking's meter type, as BookingDialog.setMeterType sets it
        SharedPreferences.Editor loginEditor = AppContext.getLoginPreferences().edit();
        // The meter type in force is saved before it is overwritten. Any booking meter type other
        // than "M", for example "X", is stored as "A".
        loginEditor.putString("Old_Meter_Type", AppContext.getLoginPreferences().getString("Metertype", "M"));
        loginEditor.putString("Metertype", book.getBookMeterType().equals("M") ? "M" : "A").commit();
        // routes to the pickup, leaves the office queue display and opens the trip accepted screen
        AppContext.generateTariff(book);
    }

    /**
     * Takes the taxi-office queue off the screen. LocationUpdatesService.isInOfficeRegion is left
     * as it is: the trip screens read it to report leaving the office.
     */
    public void putOutOfOfficeRegion() {
        // Hides the office queue icon and empties registered_place in the GPS preferences.
        HomeFragment.showIsInOfficeRegion(false);
        gpsEditor.putString("registered_place", "").apply();
    }

    /**
     * The queued booking is removed from SQLite first, then the driver is told with a BACK dialog
     * that names the customer and pickup place. The text is two string resources placed around the
     * name and the location.
     */
    public void deleteQueuedBooking(final Book cancelBooking) {
        db.deleteBookingRequest(cancelBooking.getBookOID());
        cancelTripDialog.setCancelable(false);
        cancelTripDialog.setDialogType("BACK");
        if (AppContext.getContext() != null) {
            cancelTripDialog.setOkButton(AppContext.getContext().getResources().getString(R.string.ok_label));
        }
        cancelTripDialog.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTripDialog.dismiss();
                tripIsCanceledFromWeb = false;
            }
        });
        String customerName = cancelBooking.getCustomerName();
        String customerLocation = cancelBooking.getCustomerFromLocation();

        cancelTripDialog.setDialogMessage(
                AppContext.getContext().getResources().getString(R.string.cancel_saved_booking_1) + " " + customerName + " " + AppContext.getContext().getResources().getString(R.string.cancel_saved_booking_2) + " " + customerLocation);
        // Only when the dialog is not already up: the device is woken and the dialog shown, then
        // shown again after a second together with the alert sound.
        if (!cancelTripDialog.isShowing()) {
            wakeUpDevice();
            cancelTripDialog.show();
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    cancelTripDialog.show();
                    playSoundTick();
                }
            };
            handler.postDelayed(r, 1000);
        }


    }

    /**
     * Handles a cancel from the driver or from the web, and only while a trip is accepted or
     * running. BookIdToCancel is a long, so an unset value becomes "0". When it equals
     * recieved_book_id the current trip is cancelled; any other id is looked for among the queued
     * bookings.
     */
    public void cancelTrip(String canceledFrom) {

        String bookIdToCancel = "" + tariffPref.getLong("BookIdToCancel", 0);
        String recieved_book_id = tariffPref.getString("recieved_book_id", "");
        if (isInTrip || isTripFromWebAccepted) {
            // A fresh dialog replaces the shared one, so the isShowing checks below test this new
            // instance.
            cancelTripDialog = new CancelTripDialog(AppContext.getCurrentActivity());
            if (bookIdToCancel.equals(recieved_book_id)) {
                if (bookingDialog != null && bookingDialog.isShowing()) {
                    bookingDialog.dismiss();
                }
                cancelTripDialog.setDialogType("FRONT");
                cancelTripDialog.setCancelable(false);
                if (AppContext.getContext() != null) {
                    cancelTripDialog.setOkButton(AppContext.getContext().getResources().getString(R.string.ok_label));
                }
                // check if driver has booking record
                Book b = db.getBookingRecord();
                // If a booking is queued, the driver moves straight to it, so BOOK_ACCEPTED is
                // reported with its source. Otherwise both flags are cleared and BOOK_END reports
                // the driver as available.
                if (b != null) {
                    if (b.getBookSrc().equals("c")) {
                        HomeActivity.changeDriverStatus("BOOK_ACCEPTED", "c");
                    } else {
                        HomeActivity.changeDriverStatus("BOOK_ACCEPTED", "w");
                    }
                } else {
                    isInTrip = false;
                    HomeActivity.isTripFromWebAccepted = false;
                    HomeActivity.changeDriverStatus("BOOK_END", "");
                }
                // OK loads the next queued booking, or opens home when none is queued.
                cancelTripDialog.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelTripDialog.dismiss();
                        getBookingRecordFromSQLite(true);
                    }
                });

                AppContext.getTariffPreferences().edit().putString("TripAcceptedDateTime", "").apply();
                // Only DRIVER and WEB set a message; any other value leaves the dialog text unset.
                switch (canceledFrom) {
                    case "DRIVER":
                        cancelTripDialog.setDialogMessage(AppContext.getContext().getResources().getString(R.string.cancel_trip_by_driver));
                        break;
                    case "WEB":
                        cancelTripDialog.setDialogMessage(AppContext.getContext().getResources().getString(R.string.cancel_trip_from_web));
                        break;
                }
                if (!cancelTripDialog.isShowing()) {
                    wakeUpDevice();
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {


                        @Override
                        public void run() {
                            cancelTripDialog.show();
                            playSoundTick();
                        }
                    };
                    handler.postDelayed(r, 1000);
                    // Runs now, not after the delay, so the dialog type returns to empty and
                    // routing stops before the dialog appears.
                    doOkCancelTrip();
                }
                // Reset to 0 so a repeated cancel for the same id no longer matches the current
                // trip.
                tariffPrefEditor.putLong("BookIdToCancel", 0);
                tariffPrefEditor.commit();
            } else {
                //Cancel booking record from sqlite
                if (!cancelTripDialog.isShowing()) {
                    // check if booking request is found in DB
                    Book b = db.getBookingRecordByBookId(bookIdToCancel);
                    // A matching queued booking is removed and gets its own notice. When none
                    // matches, the web-cancel flag is simply cleared.
                    if (b != null) {
                        deleteQueuedBooking(b);
                    } else {
                        tripIsCanceledFromWeb = false;
                    }
                }

            }

        }
    }

    /**
     * Clears the dialog type so showBookDialog no longer treats it as FRONT or BACK, and stops
     * routing.
     */
    public void doOkCancelTrip() {
        cancelTripDialog.setDialogType("");
        AppContext.isRouting = false;

    }

    /**
     * Shows why accepting an offer failed. For booking_canceled and already_accepted, OK also
     * closes the offer; for error, it closes only this dialog and leaves the offer open. Any other
     * reason attaches no listener here.
     */
    public void failedBookingDialog(String message, String failedReason) {
        waitToCancelTripFromWeb.dismiss();
        final CancelTripDialog dialogBooking = new CancelTripDialog(AppContext.getCurrentActivity());
        dialogBooking.setCancelable(false);
        if (AppContext.getContext() != null) {
            dialogBooking.setOkButton(AppContext.getContext().getResources().getString(R.string.ok_label));
        }


        switch (failedReason) {
            case "booking_canceled":
                dialogBooking.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBooking.dismiss();
                        bookingDialog.dismiss();

                    }
                });
                break;
            case "already_accepted":
                dialogBooking.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBooking.dismiss();
                        bookingDialog.dismiss();


                    }
                });

                break;
            case "error":
                dialogBooking.getDialogButton("OK").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBooking.dismiss();
                    }
                });
                break;
        }


        dialogBooking.setDialogMessage(
                message);
        dialogBooking.show();


    }

    /**
     * Driver-side cancel, which only acts in the accepted phase. The booking id goes into
     * BookIdToCancel, so cancelTrip("DRIVER") matches it against recieved_book_id once the server
     * confirms.
     */
    public void CancelBookFromDriver() {
        if (HomeActivity.isTripFromWebAccepted) {
            tariffPrefEditor.putLong("BookIdToCancel", Long.parseLong(AppContext.getTariffPreferences().getString("bookOID", "0")));
            tariffPrefEditor.commit();
            String tripAcceptedDurationCounter = AppContext.getTimeFromSeconds(Double.parseDouble(AppContext.getTariffPreferences().getString("tripAcceptedDurationCounter", "0.0")));
            String tripAcceptedDistance = AppContext.getTariffPreferences().getString("tripAcceptedDistance", "0.0");
            // Colons become dashes before sending; a duration of 00:05:30 would go out as
            // 00-05-30.
            tripAcceptedDurationCounter = tripAcceptedDurationCounter.replace(":", "-");
            String orderId = AppContext.getTariffPreferences().getString("bookOID", "0");
            String driverImeiNumber = AppContext.getDriverImeiNumber();
            String tokenId = AppContext.getUserTokenId();
            final Dialog progress = AppContext.getWaitingDialogInstance();
            progress.show();
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    AppContext.getCurrentActivity());
            String RoutingRemainingDistance = AppContext.getTariffPreferences().getString("RoutingRemainingDistance", "0.0");
            String DistanceBeforePickup = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");
            String RoutingRemainingDistanceKM = "0.0";
            String DistanceBeforePickupKM = "0.0";
            try {

                // Distances are stored in metres and sent in kilometres, so 2350 becomes 2.35
                // before trimming to two digits. If either parse fails, both values are sent as
                // 0.0.
                Double tmp = Double.valueOf(RoutingRemainingDistance) / 1000;
                RoutingRemainingDistanceKM = AppContext.trimDoubleToTwoDigits("" + tmp);
                tmp = Double.valueOf(DistanceBeforePickup) / 1000;
                DistanceBeforePickupKM = AppContext.trimDoubleToTwoDigits("" + tmp);

            } catch (Exception e) {
                RoutingRemainingDistanceKM = "0.0";
            }
            AppContext
                    .getRetrofitCommunicator()
                    .DriverCancelBooking(orderId,
                            "x", driverImeiNumber, tokenId, tripAcceptedDistance,
                            tripAcceptedDurationCounter,
                            RoutingRemainingDistanceKM,
                            DistanceBeforePickupKM,
                            new retrofit2.Callback<ResponseBody>() {

                                @Override
                                public void onResponse(Call<ResponseBody> call,
                                                       retrofit2.Response<ResponseBody> response) {
                                    try {
                                        String responseString = response.body().string();
                                        // An empty body is reported as an error; nothing is
                                        // retried.
                                        if (responseString.length() == 0) {
                                            progress.dismiss();
                                            new AlertDialogManager().show(builder, "Error canceling trip!");

                                        } else {
                                            try {
                                                // Only an answer of exactly 1, after the quotes are
                                                // removed, counts as success; anything else shows
                                                // the retry message.
                                                if (responseString
                                                        .replace("\"", "")
                                                        .equals("1")) {

                                                    // The cancel flow runs first, then the
                                                    // accepted-phase counters and routing distances are
                                                    // reset to 0.0.
                                                    cancelTrip("DRIVER");
                                                    tariffPrefEditor.putString("tripAcceptedDistance", "0.0");
                                                    tariffPrefEditor.putString("tripAcceptedDurationCounter", "0.0");
                                                    tariffPrefEditor.putString("RoutingRemainingDistance", "0.0");
                                                    tariffPrefEditor.putString("DistanceBeforePickup", "0.0");
                                                    tariffPrefEditor.putString("TripAcceptedDateTime", "");
                                                    tariffPrefEditor.apply();
                                                    AppContext.estimatedDistanceValue = false;


                                                    progress.dismiss();
                                                } else {
                                                    progress.dismiss();
                                                    new AlertDialogManager().show(builder, "Error canceling trip.Try again!");
                                                }
                                            } catch (Exception e) {
                                                progress.dismiss();
                                                new AlertDialogManager().show(builder, "Error canceling trip.Try again!");
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {

                                        progress.dismiss();
                                        new AlertDialogManager().show(builder, "Error canceling trip.Try again!");
                                    }


                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call,
                                                      Throwable t) {
                                    // A network failure only shows the message, and BookIdToCancel
                                    // keeps this booking's id.
                                    progress.dismiss();
                                    new AlertDialogManager().show(builder, "Error canceling trip.Try again!");
                                }
                            });


        }
        // Cleared even when no trip was accepted or the server call fails.
        AppContext.isOrder = false;
    }

    /**
     * Plays the raw msgalert sound through an android.resource URI built from the current
     * activity's package, creating a new Ringtone on each call. Any error, such as a missing
     * current activity, is caught and only printed.
     */
    public void playSoundTick() {
        try {
            Uri uri = Uri.parse("android.resource://"
                    + AppContext.getCurrentActivity().getPackageName() + "/"
                    + R.raw.msgalert);
            ringTone = RingtoneManager.getRingtone(AppContext.getCurrentActivity(),
                    uri);

            ringTone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the package installer for the file and remembers the path; the result comes back with
     * request code 1.
     */
    public void installAPKFile(String filePath) {

        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        this.apkUrlPath = filePath;
        startActivityForResult(promptInstall, 1);
    }

    /**
     * Handles the return from the overlay permission screen and from the
     * update APK install prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_DRAW_OVER_OTHER_APP_PERMISSION:
                // Checked again because the user may have left the settings screen without
                // granting the permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    initOverlayMeter();
                }
                break;
            case 1:
                //prompt the user to install the updated APK
                if (resultCode == RESULT_OK) {
                    Log.d("omar", "Result Ok");
                } else if (apkUrlPath != null) {
                    // Any result other than RESULT_OK reopens the prompt, so it keeps coming back
                    // until the install is confirmed.
                    installAPKFile(apkUrlPath);
                }
                break;

        }


    }

    /**
     * Sets up the floating meter only when the over_apps configuration is "yes" (its default) and
     * the service is bound.
     */
    private void initOverlayMeter() {


        SharedPreferences sharedPreferences = AppContext
                .getContext()
                .getSharedPreferences("configuration", MODE_PRIVATE);
        String over_apps = sharedPreferences.getString("over_apps", "yes");
        if (over_apps.equals("yes") && mService != null) {
            mService.initOverlayMeter();
        }


    }

    /**
     * Installs a listener that ignores system UI visibility changes; update() reinstalls it after
     * every event.
     */
    public void UiChangeListener() {
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                });

    }

    /**
     * The floating meter appears while the activity is in the background, when over_apps allows it
     * and the service is bound; onResume hides it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences configurationPreferences = AppContext.getContext()
                .getSharedPreferences("configuration", HomeActivity.MODE_PRIVATE);
        String over_apps = configurationPreferences.getString("over_apps", "yes");
        if(mService != null) {
            if (over_apps.equals("yes")) {
                mService.showFloatingView();
            }
        }
        Log.d("omar", "On Pause");
        activityIsPaused = true;
        // A logged-out state is kept as it is, so a pause does not overwrite it.
        if (!AppContext.getConfigurationPrefferences().getString("driverState", "appRunning").equals("loggedout"))
            AppContext.getConfigurationPrefferences().edit().putString("driverState", "closed").apply();

        LocationObserver.getInstance().setStringChanged("DEVICE_STATUS");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the bind in onStart, so the activity holds no binding while it is not
        // visible.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    @Override
    protected void onDestroy() {

        // Stops observing before the activity goes away, so LocationObserver no longer calls
        // update() on it.
        LocationObserver.getInstance().deleteObserver(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();
        // unbindService does not call onServiceDisconnected, so mService still holds the service
        // after onStop and this block usually runs; mBound prevents a second unbind.
        if (mService != null) {
            mService.hideFloatingView();
            if (preparingDialog != null && preparingDialog.isShowing()) {
                preparingDialog.cancel();
                preparingDialog.dismiss();
            }
            if (mBound) {
                unbindService(mServiceConnection);
                mBound = false;
            }
        }

    }

    /**
     * Gets the driver's attention for an offer or an announcement. It restores the normal ringer
     * where Do Not Disturb access is granted and, if the screen is off, wakes it and lets the
     * window show over the keyguard.
     */
    public void wakeUpDevice() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // restore the normal ringer mode when allowed to change it
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                notificationManager.isNotificationPolicyAccessGranted()) {
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }

        // check if device is asleep
        if (!checkIfDeviceisTurnedOn()) {
            Log.d("omar", "Device is Off");


            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                // Any earlier lock is released first, so at most one is held.
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                // A screen lock: ACQUIRE_CAUSES_WAKEUP has no effect on a partial one.
                wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "OMARtAHA:");
                // Released when the screen is back in front (onResume) or at onDestroy; the
                // timeout bounds it at ten hours otherwise.
                wakeLock.acquire(TimeUnit.HOURS.toMillis(10));
            }
            // These window flags let the activity show over the keyguard and turn the screen on;
            // rotation is then locked.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            AppContext.preventScreenRotation();
        } else {
            Log.d("omar", "Device is On");
        }
    }

    /**
     * Uses isInteractive from API 20 on and isScreenOn before that. Without a context it returns
     * false, so wakeUpDevice treats the device as asleep.
     */
    private boolean checkIfDeviceisTurnedOn() {
        Context context = AppContext.getContext();
        PowerManager powerManager = null;
        if (context != null) {
            powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        }
        boolean isScreenOn = false;
        if (powerManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
        }
        return isScreenOn;
    }

    /**
     * Runs on CANCEL_TRIP. When the offer on screen is the booking to cancel, the offer is only
     * closed; every other case goes through cancelTrip("WEB"). For example, with offer 42 showing
     * and BookIdToCancel 42 the offer closes, and with no active trip and no break BOOK_CANCELED
     * then reports the driver as available.
     */
    public void cancelBooking() {
        String bookIdToCancel = "" + tariffPref.getLong("BookIdToCancel", 0);
        // check if booking dialog is showing
        if (bookingDialog != null && bookingDialog.isShowing()) {
            if (bookIdToCancel.equals(bookingDialog.getBookingId())) {
                bookingDialog.dismiss();
            } else {
                cancelTrip("WEB");

            }
        } else {
            cancelTrip("WEB");
        }

        String driverState =  AppContext.getConfigurationPrefferences().getString("driverState", "appRunning");
        // The status goes out only when no trip is left active and the driver is not on break.
        if (!isInTrip && !isTripFromWebAccepted && !driverState.equals("break")) {
            changeDriverStatus("BOOK_CANCELED", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // A refused location permission only shows a toast; nothing here asks again.
            case AppContext.ACCESS_FINE_LOCATION:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(
                            this,
                            "You denied to give the permission for using gps, App will not work without it.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS_REQUEST_CODE:
                Log.i(TAG, "onRequestPermissionResult");
                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission
                    // request is cancelled and you receive empty arrays.
                    Log.i(TAG, "User interaction was cancelled.");
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    if (mService != null) {
                        mService.requestLocationUpdates();
                    }

                }
                break;
        }
    }

    /**
     * Resets the static flags on every onCreate, because static fields outlive an activity
     * instance within the same process. It also creates the database helper, finds the map and
     * block views, builds the waiting dialog and the menus, and reads the region and office
     * strings that onCreate parses.
     */
    private void initiateVariables() {
        isInBreak = false;
        bookMarks = new ArrayList<>();
        db = new DataBaseHelper(AppContext.getContext());
        db.insertBookingNotifications();
        AppContext.mapView = findViewById(R.id.osm_map);


        fm = getFragmentManager();


        app_blocked = findViewById(R.id.app_blocked);

        updateAppCalled = false;
        callUpdateService = false;
        activityIsPaused = false;
        tripIsCanceledFromWeb = false;
        callGetBookingOnLogin = true;

        tariffPref = this.getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
        tariffPrefEditor = tariffPref.edit();
        // This driverState goes into TariffPref; onResume and onPause keep a separate driverState
        // in the configuration preferences.
        tariffPrefEditor.putString("driverState", "appRunning").apply();


        announcements = new ArrayList<>();
        HomeActivity.isInTrip = false;
        gpsPref = this.getSharedPreferences("GPSPref", Context.MODE_PRIVATE);

        // create the waiting dialog
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View dialogView = inflater.inflate(
                    R.layout.pdialog_view, null);

            TextView tv_msg = (TextView) dialogView
                    .findViewById(R.id.tv_msg);
            tv_msg.setText("الرجاء الانتظار");
            // Built once here and reused for every wait.
            waitToCancelTripFromWeb = new Dialog(HomeActivity.this);
            waitToCancelTripFromWeb.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitToCancelTripFromWeb.setContentView(dialogView);
            if (waitToCancelTripFromWeb.getWindow() != null) {
                waitToCancelTripFromWeb.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            }
            waitToCancelTripFromWeb.setCancelable(false);
        }
        regionsList = new ArrayList<>();
        gpsEditor = AppContext.getGpsPreferences().edit();
        configurationEditor = AppContext.getConfigurationPrefferences().edit();

        companyRegionsString = AppContext.getLoginPreferences().getString("companyRegions", "");
        connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);


        tariffPref = this.getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
        tariffPrefEditor = tariffPref.edit();
        ImageView balace = findViewById(R.id.check_balance);


        add_coupon = findViewById(R.id.add_coupon);

        balace.setOnClickListener(this);

        add_coupon.setOnClickListener(this);
        add_coupon.setMovementMethod(LinkMovementMethod.getInstance());


        optionsDialog = new CustomDialog(this);
        optionsDialog.setContentView(R.layout.driver_messages);

        if (optionsDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = optionsDialog.getWindow().getAttributes();
            // Anchored at the top right, 50 pixels down.
            wmlp.gravity = Gravity.END | Gravity.TOP;
            wmlp.y = 50;
            wmlp.width = 500;

            optionsDialog.getWindow().setAttributes(wmlp);
        }

        // This second assignment replaces the first, so the 350-wide menu is the one kept in
        // optionsDialog.
        optionsDialog = new CustomDialog(this);
        optionsDialog.setContentView(R.layout.custom_menu);

        if (optionsDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = optionsDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.END | Gravity.TOP;
            wmlp.y = 50;
            wmlp.width = 350;

            optionsDialog.getWindow().setAttributes(wmlp);
        }
        view_order_details = findViewById(R.id.view_order_details);
        // office region registration configuration, ON_CHANGE by default
        hideRegisterAtOfficeConfiguration = AppContext.getConfigurationPrefferences().getString("OffRegion", "ON_CHANGE");

        // Read last; onCreate parses it after this method returns.
        companyTaxiLocations = AppContext.getLoginPreferences().getString("companyTaxiLocations", "");
    }

    /**
     * onStart binds with mServiceConnection, not with this activity, so the binding made in this
     * class never reaches these two callbacks.
     */
    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        Log.d("omar", "Service is connected");

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.d("omar", "Service disconnected");
    }

    /**
     * Restores the screen from the stored DriverStatus after a restart and reports the matching
     * status again. data is created first because every changeDriverStatus call below writes
     * through it.
     */
    private void checkDriverStatusPage() {
        String orderStatus = AppContext.getTariffPreferences().getString(
                "DriverStatus", "AVAILABLE");
        data = new InsertGPSData();


        switch (orderStatus) {
            case "AVAILABLE":
                goToHomeFragment();
                break;
            case "TRIP_ACCEPTED":
                // The source defaults to "o", which is reported as trip type "w"; only "c" is
                // reported as "c".
                if(AppContext.getTariffPreferences().getString("bookSrc", "o").equals("c")){
                    changeDriverStatus("BOOK_ACCEPTED", "c");

                }else{
                    changeDriverStatus("BOOK_ACCEPTED", "w");

                }


                goToTripAcceptedFragment();
                break;
            case "TRIP_STARTED":
                // A running trip reports BOOK_STARTED and sends the trip destination update again
                // for the stored booking.
                changeDriverStatus("BOOK_STARTED", "");
                goToTripStartedFragment();
                AppContext.data.putUpdateTripDestinationData(AppContext.getContext(), AppContext.getTariffPreferences().getString("tripDestinationID", "0"),
                        AppContext.getTariffPreferences().getString("bookOID", "0"));
                break;
            // Covers BREAK and any unknown value; goToHomeFragment then stores AVAILABLE.
            default:
                goToHomeFragment();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Maps a status name to a code and writes it through data with the current time. BOOK_ACCEPTED
     * gives 3 with the trip type, BOOK_STARTED gives 4, and BOOK_REJECTED, BOOK_CANCELED and
     * BOOK_END give 1, which the log calls available. Any other name writes nothing.
     */
    public static void changeDriverStatus(String status, String tripType) {

       switch (status){
           case "BOOK_ACCEPTED":
               data.putDriverStatus(AppContext.getContext(), AppContext.getDateTime(), 3, tripType);
               break;
           case "BOOK_STARTED":
              data.putDriverStatus(AppContext.getContext(), AppContext.getDateTime(), 4, "x");
               break;
           case "BOOK_REJECTED":
           case "BOOK_CANCELED":
           case "BOOK_END":
               Log.d("omar_status", "adding available status");

              data.putDriverStatus(AppContext.getContext(), AppContext.getDateTime(), 1, "x");
               break;
       }
    }

    /**
     * Expects "balance~minimum". With 15.5~20 the balance is below the minimum, so the app is
     * blocked. With -3~-10 it is not below the minimum but is below zero, so the block is lifted
     * and the blinking warning shown. With 30~20 both are cleared. A single field throws on the
     * second index, and the catch leaves the screen as it was.
     */
    public void DriverBalanceActions(String responseString) {
        String[] seperated = responseString.split("~");
        try {
            if (seperated.length > 0) {
                String balance = seperated[0];
                String minimum_balance = seperated[1];
                Double ActualBalance = Double.parseDouble(balance);
                Double minimumBalance = Double.parseDouble(minimum_balance);
                if (ActualBalance < minimumBalance) {
                    app_blocked.setVisibility(View.VISIBLE);
                    LocationObserver.getInstance().setStringChanged("HIDE_DRIVDER_BALANCE_WARNING");

                } else {
                    if (ActualBalance < 0) {
                        app_blocked.setVisibility(View.GONE);
                        // show blink warning button
                        LocationObserver.getInstance().setStringChanged("SHOW_DRIVDER_BALANCE_WARNING");

                    } else {
                        LocationObserver.getInstance().setStringChanged("HIDE_DRIVDER_BALANCE_WARNING");
                        app_blocked.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            Log.d("omar", e.getMessage());

        }
    }

    /**
     * Dispatches on the payload type. A TaxiOffice shows its queue, a JsonObject is a pushed
     * message, a NewBookingNotification fetches that booking, and anything else is read as a
     * command string. Null payloads and other observables are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof LocationObserver && data != null) {
            if (data instanceof TaxiOffice) {
                HomeFragment.ShowRegisteredQ((TaxiOffice) data);
            } else if (data instanceof JsonObject) {
                JsonObject innerObject = (JsonObject) data;
                try {
                    // If mService is null, this throws and the catch skips saving the notification.
                    mService.showMessage(innerObject.get("title").getAsString(), innerObject.get("text").getAsString());
                    // Saved notifications get today's date and time in fixed English formats and
                    // the message id "1".
                    List<Notification> notifications = AppContext.getNotifications();
                    if (notifications == null)
                        notifications = new ArrayList<>();
                    Notification notification = new Notification();
                    String Date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
                    String Time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new java.util.Date());

                    notification.setMessageID("1");
                    notification.setTime(Time);
                    notification.setDate(Date);

                    notification.setTitle(innerObject.get("title").getAsString());
                    notification.setMessageBody(innerObject.get("text").getAsString());
                    notification.setType(innerObject.get("type").getAsString());
                    notifications.add(notification);
                    AppContext.saveNotifications(notifications);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (data instanceof NewBookingNotification) {
                NewBookingNotification bookingNotification = (NewBookingNotification) data;
                String bookId = bookingNotification.getBookingId();
                getBooking(false, bookId);

            } else {
                String message = data.toString();
                switch (message) {
                    case "SHOW_IN_OFFICE_ICON":
                        HomeFragment.showIsInOfficeRegion(true);
                        break;
                    case "HIDE_IN_OFFICE_ICON":
                        HomeFragment.showIsInOfficeRegion(false);
                        break;

                    case "CANCEL_TRIP":
                        cancelBooking();
                        break;
                    case "BLOCK_APP":
                        // BLOCK_APP and OPEN_APP show and hide the same overlay that the balance
                        // check controls.
                        app_blocked.setVisibility(View.VISIBLE);
                        break;
                    case "OPEN_APP":
                        app_blocked.setVisibility(View.GONE);
                        break;
                    case "NO_INTERNET":
                        Toast.makeText(
                                this,
                                "يرجى التاكد من إتصالك بالانترنت!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case "SHOW_MESSAGE":
                        // The flag is set at once, so further SHOW_MESSAGE events during the
                        // one-second delay open no second sheet.
                        if (!announcementFlag) {
                            wakeUpDevice();
                            LocationObserver.getInstance().setStringChanged("CHECK_WAKE_DEVICE");
                            Runnable r = new Runnable() {
                                public void run() {
                                    openBottomSheet(0);
                                    playSoundTick();
                                }
                            };
                            new Handler().postDelayed(r, 1000);
                            announcementFlag = true;
                        }


                        break;
                    case "GET_BOOKING":
                        // Fetches with id "0" and wakes the device straight away.
                        getBooking(false, "0");
                        wakeUpDevice();
                        break;
                    case "CHECK_WAKE_DEVICE":
                        wakeUpDevice();
                        break;
                }

            }
        }
        // Runs after every event, whatever the payload.
        UiChangeListener();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Receives location broadcasts and forwards them to the bound service.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Location updates that arrive while the service is not bound are dropped, and
            // LocationHelper is only updated when the service is also updated.
            Location location = intent.getParcelableExtra("com.lorvitro.rocab.location");
            if (location != null) {
                if(mService != null) {
                    LocationHelper.updateLocation(location);
                    mService.onLocationChanged(location);
                }
            }
        }
    }



}
