/*
 * Runs an Android service that asks the fused location provider for high-accuracy fixes,
 * rebroadcasts each fix locally and shows a foreground notification while no client is bound. It
 * also observes the shared LocationObserver: Location objects published there become
 * lastKnownLocation. onLocationChanged filters a fix, updates map zoom and office-region
 * registration, queues the point for upload and, while DRIVER_STATUS is TRIP_ACCEPTED or
 * TRIP_STARTED, recomputes trip distance, waiting time and fares. Running totals and tariff
 * settings are stored as strings in the tariff SharedPreferences and read back on each
 * calculation. The price is shown on the trip screen and on a draggable overlay meter.
 */
package com.lorvitro.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.fragments.TripAcceptedFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.models.BulkData;
import com.lorvitro.models.NewBookingNotification;
import com.lorvitro.models.TaxiOffice;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.rocab.MainActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.DataBaseHelper;
import com.lorvitro.utility.InsertGPSData;
import com.lorvitro.utility.LocationFinder;
import com.lorvitro.utility.LocationObserver;
import com.lorvitro.utility.TCPClient;
import com.lorvitro.utility.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that update receives what LocationObserver publishes once onStartCommand
 * has registered this instance; onDestroy deregisters it.
 */
public class LocationUpdatesService extends Service implements Observer {
    /**
     * Boolean extra set only on the intent behind the notification's remove action; onStartCommand
     * stops the service when it finds it.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = "com.lorvitro.rocab" +
            ".started_from_notification";
    /**
     * Interval requested from the fused provider, 10 s. calculateDurationAndDistance also uses it
     * to date the trip start one interval before the first fix.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the normal interval, 5000 ms, so the provider may deliver fixes at most this often.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    public static final String CHANNEL_ID = "channel_01";
    /**
     * The same id is passed to startForeground and notify, so each notify replaces the foreground
     * notification in place.
     */
    private static final int NOTIFICATION_ID = 12345678;
    PowerManager.WakeLock wakeLock;
    /**
     * Set by onConfigurationChanged and cleared on bind and rebind. onUnbind skips going
     * foreground while it is set, because a client that unbinds during a configuration change
     * binds again.
     */
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Handler mServiceHandler;

    /**
     * Most recent accepted fix. Written by update and by CheckLocationAccuracyAndDistance, and
     * read by every speed, distance and upload step.
     */
    public static Location lastKnownLocation = null;
    /**
     * Anchor of the next distance segment. Null means the next trip calculation only sets the
     * anchor. Reset to null outside trips.
     */
    public static Location prevLocation = null;
    /**
     * Fix at which the last waiting interval ended. The seconds between it and the new fix are the
     * waiting seconds that fix can add.
     */
    public static Location previousLocationWaitingTime = null;
    static PendingIntent pi;
    /**
     * Cleared after the first accepted fix, so the map zooms to the driver once per process.
     */
    public static Boolean isFirstRun = true;
    /**
     * Set in onStartCommand so other classes can reach the running service.
     */
    public static LocationUpdatesService instance = null;
    /**
     * True while the driver is registered at a taxi office. Set on entry by
     * CheckIfDriverIsInTaxiOfficeRegion and registerQueue, cleared by unRegisterQueue.
     */
    public static boolean isInOfficeRegion = false;

    private SharedPreferences tariffSharedPreff;
    private SharedPreferences.Editor tariffSharedPreffEditor;
    /**
     * Length in km of the latest segment, forced to 0 when the speed is 5 km/h or less.
     */
    float disKm = 0;
    long startTime = 0;
    long duration = 0;
    /**
     * Seconds charged as slow-speed waiting, persisted under "waitingTime".
     */
    long waitingTime;
    long waitngBeforeStart;
    /**
     * Trip distance in km, persisted under "totalDrivingDistance" and reloaded before each
     * calculation.
     */
    float totalTripDistance;
    // variables for calculating tariff
    Double speedLimitToCalcluateTimeFare;
    /**
     * Seconds of continuous slow driving that must pass before waiting seconds start to count.
     */
    Integer waitingTimeThreshold;
    /**
     * Free distance in meters. Comparisons divide it by 1000 to get km.
     */
    Double initialDistance;
    /**
     * Length in km of one charged distance cycle, converted from the meters stored as
     * distanceCycle.
     */
    Double perKiloMeterNumber;
    Double farePerDistanceTariff;
    /**
     * Trip distance in km beyond which segments count as out-of-town and are charged at
     * outTripTariff.
     */
    Double outTripDistance;
    Double outTripTariff;
    /**
     * Free seconds from trip start before slow driving can count as waiting.
     */
    Double initialTime;
    /**
     * Seconds in one charged waiting cycle.
     */
    Double perSecondsNumber;
    Double farePerTimeSpeedBasedTariff;
    /**
     * Km driven below and above outTripDistance, persisted as totalTripDistance and
     * totalOutTripDistance.
     */
    Double innerDistance;
    Double outerDistance;

    /**
     * Set once the overlay is dragged during the current touch and cleared on each new press.
     */
    boolean hasMved = false;
    LocationFinder finder;
    Intent locationIntent;
    public static final String ACTION_BROADCAST = "com.lorvitro.rocab.broadcast";
    public static final String TAG = LocationUpdatesService.class.getSimpleName();
    public static final String EXTRA_LOCATION = "com.lorvitro.rocab.location";
    public static final String PACKAGE_NAME = "com.lorvitro.rocab";
    /**
     * Replaced in initialize by TCPClient.getInstance(), so it refers to the shared connection.
     */
    public static TCPClient client;

    /**
     * Overlay views stay null until initOverlayMeter adds the view successfully.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private TextView floatingTripPrice;
    private TextView floatingTripDuration;
    private TextView floatingDistance;
    private TextView floatingCurrency;
    private LinearLayout tripInfoContainer;
    private LinearLayout rocabLableContainer;

    private InsertGPSData data;
    private DataBaseHelper db;
    /**
     * Wall-clock time at which update last received a Location.
     */
    private static long LastKnownlocationTime;

    public LocationUpdatesService() {
    }

    @Override
    public void onCreate() {
        // Restores persisted trip totals and tariff values before any location callback can read
        // them.
        initialize();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The provider may batch fixes; only the newest fix of each batch is passed on.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());

            }
        };

        createLocationRequest();
        // Asynchronously seeds mLocation so the notification text can show a position before the
        // first update arrives.
        getLastLocation();
        // The background looper gives mServiceHandler its own thread; onDestroy clears its queue
        // and quits it.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Older versions rely on the builder
        // settings in getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);

            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            // Deleting first lets the silent, no-vibration settings apply, since creating a
            // channel whose id already exists does not change its sound or vibration.
            mNotificationManager.deleteNotificationChannel(channel.getId());
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Every start registers with LocationObserver. Observable.addObserver ignores an observer that
     * is already registered, so repeated starts do not cause double callbacks. START_NOT_STICKY
     * means the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        instance = this;
        LocationObserver.getInstance().addObserver(this);
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION,
                false);
        // The notification's remove action starts the service with this extra, which ends tracking
        // and the service.
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Marks that the next unbind comes from a configuration change, so the service must not go to
     * the foreground.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    /**
     * A bound client is on screen, so the foreground notification is removed. The same LocalBinder
     * is returned to every client.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    /**
     * Promotes the service to the foreground only when the last client left for a reason other
     * than a configuration change and updates are still flagged as requested. Returning true makes
     * a later bind call onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");

        if (!mChangingConfiguration && Utils.requestingLocationUpdates(this)) {
            Log.i(TAG, "Starting foreground service");
            startForeground(NOTIFICATION_ID, getNotification());
        }
        return true;
    }

    /**
     * Undoes onCreate and onStartCommand: stops the handler thread, leaves LocationObserver and
     * removes the overlay if it was added.
     */
    @Override
    public void onDestroy() {
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
        LocationObserver.getInstance().deleteObserver(this);
        if (mFloatingView != null)
            mWindowManager.removeView(mFloatingView);
    }

    /**
     * Sets the preference flag before starting itself, so the service keeps running as a started
     * service after clients unbind. Fixes are delivered on the calling thread's looper. A
     * SecurityException clears the flag again.
     */
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        Utils.setRequestingLocationUpdates(this, true);
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));

        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    /**
     * Stops the service once updates are removed. If removal throws, the flag is set back to true
     * because updates may still be active.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            Utils.setRequestingLocationUpdates(this, false);
            stopSelf();
        } catch (SecurityException unlikely) {
            Utils.setRequestingLocationUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.setVibrationPattern(new long[]{0});
            serviceChannel.enableVibration(true);
            serviceChannel.enableLights(false);
            serviceChannel.setSound(null, null);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Same-process binder that hands clients the service object directly, with no IPC.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();


    /**
     * Builds the ongoing, silent notification. Its two actions open MainActivity or restart this
     * service with EXTRA_STARTED_FROM_NOTIFICATION. The text comes from mLocation, which is null
     * until a fix has arrived.
     */
    private Notification getNotification() {
        Intent intent = new Intent(this, LocationUpdatesService.class);
        String text = Utils.getLocationText(mLocation);
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);


        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // stop flag is always present.
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .addAction(R.drawable.ic_launch, getString(R.string.launch_activity),
                        activityPendingIntent)
                .addAction(R.drawable.ic_cancel, getString(R.string.remove_location_updates),
                        servicePendingIntent)
                .setContentText(text)
                .setContentTitle(Utils.getLocationTitle(this))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_LOW)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis());

        // setDefaults(0) drops the default sound, vibration and lights. On API 26 and later the
        // channel id must be set or the notification is not shown.
        builder.setDefaults(0).setVibrate(new long[]{0});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
            builder.setVibrate(new long[]{0});
        }
        return builder.build();
    }

    /**
     * A null result, which the provider can return when it has no recent fix, is only logged;
     * mLocation keeps its value.
     */
    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * Sends the fix to in-app receivers through a local broadcast. The notification is refreshed
     * only while running in the foreground, which onUnbind arranges when no client is bound.
     */
    private void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);
        mLocation = location;

        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        if (serviceIsRunningInForeground(this)) {
            mNotificationManager.notify(NOTIFICATION_ID, getNotification());
        }
    }

    /**
     * Both intervals and high-accuracy priority are fixed here and used by requestLocationUpdates.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Adds the overlay meter once; later calls do nothing while mFloatingView is set.
     * TYPE_APPLICATION_OVERLAY exists only from API 26 and needs the overlay permission. Any
     * failure lands in the catch.
     */
    public void initOverlayMeter() {

        try {
            if (mFloatingView == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                // mFloatingView is set before addView. If addView throws, the catch clears it, so a
                // later call tries again.
                mFloatingView = inflater.inflate(R.layout.floating_layout_widget, null);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // Anchored at the top-left, so x and y are pixel offsets from that corner; y = 100
                // starts the meter 100 px down.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = 0;
                params.y = 100;


                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                mWindowManager.addView(mFloatingView, params);

                mFloatingView.findViewById(R.id.collapse_view);


                floatingTripPrice = mFloatingView.findViewById(R.id.tripPrice);
                floatingTripDuration = mFloatingView.findViewById(R.id.tripDuration);
                floatingDistance = mFloatingView.findViewById(R.id.tripDistance);
                floatingCurrency = mFloatingView.findViewById(R.id.tripCurrency);
                tripInfoContainer = mFloatingView.findViewById(R.id.meterTripInfo);
                rocabLableContainer = mFloatingView.findViewById(R.id.rocabLable);

                // Dragging moves the window by the raw finger offset from the press. Example:
                // pressed with the window at (0,100), the finger moves right 30 px, params.x
                // becomes 30 and the layout is updated. On release, a window moved less than 10 px
                // on both axes counts as a tap.
                mFloatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                hasMved = false;
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                return true;

                            case MotionEvent.ACTION_UP:
                                // Compares window positions rather than touch points. With the
                                // example drag, |30 − 0| is not below 10, so releasing does not
                                // open the app.
                                if (Math.abs(params.x - initialX) < 10 && Math.abs(params.y - initialY) < 10) {
                                    hideFloatingView();
                                    AppContext.startRocab();
                                }
                                return true;

                            case MotionEvent.ACTION_MOVE:
                                hasMved = true;
                                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                mWindowManager.updateViewLayout(mFloatingView, params);
                                return true;
                        }
                        return false;
                    }
                });

                // The meter starts hidden; showFloatingView reveals it and trip updates fill it.
                hideFloatingView();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            mFloatingView = null;
        }
    }

    /**
     * Scans the running services for this class's name and reports whether that entry runs in the
     * foreground. Returns false when none matches.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both methods do nothing before initOverlayMeter has created the view.
     */
    public void showFloatingView() {
        if (mFloatingView != null)
            mFloatingView.setVisibility(View.VISIBLE);

    }

    public void hideFloatingView() {
        if (mFloatingView != null)
            mFloatingView.setVisibility(View.GONE);
    }

    /**
     * Last fix from the fused provider, used only for the notification text.
     */
    private Location mLocation;

    /**
     * Restores the persisted trip counters and tariff settings. All are stored as strings, so each
     * is parsed. The first value that fails to parse ends the block and logs an error; the fields
     * after it keep their previous value, which is null on first start, until onLocationChanged
     * reloads them during a trip.
     */
    private void initialize() {
        client = new TCPClient();
        data = new InsertGPSData();
        // The database helper is built with whichever activity is current at creation time.
        db = new DataBaseHelper(AppContext.getCurrentActivity());
        tariffSharedPreff = AppContext.getTariffPreferences();
        tariffSharedPreffEditor = tariffSharedPreff.edit();
        disKm = 0;
        startTime = 0;
        try {
            waitingTime = Long.parseLong(tariffSharedPreff.getString("waitingTime", "0"));
            waitngBeforeStart = Long.parseLong(tariffSharedPreff.getString("waitngBeforeStart", "0"));
            totalTripDistance = Float.parseFloat(tariffSharedPreff.getString("totalDrivingDistance", "0.0"));

            // related to calculate tariff
            speedLimitToCalcluateTimeFare = Double.parseDouble(tariffSharedPreff.getString("waitingSpeedLimit", "0.0"));
            waitingTimeThreshold = Integer.parseInt(tariffSharedPreff.getString("waitingTimeThreshold", "0"));
            initialDistance = Double.parseDouble(tariffSharedPreff.getString("initialFreeDistance", "0.0"));
            // Converted from meters to km, for example "500" gives 0.5, so fare formulas can
            // divide km by it.
            perKiloMeterNumber = Double.parseDouble(tariffSharedPreff.getString("distanceCycle", "0.0")) / 1000;
            farePerDistanceTariff = Double.parseDouble(tariffSharedPreff.getString("distanceCycleCharge", "0.0"));
            outTripDistance = Double.parseDouble(tariffSharedPreff.getString("outTripDistance", "0.0"));
            outTripTariff = Double.parseDouble(tariffSharedPreff.getString("outTripTariff", "0.0"));
            initialTime = Double.parseDouble(tariffSharedPreff.getString("initialFreeTime", "0.0"));
            duration = 0;
            perSecondsNumber = Double.parseDouble(tariffSharedPreff.getString("waitingCyclePeriod", "0.0"));
            farePerTimeSpeedBasedTariff = Double.parseDouble(tariffSharedPreff.getString("waitingCycleCharge", "0.0"));
            innerDistance = Double.parseDouble(tariffSharedPreff.getString("totalTripDistance", "0.0"));
            outerDistance = Double.parseDouble(tariffSharedPreff.getString("totalOutTripDistance", "0.0"));
            // Swaps the fresh TCPClient created above for the shared instance.
            client = TCPClient.getInstance();
            hideFloatingView();
        } catch (Exception ex) {
            data.addErrorMessage(ex.getMessage(), "RocabService");
        }
    }

    /**
     * Accepts a fix and stores it as lastKnownLocation, or returns false. Fixes with accuracy
     * under 500 m are accepted directly. Less accurate fixes need a previous fix and must show a
     * derived speed under 150 km/h and a speed change under 25 km/h per hour. Every rejected fix,
     * including a first inaccurate one, is sent as a diagnostic line and leaves lastKnownLocation
     * unchanged.
     */
    private boolean CheckLocationAccuracyAndDistance(Location location) {
        if (location.getAccuracy() >= 500) {

            if (lastKnownLocation != null) {

                // Example: 1 km in 60 s gives deltaTimeHour 0.01667 and tempSpeed 60 km/h. If both
                // fixes have the same time, the division yields infinity or NaN, both checks fail
                // and the fix is rejected.
                float disKm_tem = lastKnownLocation.distanceTo(location) / 1000;
                float deltaTimeHour = (location.getTime() - lastKnownLocation.getTime()) / 3600000F;
                float tempSpeed = disKm_tem / deltaTimeHour;
                // The cast applies before the integer division, so the GPS speed becomes whole
                // km/h. A previous speed of 16.67 m/s gives 60, a difference of 0 and acceleration
                // 0, so the fix is accepted. A previous speed of 0 gives 60 / 0.01667 = 3600, so
                // the fix is rejected.
                float diff_kmph = Math.abs((int) (lastKnownLocation.getSpeed() * 3600) / 1000 - tempSpeed);
                float acc_kmph2 = diff_kmph / deltaTimeHour;

                if (tempSpeed < 150 && acc_kmph2 < 25) {
                    if (location.getSpeed() == 0) {
                        // no speed from the GPS: use the derived speed, converted from km/h to m/s
                        location.setSpeed(tempSpeed * 1000 / 3600);
                    }
                    lastKnownLocation = location;
                    return true;
                } else {
                    // "#EM" lines go straight to the server through TCPClient with device, battery
                    // and fix details.
                    BulkData bulkData = new BulkData();
                    String bulkOnAccurPROBLEM = "#EM, Ignored Point, GPS Settings Acuracy:" +
                            AppContext.getGPSAccuracySettings() + "," +
                            AppContext.getDeviceInfo() + ", Installed App Version: " +
                            AppContext.getVersionCode() + ", Battary Status: " +
                            AppContext.getBattaryLevel() + ", " + "LatLong: " +
                            location.getLatitude() + "," + location.getLongitude()
                            + ", " + "Speed: " + location.getSpeed() + ", Has Speed: " +
                            location.hasSpeed() + ", Bearing: " + location.getBearing() + ", " +
                            "GPS Time milliseconds: " + location.getTime() +
                            ", GPS Formatted Time: " + new Date(location.getTime()).toString() +
                            " Location Accuracy: " + location.getAccuracy();
                    bulkData.setBulkData(bulkOnAccurPROBLEM);
                    TCPClient.writeData(bulkData);
                }
            } else {
                BulkData bulkData = new BulkData();
                String bulkOnAccurPROBLEM = "#EM,Getting first Point,GPS Settings Acuracy:" +
                        AppContext.getGPSAccuracySettings() + "," +
                        AppContext.getDeviceInfo() + ", Installed App " +
                        "Version: " + AppContext.getVersionCode()
                        + ", Battary Status: " + AppContext.getBattaryLevel() + ", " +
                        "" + "LatLong: " + location.getLatitude() + "," + location.getLongitude()
                        + ", " + "Speed: " + location.getSpeed() + ", " +
                        "Has Speed: " + location.hasSpeed() + ", Bearing: " + location.getBearing() + "," +
                        " GPS Time milliseconds: " + location.getTime() +
                        ", GPS Formatted Time: " + new Date(location.getTime()).toString() +
                        " Location Accuracy: " + location.getAccuracy();
                bulkData.setBulkData(bulkOnAccurPROBLEM);
                TCPClient.writeData(bulkData);
            }

        } else {

            // Accurate fixes skip the plausibility checks entirely.
            lastKnownLocation = location;
            return true;
        }
        return false;
    }

    /**
     * Called with the driver status for each accepted fix during a trip. The first call of a trip
     * only stores the anchor in the else branch. Later calls reload the persisted totals, add the
     * segment since the anchor, update waiting time and fares, and write everything back in one
     * apply.
     */
    private void calculateDurationAndDistance(String type) {
        if (prevLocation != null) {
            // Totals are read from preferences, not from fields, so values reset elsewhere through
            // the same preferences are used.
            waitngBeforeStart = Long.parseLong(tariffSharedPreff.getString("waitngBeforeStart", "0"));
            startTime = Long.parseLong(tariffSharedPreff.getString("startTime", "0"));
            // A stored start of 0 means the trip is new, so the start becomes one update interval
            // before this fix. The editor change is saved by the apply below.
            if (startTime == 0) {
                startTime = lastKnownLocation.getTime() - UPDATE_INTERVAL_IN_MILLISECONDS;
                tariffSharedPreffEditor.putString("startTime", String.valueOf(startTime));
            }

            totalTripDistance = Float.parseFloat(tariffSharedPreff.getString("totalDrivingDistance", "0.0"));
            waitingTime = Long.parseLong(tariffSharedPreff.getString("waitingTime", "0"));
            Double fare = 0.0;
            int speed;
            if (lastKnownLocation != null) {
                // Whole seconds since the trip start. For example, 10 s before the first fix gives
                // a duration of 10 at that fix.
                duration = (lastKnownLocation.getTime() - startTime) / 1000;
                // speed in km/h from the meters per second given by the GPS
                speed = (int) (lastKnownLocation.getSpeed() * 3600) / 1000;
            } else {
                speed = 0;
            }

            // the distance stays 0 at speeds up to 5 km/h to cancel GPS distance errors.
            if (speed > 5) {
                disKm = lastKnownLocation.distanceTo(prevLocation) / 1000;
            } else {
                disKm = 0;
            }

            // Segments outside ConstValues' bounds are not added. The anchor moves only when a
            // segment is accepted, so short hops accumulate from the same anchor until their total
            // distance passes the lower bound.
            if (disKm > ConstValues.MIN_KM && disKm < ConstValues.MAX_KM) {
                totalTripDistance += disKm;

                prevLocation = lastKnownLocation;
                // Once the running total passes outTripDistance, the whole new segment counts as
                // outer distance.
                if (totalTripDistance > outTripDistance) {
                    outerDistance += disKm;
                } else {
                    innerDistance += disKm;
                }
            }
            // Any state other than the two trip states clears both anchors, so the next call
            // starts a new segment.
            switch (type) {
                case "TRIP_STARTED":
                    // calculate trip distance & trip total price fare
                    // start calculating waiting time

                    if (speed < speedLimitToCalcluateTimeFare && duration > initialTime) {
                        // Waiting counts only below the speed limit and after the free initial
                        // time. tempWaitingTime holds continuous slow seconds and returns to 0 on
                        // any faster fix. Example: threshold 60 and fixes every 10 s give slow
                        // totals of 10, 20 … 70, and only from 70 on does each interval add 10 s
                        // to waitingTime.
                        long tempWaitingTime = Long.parseLong(tariffSharedPreff.getString("tempWaitingTime", "0"));
                        long secondsSincePreviousFix;
                        Log.d("omar_waiting_time", speed + "  " + speedLimitToCalcluateTimeFare + "   " + duration + "   " + initialTime);
                        if (previousLocationWaitingTime == null) {
                            previousLocationWaitingTime = lastKnownLocation;
                        }
                        // The first slow fix of a trip has no earlier waiting fix, so it adds 0
                        // seconds.
                        secondsSincePreviousFix = (lastKnownLocation.getTime() - previousLocationWaitingTime.getTime()) / 1000;
                        tempWaitingTime = tempWaitingTime + secondsSincePreviousFix;

                        if (tempWaitingTime > waitingTimeThreshold) {
                            waitingTime = waitingTime + secondsSincePreviousFix;
                        }

                        tariffSharedPreffEditor.putString("tempWaitingTime", String.valueOf(tempWaitingTime));
                        tariffSharedPreffEditor.putString("waitingTime", String.valueOf(waitingTime));
                    } else {
                        tariffSharedPreffEditor.putString("tempWaitingTime", "0");
                    }
                    // Updated on every started-trip fix, so each interval covers only the time
                    // since the previous fix, fast or slow.
                    previousLocationWaitingTime = lastKnownLocation;
                    // Charges only the distance beyond the free distance, in fractional cycles.
                    // Example: free 1000 m, cycle 0.5 km, charge 2 and 3 km driven below the
                    // out-of-town limit give (3 − 1) / 0.5 × 2 = 8.
                    if (totalTripDistance > (initialDistance / 1000)) {
                        if (totalTripDistance > outTripDistance) {
                            /// this distance we calculate inside the town
                            Double innerFare = 0.0;
                            Double outerFare = 0.0;

                            try {
                                // Inside part is capped at the out-of-town limit. Example: limit
                                // 10 km gives (10 − 1) / 0.5 × 2 = 36, and 12 km at outTripTariff
                                // 3 adds (12 − 10) / 0.5 × 3 = 12.
                                Double allowedInnerTripDistance = outTripDistance - (initialDistance / 1000);
                                innerFare = (allowedInnerTripDistance / perKiloMeterNumber) * farePerDistanceTariff;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            /// this distance we calculate outside the town
                            try {
                                outerFare = ((totalTripDistance - outTripDistance) / perKiloMeterNumber) * outTripTariff;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("omar_waiting_time", innerFare + "  " + outerFare);

                            tariffSharedPreffEditor.putString("tripDistanceFare", AppContext.trimDoubleToTwoDigits(innerFare + ""));
                            tariffSharedPreffEditor.putString("tripOutDistanceFare", AppContext.trimDoubleToTwoDigits(outerFare + ""));
                        } else {
                            fare = ((totalTripDistance - (initialDistance / 1000)) / perKiloMeterNumber) * farePerDistanceTariff;
                            tariffSharedPreffEditor.putString("tripDistanceFare", AppContext.trimDoubleToTwoDigits(fare + ""));
                            tariffSharedPreffEditor.putString("tripOutDistanceFare", "0.00");
                            Log.d("omar_waiting_time", fare + "");
                        }

                    } else {
                        tariffSharedPreffEditor.putString("tripDistanceFare", "0.00");
                        tariffSharedPreffEditor.putString("tripOutDistanceFare", "0.00");
                    }
                    break;
                case "TRIP_ACCEPTED":
                    // Accepted trips record only the distance and duration so far; no fare is
                    // computed.
                    TripAcceptedFragment.updateSmsWaitingTime();

                    tariffSharedPreffEditor.putString("tripAcceptedDistance", totalTripDistance + "");
                    tariffSharedPreffEditor.putString("tripAcceptedDurationCounter", duration + "");
                    break;
                default:
                    previousLocationWaitingTime = null;
                    prevLocation = null;
                    break;
            }

            // Waiting is charged in whole cycles, truncated. Example: 130 s with 60 s cycles gives
            // 2 cycles times the cycle charge. With a zero period and no waiting, 0 / 0.0 is NaN
            // and converts to 0 cycles.
            int waitingCycles = Double.valueOf(waitingTime / perSecondsNumber).intValue();
            Double timeFare = waitingCycles * farePerTimeSpeedBasedTariff;

            // Durations are stored as HH:MM:SS text. apply saves all edits of this call, including
            // startTime and tempWaitingTime, in one asynchronous write.
            tariffSharedPreffEditor.putString("totalTripDistance", innerDistance + "");
            tariffSharedPreffEditor.putString("totalOutTripDistance", outerDistance + "");
            tariffSharedPreffEditor.putString("totalDrivingDistance", totalTripDistance + "");
            tariffSharedPreffEditor.putString("tripTotalDuration", setCustomWaitTime(duration));
            tariffSharedPreffEditor.putString("lowSpeedTotalValue", setCustomWaitTime(waitingTime));
            tariffSharedPreffEditor.putString("lowSpeedTimeFare", timeFare + "");
            tariffSharedPreffEditor.apply();

            // Only a started trip refreshes the displayed price; it reads the fares just saved.
            if (type.equals("TRIP_STARTED")) {
                this.updateTripUiCalculations();
            }
        } else {
            prevLocation = lastKnownLocation;
        }
    }

    /**
     * Price = starting charge + distance fare + waiting fare + call fee + out-of-town fare, minus
     * a discount and never below 0. Type "A" subtracts a fixed amount. Any other type treats
     * discountPercent as a fraction capped at discountMaxValue. Example: total 50, fraction 0.2
     * and cap 5 give a discount of 10, which is capped, so the price is 45.
     */
    private void updateTripUiCalculations() {
        String sc = tariffSharedPreff.getString("startingCharge", "0");
        String df = tariffSharedPreff.getString("tripDistanceFare", "0.0");
        String tf = tariffSharedPreff.getString("lowSpeedTimeFare", "0.0");
        String cf = tariffSharedPreff.getString("callFees", "0");
        String of = tariffSharedPreff.getString("tripOutDistanceFare", "0.0");

        Double totalPrice = Double.parseDouble(sc) + Double.parseDouble(df) + Double.parseDouble(tf) + Double.parseDouble(cf) + Double.parseDouble(of);
        String minimumAmountToPayNoDiscount = tariffSharedPreff.getString("minimumAmountToPay", "0.0");
        String price = "";
        String tripTotalDuration = AppContext.getTariffPreferences().getString("tripTotalDuration", "");
        Double numericalPriceAfterDiscount = 0.0;
        // The percent or discount value that we will get from discount
        Double minimumAmountNoDiscount = 0.0;
        try {
            minimumAmountNoDiscount = Double.parseDouble(minimumAmountToPayNoDiscount);
        } catch (Exception ex) {

        }
        try {
            String currency = " " + AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
            String discountP = AppContext.getTariffPreferences().getString("discountPercent", "0.0");
            String discountT = AppContext.getTariffPreferences().getString("discountType", "A");
            String maxDisVal = AppContext.getTariffPreferences().getString("discountMaxValue", "0.0");

            // Fixed discount. Example: total 40 and discount 60 give −20, which the check below
            // turns into 0.
            if (discountT.equals("A")) {
                numericalPriceAfterDiscount = 0.0;
                //this might  be negative number .. I want to be user friendly and i will not let the number be less than zero
                numericalPriceAfterDiscount = totalPrice - Double.parseDouble(discountP);
                Double minimumAmountAfterDiscount = minimumAmountNoDiscount - Double.parseDouble(discountP);
                if (minimumAmountAfterDiscount < 0.0) {
                    // the minimum amount is kept without discount
                }
                if (numericalPriceAfterDiscount < 0.0) {
                    numericalPriceAfterDiscount = 0.0;
                }
            } else {

                /// discount total price fare by percent..
                Double discountAmount = totalPrice * Double.parseDouble(discountP);
                Double minimumAmountAfterDiscount = minimumAmountNoDiscount - (minimumAmountNoDiscount * Double.parseDouble(discountP));
                if (minimumAmountAfterDiscount < 0.0) {
                    // the minimum amount is kept without discount
                }
                // The cap applies to the discount amount, not to the resulting price.
                if (discountAmount > Double.parseDouble(maxDisVal)) {
                    numericalPriceAfterDiscount = totalPrice - Double.parseDouble(maxDisVal);
                } else {
                    numericalPriceAfterDiscount = totalPrice - discountAmount;
                }
                if (numericalPriceAfterDiscount < 0.0) {
                    numericalPriceAfterDiscount = 0.0;
                }

            }
            price = AppContext.trimDoubleToTwoDigits(numericalPriceAfterDiscount.toString()) + currency;
            // An exception here, for example when the trip screen's static view is not set, skips
            // the overlay and CalcuateTripData through the outer catch.
            TripStartedFragment.trip_total_price.setText(price);

            // The overlay update has its own handler, so a missing meter does not stop the trip
            // screen update below.
            try {

                floatingTripPrice.setText(AppContext.trimDoubleToTwoDigits(numericalPriceAfterDiscount.toString()));
                floatingTripDuration.setText(AppContext.timeInMinutes(tripTotalDuration));
                floatingDistance.setText(AppContext.trimDoubleToTwoDigits(totalTripDistance + "") + "كم");
                floatingCurrency.setText(currency);

                rocabLableContainer.setVisibility(View.GONE);
                tripInfoContainer.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            TripStartedFragment.CalcuateTripData();
        } catch (Exception ex) {
            Log.d("omar", ex.getMessage() + " update trip");
            data.addErrorMessage(ex.getMessage(), "RocabService ");
            ex.printStackTrace();
        }
    }

    /**
     * Formats seconds as zero-padded HH:MM:SS in English digits. Example: 3725 gives 01:02:05.
     * Hours do not wrap, so 90000 gives 25:00:00.
     */
    private String setCustomWaitTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        String time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, secs);
        Log.d("time_omar", seconds + " ---- " + time);
        return time;
    }

    /**
     * Relies on lastKnownLocation being set, which the accuracy check guarantees before
     * onLocationChanged calls it. Office registration is checked only on the home screen and
     * outside trips. Zoom follows speed everywhere.
     */
    private void UIOperations() {

        if (AppContext.getCurrentActivity() instanceof HomeActivity) {
            AppContext.addCurrentLocationMarker();

            if (HomeActivity.preparingDialog.isShowing()) {
                HomeActivity.preparingDialog.cancel();
            }

            String appState = tariffSharedPreff.getString("DRIVER_STATUS", "");

            if (!(appState.equals("TRIP_STARTED") || appState.equals("TRIP_ACCEPTED"))) {
                int currentSpeed = (int) (lastKnownLocation.getSpeed() * 3600) / 1000;
                CheckIfDriverIsInTaxiOfficeRegion(currentSpeed);
            }
        }

        int currentSpeed = (int) (lastKnownLocation.getSpeed() * 3600) / 1000;
        ChangeZoomLevelAccordingToSpeed(currentSpeed);
    }

    /**
     * Registers at the first office in the list whose radius contains the driver while below 10
     * km/h and not yet registered, then returns. Deregisters only from the stored region_id, once
     * outside its radius above 10 km/h. A speed of exactly 10 changes nothing. Does nothing
     * without an office list or a fix.
     */
    public void CheckIfDriverIsInTaxiOfficeRegion(int currentSpeed) {


        if (HomeActivity.taxiOfficesList == null || lastKnownLocation == null)
            return;
        for (int i = 0; i < HomeActivity.taxiOfficesList.size(); i++) {

            TaxiOffice office = HomeActivity.taxiOfficesList.get(i);

            Double distanceFromOffice = AppContext.CalcDistance(office.getCenterLatitude(), office.getCenterLongitude(), lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()) * 1000;

            // Formatting with an English locale keeps a dot as the decimal separator, so
            // parseDouble can read the rounded value back.
            distanceFromOffice = Double.parseDouble(String.format(new Locale("en"), "%.2f", distanceFromOffice));
            double OfficeradiusMeter = office.getRadius();

            int rigionId = office.getoId();
            String dateTimeStr = AppContext.getDateTime();
            // isInOfficeRegion is set here at once, so later offices and fixes cannot register a
            // second time before registerQueue's UI-thread update runs.
            if (distanceFromOffice <= OfficeradiusMeter && !isInOfficeRegion && currentSpeed < 10) {
                isInOfficeRegion = true;
                data.putDriverInTaxiRegion(dateTimeStr, rigionId, "1", distanceFromOffice, lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                LocationObserver.getInstance().setRegisteredAtOfficeChanged(office);


                // Each key is written in its own editor and applied separately.
                AppContext.getGpsPreferences().edit().putString("registered_place", office.getRegionName()).apply();
                AppContext.getGpsPreferences().edit().putInt("region_id", rigionId).apply();
                AppContext.getGpsPreferences().edit().putString("dateTimeStr", dateTimeStr).apply();
                registerQueue();
                Log.d("omar", "registered in queue");
                return;

            } else {
                if (isInOfficeRegion && (rigionId == AppContext.getGpsPreferences().getInt("region_id", 0))) {
                    // Only the ON_CHANGE configuration logs the exit and calls unRegisterQueue,
                    // which is what clears isInOfficeRegion. In other configurations the flag
                    // stays set while observers are given an empty office.
                    if (distanceFromOffice > OfficeradiusMeter && currentSpeed > 10) {

                        if (HomeActivity.hideRegisterAtOfficeConfiguration.equals("ON_CHANGE")) {
                            data.putDriverInTaxiRegion(dateTimeStr, rigionId, "2", distanceFromOffice, lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());

                            unRegisterQueue();
                            AppContext.getGpsPreferences().edit().putString("registered_place", "").apply();
                        }
                        TaxiOffice emptyOffice = new TaxiOffice();
                        emptyOffice.setRegionName("");
                        LocationObserver.getInstance().setRegisteredAtOfficeChanged(emptyOffice);
                        AppContext.getGpsPreferences().edit().putString("registered_place", "").apply();
                        AppContext.getGpsPreferences().edit().putInt("region_id", rigionId).apply();
                        AppContext.getGpsPreferences().edit().putString("dateTimeStr", dateTimeStr).apply();
                        return;
                    }

                }
            }


        }

    }

    /**
     * Maps the configured driver state to a location record type in two steps: closed gives 0,
     * break and appRunning give 1, loggedout gives 2. An unknown state maps to "-1" and no point
     * is stored.
     */
    private void saveLocation() {
        String driverState = AppContext.getConfigurationPrefferences().getString("driverState", "appRunning");
        int currentSpeed = (int) (lastKnownLocation.getSpeed() * 3600) / 1000;
        switch (driverState) {
            case "loggedout":
                driverState = "3";
                break;
            case "appRunning":
                driverState = "2";
                break;
            case "break":
                driverState = "1";
                break;
            case "closed":
                driverState = "0";
                break;
            default:
                driverState = "-1";
        }
        switch (driverState) {
            case "0":
                // write data on 0
                addLocationData(0);
                break;
            case "1":
            case "2":
                // write on 1
                addLocationData(1);
                break;
            case "3":
                // write on 2
                addLocationData(2);
                break;
        }

    }

    /**
     * Stores the current fix with whole km/h speed, bearing, record type, the booking id from the
     * tariff preferences and the local booking count. Does nothing before the first accepted fix.
     */
    private void addLocationData(int locationType) {

        if (lastKnownLocation != null) {
            float bearing = lastKnownLocation.getBearing();
            int currentSpeed = (int) (lastKnownLocation.getSpeed() * 3600) / 1000;
            // Rounds the coordinates to six decimals with English formatting, then parses them
            // back as doubles for storage.
            String latitude = String.format(Locale.ENGLISH, "%.6f", lastKnownLocation.getLatitude());
            String longitude = String.format(Locale.ENGLISH, "%.6f", lastKnownLocation.getLongitude());
            String bookOID = tariffSharedPreff.getString("bookOID", "0");
            int bookingCount = db.getBookingCount();
            String dateTimeStr = AppContext.getDateTime();
            data.putGPSData(this.getApplicationContext(), Long.parseLong(bookOID), Double.parseDouble(latitude), Double.parseDouble(longitude), dateTimeStr, currentSpeed, bearing, locationType, bookingCount);

        }

    }

    /**
     * Speed bands: up to 40 km/h gives 18, 41–60 gives 17, 61–99 gives 16 and 100 or more gives
     * 15. The second block changes nothing at 60 or below, so 60 keeps 17.
     */
    private void ChangeZoomLevelAccordingToSpeed(int currentSpeed) {

        if (currentSpeed <= 40) {
            AppContext.zoomLevel = 18;
        } else if (currentSpeed <= 60) {
            AppContext.zoomLevel = 17;
        }
        if (currentSpeed > 60 && currentSpeed < 100) {
            AppContext.zoomLevel = 16;
        } else if (currentSpeed >= 100) {
            AppContext.zoomLevel = 15;
        }
    }

    /**
     * Synchronized so the upload from an observer callback and the one from onLocationChanged do
     * not run on this instance at the same time.
     */
    public synchronized void sendData() {
        db.sendTaxiData(client);
    }

    /**
     * Handles each candidate fix. Only fixes that pass the accuracy check continue. UI, storage
     * and upload each have their own handler, so a failure in one does not skip the others. Tariff
     * settings are reloaded on every trip fix, so changes apply mid-trip.
     */
    public void onLocationChanged(Location location) {
        try {
            if (CheckLocationAccuracyAndDistance(location)) {
                if (isFirstRun) {
                    AppContext.zoomToCurrentLocation();
                    isFirstRun = false;
                }
                // The status is read once here; the rest of this call uses it.
                String appState = tariffSharedPreff.getString("DRIVER_STATUS", "");
                try {
                    this.UIOperations();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    this.saveLocation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    this.sendData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (appState.equals("TRIP_STARTED") || appState.equals("TRIP_ACCEPTED")) {
                    try {
                        // Failed parsing leaves the earlier values in place and still runs the
                        // calculation below.
                        speedLimitToCalcluateTimeFare = Double.parseDouble(tariffSharedPreff.getString("waitingSpeedLimit", "0"));
                        waitingTimeThreshold = Integer.parseInt(tariffSharedPreff.getString("waitingTimeThreshold", "0"));
                        initialDistance = Double.parseDouble(tariffSharedPreff.getString("initialFreeDistance", "0.0"));
                        perKiloMeterNumber = Double.parseDouble(tariffSharedPreff.getString("distanceCycle", "0.0")) / 1000;
                        farePerDistanceTariff = Double.parseDouble(tariffSharedPreff.getString("distanceCycleCharge", "0.0"));
                        outTripTariff = Double.parseDouble(tariffSharedPreff.getString("outTripTariff", "0.0"));
                        initialTime = Double.parseDouble(tariffSharedPreff.getString("initialFreeTime", "0.0"));
                        perSecondsNumber = Double.parseDouble(tariffSharedPreff.getString("waitingCyclePeriod", "0.0"));
                        farePerTimeSpeedBasedTariff = Double.parseDouble(tariffSharedPreff.getString("waitingCycleCharge", "0.0"));
                        innerDistance = Double.parseDouble(tariffSharedPreff.getString("totalTripDistance", "0.0"));
                        outerDistance = Double.parseDouble(tariffSharedPreff.getString("totalOutTripDistance", "0.0"));
                        outTripDistance = Double.parseDouble(tariffSharedPreff.getString("outTripDistance", "0.0"));
                    } catch (Exception ex) {
                        data.addErrorMessage(ex.getMessage(), "RocabService ");
                        ex.printStackTrace();
                    }
                    try {
                        this.calculateDurationAndDistance(appState);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Outside a trip, both anchors are cleared so the next trip starts fresh, and
                    // the meter switches back to its label. If the overlay was never created,
                    // these calls throw and the outer handler logs the error.
                    prevLocation = null;
                    previousLocationWaitingTime = null;
                    floatingTripPrice.setText("");
                    floatingTripDuration.setText("");
                    floatingDistance.setText("");
                    floatingCurrency.setText("");
                    rocabLableContainer.setVisibility(View.VISIBLE);
                    tripInfoContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            data.addErrorMessage(ex.getMessage(), "RocabService ");
            ex.printStackTrace();
        }
    }

    /**
     * The message goes into the shared announcements list, then the wake and show events are
     * published on the UI thread of the current activity.
     */
    public void showMessage(String title, final String message) {
        HomeActivity.announcements.add(message);

        AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationObserver.getInstance().setStringChanged("CHECK_WAKE_DEVICE");
                LocationObserver.getInstance().setStringChanged("SHOW_MESSAGE");
            }
        });
    }

    /**
     * Acts only when the home screen is current and its cancel dialog exists and is not already
     * shown. A bID that is not numeric throws from parseLong before anything is sent.
     */
    public void cancelBooking(String bID) {
        SharedPreferences myData
                = AppContext.getContext().getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
        if (AppContext.getCurrentActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) AppContext.getCurrentActivity();

            if (homeActivity.cancelTripDialog != null && !homeActivity.cancelTripDialog.isShowing()) {
                HomeActivity.tripIsCanceledFromWeb = true;
                SharedPreferences.Editor editor = myData.edit();
                editor.putLong("BookIdToCancel", Long.parseLong(bID));
                // commit writes synchronously, so the id is stored before the server is told and
                // before observers handle CANCEL_TRIP.
                editor.commit();
                client.SendAnnouncementDataWithData("0", bID);
                AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocationObserver.getInstance().setStringChanged("CANCEL_TRIP");
                    }
                });
            }
        }
    }

    /**
     * Observers are told on the UI thread. The blocked status is committed synchronously.
     */
    public void blockApp() {
        AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationObserver.getInstance().setStringChanged("BLOCK_APP");
            }
        });
        AppContext.getTariffPreferences().edit().putString("APP_STATUS", "BLOCK_APP").commit();
    }

    /**
     * isInOfficeRegion is cleared only when this UI-thread task runs, not when the method returns.
     */
    public void unRegisterQueue() {
        AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationObserver.getInstance().setStringChanged("HIDE_IN_OFFICE_ICON");
                isInOfficeRegion = false;
            }
        });
    }

    public void registerQueue() {
        // No office registration is shown during a trip or an accepted web booking.
        if (!(HomeActivity.isInTrip || HomeActivity.isTripFromWebAccepted)) {
            AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationObserver.getInstance().setStringChanged("SHOW_IN_OFFICE_ICON");
                    isInOfficeRegion = true;
                }
            });
        }
    }

    /**
     * The delay value is scaled by 10 and then to milliseconds, so "3" gives 30000 ms. A value
     * that does not parse gives 0 and an immediate post.
     */
    public void addNewBooking(final String bID, String delayInSeconds) {
        int delay = 0;
        try {
            delay = Integer.parseInt(delayInSeconds);
        } catch (Exception ex) {

        }

        delay = delay * 10;
        // now multiply by 1000 to make it in milliseconds
        delay = delay * 1000;


        Runnable showBookingView = new Runnable() {
            @Override
            public void run() {
                AppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewBookingNotification newBooking = new NewBookingNotification();
                        newBooking.setBookingId(bID);
                        LocationObserver.getInstance().setBookingRecieved(newBooking);
                    }
                });
            }
        };
        // Posted on the main looper. The activity used to reach the UI thread is whichever one is
        // current when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(showBookingView, delay);

    }

    /**
     * Location objects replace lastKnownLocation without the accuracy check. Other objects are
     * read as operation names, and only DATA_INSERTED triggers an upload. Null is ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o != null) {

            if (observable instanceof LocationObserver) {
                if (o instanceof Location) {
                    lastKnownLocation = (Location) o;
                    LastKnownlocationTime = System.currentTimeMillis();
                } else {
                    String operation = o.toString();

                    switch (operation) {
                        case "TRIP_ACCEPTED":

                            break;
                        case "TRIP_STARTED":
                            break;
                        case "DATA_INSERTED":
                            sendData();
                            break;
                    }
                }
            }
        }
    }

}
