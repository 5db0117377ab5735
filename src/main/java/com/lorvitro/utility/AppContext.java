/*
 * Process-wide static hub built on the Application object: onCreate stores the instance so static
 * helpers can reach the application context, lazily open named SharedPreferences, build dialogs on
 * the activity registered through setCurrentActivity, and check or request permissions. A map
 * section draws an offline vector map from files under the public Downloads folder and loads a
 * GraphHopper graph in the background. Once that load completes, it places the car marker and,
 * while generateTariff has set a pickup point, routes to it and draws the path. The static fields
 * isRouting, end, isTracking, pathLayer and the marker layers carry state between these steps, so
 * prepareMap must run after mapView is assigned and before the marker or path methods. Other
 * helpers format times and numbers, reset stored trip values, compute distances and relaunch the
 * app according to a stored driver state.
 */
package com.lorvitro.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.dialog.BookingDialog;
import com.lorvitro.models.Book;
import com.lorvitro.models.DeviceTokenModel;
import com.lorvitro.models.Notification;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.rocab.MainActivity;
import com.lorvitro.roccab.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.PathWrapper;
import com.graphhopper.util.PointList;
import com.graphhopper.util.StopWatch;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.oscim.android.MapView;
import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;
import org.oscim.event.Gesture;
import org.oscim.event.GestureListener;
import org.oscim.event.MotionEvent;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerItem;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.layers.tile.buildings.BuildingLayer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.oscim.layers.tile.vector.labeling.LabelLayer;
import org.oscim.layers.vector.PathLayer;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.map.Map;
import org.oscim.theme.VtmThemes;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Everything built on getContext depends on the framework having called onCreate first, because
 * instance is assigned only there; before that getContext returns null and any helper that
 * dereferences it fails.
 */
public class AppContext extends Application {

    public static final String CHANNEL_ID = "LOCATION_SERVICE_CHANNEL";
    /**
     * Request codes passed to ActivityCompat.requestPermissions by the three request methods
     * below, so the activity's permission result callback can tell which request is being
     * answered.
     */
    public static final int PERMISSION_READ_STATE = 10;
    public static final int WRITE_EXTERNAL_STORAGE = 11;
    public static final int ACCESS_FINE_LOCATION = 12;

    /**
     * Assigned in onCreate and never cleared, so it stays set for the life of the process once the
     * application has been created.
     */
    private static AppContext instance;
    public static InsertGPSData data = new InsertGPSData();
    public static Book bookObject;
    public static Configuration DeviceConfigration;
    public static LocationManager myLocationManager;
    public static ConnectivityManager connManager;
    public static NetworkInfo netInfo;
    /**
     * Dialogs, orientation, permission checks, screen queries and activity launches all act on
     * this; it holds only what the last setCurrentActivity call stored, so it must be set before
     * any of those helpers run.
     */
    private static Activity currentActivity;
    /**
     * Cached preference files, filled lazily on first use by their getters so each file is opened
     * once per process.
     */
    private static SharedPreferences gpsPref;
    private static SharedPreferences configuration;
    private static SharedPreferences loginPref;
    /**
     * Editor kept by resetIdleCounter, which recreates it from gpsPref on every call.
     */
    private static SharedPreferences.Editor gpsEditor;
    private static SharedPreferences rememberMe;
    private static Intent distanceSvcIntent;
    /**
     * Created on the first getRetrofitCommunicator call and reused afterwards.
     */
    private static RetrofitCommunicator communicator;

    //Map Section
    public static MapView mapView;
    /**
     * Copied from LocationHelper.lastKnownLocation each time addCurrentLocationMarker runs, so it
     * reflects the fix seen at the last marker refresh.
     */
    public static Location lastLocation;
    /**
     * The route line currently on the map; calcPath replaces it with a new layer, and
     * addCurrentLocationMarker removes it from the map when no route is active.
     */
    public static PathLayer pathLayer;

    private static VectorTileLayer vectorTileLayer;
    private static File mapsFolder;
    /**
     * Marker layers created empty in prepareMap with no default symbol, so every item added to
     * them must carry its own marker, as createMarkerItem provides.
     */
    private static ItemizedLayer routeLocations;
    private static ItemizedLayer startEndPoints;
    private static ItemizedLayer itemizedLayer;
    static PackageInfo pinfo;
    static SharedPreferences tariffPref;
    /**
     * When true, marker refreshes also move the camera; addCurrentLocationMarker reloads it from
     * the animate_map preference, and generateTariff forces it on.
     */
    public static boolean isTracking = true;
    /**
     * Set by generateTariff once a pickup latitude is known; while true, addCurrentLocationMarker
     * draws the destination marker and requests a route to end.
     */
    public static boolean isRouting = false;
    /**
     * Zoom applied whenever the camera is moved to the current location.
     */
    public static int zoomLevel = 17;
    /**
     * Null until the background task in loadGraphStorage finishes loading the graph;
     * routeDistance, getEstimatedRouteDistance and calcPath all call route on it.
     */
    public static GraphHopper hopper;
    public static String tripSource = "";//static string can hold value
    public static boolean regionGridIsShown = false;
    public static String tripDestinationText = "";
    public static boolean isOrder = false;
    /**
     * Routing target, set by generateTariff to the customer pickup point; read by
     * addCurrentLocationMarker and useGoogleNavigationRoute.
     */
    public static GeoPoint end;

    /**
     * estimatedDistanceValue is true once the remaining routing distance
     * of the accepted trip has been stored
     */
    public static boolean estimatedDistanceValue = false;



    //permissions
    public static boolean hasReadPermission = false;
    /**
     * Both permission flags act as a cache: once a check finds the permission granted, later
     * checks return true without asking the system again.
     */
    public static boolean hasWritePermission = false;

    /**
     * Returns the application context of the stored instance, or null when onCreate has not run
     * yet.
     */
    public static Context getContext() {
        if (instance != null)
            return instance.getApplicationContext();
        else return null;

    }
    /**
     * Builds a title-less, non-cancelable dialog with a transparent window from the pdialog_view
     * layout, showing the R.string.waiting text; the dialog is owned by the current activity,
     * which must be set, and its show and dismiss listeners do nothing.
     */
    public static Dialog getWaitingDialogInstance() {
        String waitingMessage = getCurrentActivity().getResources().getString(R.string.waiting);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pdialog_view, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(waitingMessage);
        Dialog inProgressDialog = new Dialog(getCurrentActivity());
        inProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inProgressDialog.setContentView(view);
        inProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        inProgressDialog.setCancelable(false);
        inProgressDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });

        inProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return inProgressDialog;
    }
    /**
     * Created on the first call and reused afterwards, so every caller shares one communicator.
     */
    public static RetrofitCommunicator getRetrofitCommunicator() {

        if (communicator == null)
            communicator = new RetrofitCommunicator();
        return communicator;
    }
    /**
     * Sends the driver id and session token from the login preferences together with a push token:
     * the current Firebase token normally, or an empty string when reset is true. The outcome is
     * stored as needsToUpdateToken in the configuration preferences, which lets later code retry
     * the registration.
     */
    public static void RegisterPushToken(boolean reset){
        String driverId= AppContext.getDriverId();
        String TokenId =AppContext.getUserTokenId();
        String pushToken = "";
        if(!reset) pushToken = FirebaseInstanceId.getInstance().getToken();
        DeviceTokenModel deviceTokenModel = new DeviceTokenModel();
        deviceTokenModel.setUserId(driverId);
        deviceTokenModel.setTokenId(TokenId);
        deviceTokenModel.setAppCode("ROCAB");
        deviceTokenModel.setPushToken(pushToken);
        Gson gson= new Gson();
        String jsonInString = gson.toJson(deviceTokenModel);
        // The serialised model becomes the value of a deviceObj key, and the text is parsed back
        // into a JsonObject because RegisterDeviceToken takes that type.
        jsonInString ="{\"deviceObj\":"+jsonInString+"}";
        JsonParser parser = new JsonParser();
        JsonObject jsonObject= (JsonObject) parser.parse(jsonInString);
        AppContext.getRetrofitCommunicator().RegisterDeviceToken(jsonObject, new Callback<ResponseBody>() {
            // Retrofit calls onResponse for any HTTP reply, whatever its status code. So the retry
            // flag is cleared only on a successful (2xx) reply, and set on an error status or when
            // the call itself failed.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //answered: success, or an error status to retry
                AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE).edit()
                        .putBoolean("needsToUpdateToken", !response.isSuccessful()).apply();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //failed
                AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE).edit()
                        .putBoolean("needsToUpdateToken", true).apply();
            }
        });
    }

    /**
     * Reads the orientation preference, defaulting to portrait; any stored value other than
     * landscape locks the current activity to portrait.
     */
    public static void setOrientation(){

        String orientation = AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE).getString("orientation", "portrait");
        if (orientation.equals("landscape")) {
            AppContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {

            AppContext.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, truncating fractions; for
     * 3725.0, hours is 1, minutes is 125/60 = 2 and seconds is 5, giving 01:02:05. Hours are not
     * wrapped, so 90000 seconds gives 25:00:00.
     */
    public static String getTimeFromSeconds(Double numSeconts) {
        int hours = (int) (numSeconts / 3600);
        int minutes = (int) ((numSeconts % 3600) / 60);
        int seconds = (int) (numSeconts % 60);

        Log.d("alex seconds number",numSeconts+"");

        return String.format(Locale.ENGLISH, "%02d", hours) +":" +String.format(Locale.ENGLISH, "%02d", minutes) +":" +String.format(Locale.ENGLISH, "%02d", seconds);

    }

    public static void stopCalculationService() {
        // Only stops a service when an intent has been stored; otherwise the call does nothing.
        if (distanceSvcIntent != null) {
            AppContext.getContext().stopService(distanceSvcIntent);
        }
    }

    /**
     * TariffPref also holds trip state such as DRIVER_STATUS, routing distances and the saved
     * notification list, so clearTripData and the routing code all share this one file.
     */
    public static SharedPreferences getTariffPreferences() {
        if (tariffPref == null) {
            tariffPref = AppContext.getContext().getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
        }
        return tariffPref;
    }

    // Login Preferences==================
    public static SharedPreferences getLoginPreferences() {
        if (loginPref == null) {
            loginPref = AppContext.getContext().getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
        }
        return loginPref;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Assigning instance here is what makes getContext and every lazy preference getter work, so
     * no static helper may be used before this runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Opens the same configuration file that RegisterPushToken and setOrientation open directly by
     * name, so values written through either path are seen by both.
     */
    public static SharedPreferences getConfigurationPrefferences() {
        if (configuration == null) {
            configuration = AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE);
        }
        return configuration;
    }

    public static SharedPreferences getGpsPreferences() {
        if (gpsPref == null) {
            gpsPref = AppContext.getContext().getSharedPreferences("GPSPref", Context.MODE_PRIVATE);
        }

        return gpsPref;
    }

    /**
     * Each login getter returns an empty string when the key has never been stored, for example
     * before the first login.
     */
    public static String getCompanyId() {
        return getLoginPreferences().getString("CompanyID", "");

    }

    public static String getDriverId() {
        return getLoginPreferences().getString("DriverOID", "");

    }

    public static String getUserTokenId() {
        return getLoginPreferences().getString("TokenID", "");

    }

    public static String getUserMobileNo() {
        return getLoginPreferences().getString("DriverMobileNo", "");

    }


    public static String getDriverName() {
        return getLoginPreferences().getString("DriverName", "");

    }

    public static String getVehicleNumber() {
        return getLoginPreferences().getString("VehicleNo", "");

    }

    public static String getVehicleType() {
        return getLoginPreferences().getString("Cartype", "");

    }


    /**
     * Unlike the other identity values, the IMEI is read from the GPS preferences, not the login
     * preferences.
     */
    public static String getDriverImeiNumber() {
        return getGpsPreferences().getString("DeviceImeiNo", "");
    }

    //==================== Map

    public static void prepareMap() {

        // A gesture-receiving layer is added first; mapView must already be assigned, because
        // every step here dereferences it.
        mapView.map().layers().add(new MapEventsReceiver(mapView.map()));
        // The map file resolves to Downloads/graphhopper/maps/Rocab_Map-gh/<countryMapName>, with
        // the name taken from TariffPref and defaulting to palestine.map; loadGraphStorage later
        // reads the routing graph from the same Rocab_Map-gh folder.
        AppContext.mapsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/graphhopper/maps/");
        File mapFile = new File(AppContext.mapsFolder, "Rocab_Map-gh");
        MapFileTileSource mapFileTileSource = new MapFileTileSource();
        String countryMapName = AppContext.getTariffPreferences().getString("countryMapName", "palestine.map");
        mapFileTileSource.setMapFile(new File(mapFile, countryMapName).getAbsolutePath());
        mapFileTileSource.setPreferredLanguage("ar");
        // setBaseMap returns the vector tile layer that the building and label layers below must
        // be built from, so those layers can only be added after this call.
        vectorTileLayer = mapView.map().setBaseMap(mapFileTileSource);
        mapView.map().setTheme(VtmThemes.DEFAULT);
        // Any map_mode other than day is treated as night and written back as night, so the stored
        // value settles on one of two values; createPathLayer reads the same key to pick the route
        // colour.
        if (AppContext.getConfigurationPrefferences().getString("map_mode", "day").equals("day")) {
            mapView.map().setTheme(VtmThemes.DEFAULT);
            AppContext.getConfigurationPrefferences().edit().putString("map_mode", "day").commit();

        } else {
            mapView.map().setTheme(VtmThemes.NEWTRON);
            AppContext.getConfigurationPrefferences().edit().putString("map_mode", "night").commit();
        }
        mapView.map().layers().add(new BuildingLayer(mapView.map(), vectorTileLayer));
        mapView.map().layers().add(new LabelLayer(mapView.map(), vectorTileLayer));
        itemizedLayer = new ItemizedLayer(mapView.map(), ((MarkerSymbol) null));
        routeLocations = new ItemizedLayer(mapView.map(), ((MarkerSymbol) null));
        startEndPoints = new ItemizedLayer(mapView.map(), ((MarkerSymbol) null));
        // The graph load starts last because it relies on mapsFolder, which is assigned above.
        loadGraphStorage();

    }

    /**
     * Uses the real display size, including system decorations; when no current activity is set,
     * the Point keeps its initial 0,0. Any argument other than width returns the height.
     */
    public static int getScreenDimenssion(String dimenssion) {
        Point size = new Point();
        if (AppContext.getCurrentActivity() != null) {
            AppContext.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        int width = size.x;
        int height = size.y;
        if (dimenssion.equals("width")) {
            return width;
        } else {
            return height;
        }

    }

    /**
     * Loads the routing graph off the main thread and publishes it to hopper. onPostExecute then
     * calls hasError and places the car marker, so the first marker refresh always follows a
     * finished load.
     */
    public static void loadGraphStorage() {
        GHAsyncTask<Void, Void, Path> asyncTask = new GHAsyncTask<Void, Void, Path>() {


            protected Path saveDoInBackground(Void... params) throws Exception {
                GraphHopper tmpHopp = new GraphHopper().forMobile();
                tmpHopp.load(new File(mapsFolder, "Rocab_Map").getAbsolutePath() + "-gh");
                // Assigned only after load returns, so routing code never sees a graph that is
                // still loading; before this point hopper is still null.
                AppContext.hopper = tmpHopp;

                return null;

            }

            protected void onPostExecute(Path _path) {

                hasError();
                addCurrentLocationMarker();

            }
        };
        asyncTask.execute();
    }

    /**
     * Moves the camera to the last known fix over 3000 ms at zoomLevel; a missing fix, or a
     * latitude of exactly 0, is treated as no position and leaves the map unchanged. Exceptions
     * are printed and swallowed.
     */
    public static void zoomToCurrentLocation() {
        try {
            MapPosition newPostion = new MapPosition();
            if (LocationHelper.lastKnownLocation != null&&LocationHelper.lastKnownLocation.getLatitude() != 0) {
                Double lat = LocationHelper.lastKnownLocation.getLatitude();
                Double longi = LocationHelper.lastKnownLocation.getLongitude();
                newPostion.setPosition(lat,longi);
                newPostion.setZoomLevel(zoomLevel);
                mapView.map().animator().animateTo(3000,newPostion);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void addCurrentLocationMarker() {
        // The marker layer is taken off the map and emptied, then refilled and added back at the
        // end, so each refresh shows only the current car and destination markers.
        mapView.map().layers().remove(startEndPoints);
        startEndPoints.removeAllItems();
        lastLocation = LocationHelper.lastKnownLocation;
        // Reads the configuration field directly rather than through its getter, so the
        // configuration preferences must already have been opened, as prepareMap does before this
        // is first reached.
        isTracking = configuration.getBoolean("animate_map", true);
        if (lastLocation != null) {

            Double lat = lastLocation.getLatitude();
            Double longi = lastLocation.getLongitude();
            GeoPoint p = new GeoPoint(lat, longi);
            startEndPoints.addItem(createMarkerItem(p, R.drawable.ic_car_icon));
            // While routing, the destination marker is added and a route from the current fix to
            // end is requested asynchronously; the new path line appears only when calcPath's task
            // completes.
            if (isRouting) {
                MarkerItem destination = createMarkerItem(end, R.drawable.ic_customer_icon);
                startEndPoints.addItem(destination);
                calcPath(AppContext.lastLocation.getLatitude(), AppContext.lastLocation.getLongitude(), end.getLatitude(), end.getLongitude(), mapView, end);


                MapPosition newPostion = new MapPosition();
                newPostion.setPosition(AppContext.lastLocation.getLatitude(), AppContext.lastLocation.getLongitude());
                if (isTracking) {
                    newPostion.setZoomLevel(zoomLevel);
                    // The map bearing mirrors the location heading: a heading of 90 becomes -90,
                    // and a heading of 270 becomes 360 - 270 = 90. Both are the negated heading
                    // modulo 360. A stationary fix, with speed 0, leaves the bearing at its
                    // default.
                    if (AppContext.lastLocation.getSpeed() != 0) {
                        if (AppContext.lastLocation.getBearing() > 180)
                            newPostion.setBearing(360 - AppContext.lastLocation.getBearing());
                        else
                            newPostion.setBearing((AppContext.lastLocation.getBearing()) * (-1));
                    }
                    // The tilt is applied only in the routing branch, so the camera tilts only
                    // while a trip is being routed.
                    newPostion.setTilt(100);
                    mapView.map().animator().animateTo(2000, newPostion);
                }

            } else {
                // Without an active route, any previous path line is removed so a finished route
                // does not stay on the map.
                mapView.map().layers().remove(pathLayer);
                MapPosition newPostion = new MapPosition();
                newPostion.setPosition(lat, longi);
                if (isTracking) {
                    newPostion.setZoomLevel(zoomLevel);
                    if (AppContext.lastLocation.getSpeed() != 0) {
                        if (AppContext.lastLocation.getBearing() > 180)
                            newPostion.setBearing(360 - AppContext.lastLocation.getBearing());
                        else
                            newPostion.setBearing((AppContext.lastLocation.getBearing()) * (-1));
                    }
                    mapView.map().animator().animateTo(3000, newPostion);
                }

            }
            mapView.map().layers().add(startEndPoints);
            // Forces a redraw so the re-added markers and any camera change show at once.
            mapView.map().updateMap(true);

        }

    }

    /**
     * Routes between two points on a background thread and reports the distance in metres to the
     * handler as a Message whose bundle holds distance and index. The index is passed back
     * unchanged, so callers that start several requests can match each answer. When no path is
     * found, no message is sent.
     */
    public static void routeDistance(final double fromLat, final double fromLong, final double toLat, final double toLong, final int index, final Handler handler) {

        try{AsyncTask<Void, Void, PathWrapper> asyncTask = new AsyncTask<Void, Void, PathWrapper>() {

            protected PathWrapper doInBackground(Void... v) {
                // Bidirectional Dijkstra with turn instructions disabled, since only the distance
                // and the points are used.
                GHRequest req = new GHRequest(fromLat, fromLong, toLat, toLong).setAlgorithm("dijkstrabi");
                req.getHints().put("instructions", "false");
                GHResponse resp = hopper.route(req);
                try {
                    // getBest is wrapped because it can throw when the response carries errors;
                    // that case returns null, and onPostExecute skips it.
                    return resp.getBest();
                } catch (Exception ex) {
                    Log.d("Routing", "Now routing data detected");
                    return null;

                }
            }

            protected void onPostExecute(PathWrapper resp) {
                if (resp != null) {
                    double result = resp.getDistance();
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("distance", result);
                    bundle.putInt("index", index);
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }

            }

        };
            // The surrounding try only covers creating and starting the task; the routing itself
            // runs later on the worker thread.
            asyncTask.execute();
        }catch (Exception e){

        }


    }

    /**
     * Same routing as routeDistance, but the distance in metres is handed straight to the booking
     * dialog on the main thread; nothing is shown when no path is found.
     */
    public static void getEstimatedRouteDistance(final double fromLat, final double fromLong, final double toLat, final double toLong, final BookingDialog bookingDialog) {
        try {
            AsyncTask<Void, Void, PathWrapper> asyncTask = new AsyncTask<Void, Void, PathWrapper>() {

                protected PathWrapper doInBackground(Void... v) {
                    GHRequest req = new GHRequest(fromLat, fromLong, toLat, toLong).setAlgorithm("dijkstrabi");
                    req.getHints().put("instructions", "false");
                    GHResponse resp = hopper.route(req);
                    try {
                        return resp.getBest();
                    } catch (Exception ex) {
                        Log.d("Routing", "Now routing data detected");
                        return null;

                    }
                }

                protected void onPostExecute(PathWrapper resp) {
                    if (resp != null) {
                        double result = resp.getDistance();
                        bookingDialog.showDistance(result);

                    }

                }

            };
            asyncTask.execute();
        } catch (Exception e) {

        }

    }


    /**
     * Routes on a background thread and draws the result as the new path line; the end parameter
     * is checked to decide between drawing and a toast, and the elapsed routing time is kept only
     * for the log line.
     */
    public static void calcPath(final double fromLat, final double fromLong, final double toLat, final double toLong, final MapView mapView, GeoPoint end) {
        AsyncTask<Void, Void, PathWrapper> asyncTask = new AsyncTask<Void, Void, PathWrapper>() {
            float time;

            protected PathWrapper doInBackground(Void... v) {
                StopWatch sw = new StopWatch().start();
                GHRequest req = new GHRequest(fromLat, fromLong, toLat, toLong).setAlgorithm("dijkstrabi");
                req.getHints().put("instructions", "false");
                GHResponse resp = hopper.route(req);
                time = sw.stop().getSeconds();
                try {
                    return resp.getBest();
                } catch (Exception ex) {

                    Log.d("Routing", "Now routing data detected");

                    return null;

                }
            }

            protected void onPostExecute(PathWrapper resp) {
                if (end != null) {
                    // On a failed route a toast is shown and the existing path line is left in
                    // place.
                    if (resp == null || resp.hasErrors()) {
                        Toast.makeText(AppContext.getContext(), AppContext.getCurrentActivity().getResources().getString(R.string.error_calc_path), Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        RootTools.log("from:" + fromLat + "," + fromLong + " to:" + toLat + ","
                                + toLong + " found path with distance:" + resp.getDistance() / 1000.0
                                + ", nodes:" + resp.getPoints().getSize() + ", time:" + time + " "
                                + resp.getDebugInfo());
                        // The old layer is kept so the new one can be added before the old one is
                        // removed, leaving no frame without a route line.
                        PathLayer previousPathLayer = pathLayer;

                        // While the driver status is TRIP_ACCEPTED, DistanceBeforePickup is
                        // overwritten on every route, whereas RoutingRemainingDistance is written
                        // only when estimatedDistanceValue is still false, and the flag is then
                        // set.
                        if(AppContext.getTariffPreferences().getString("DRIVER_STATUS", "").equals("TRIP_ACCEPTED")){
                            AppContext.getTariffPreferences().edit().putString("DistanceBeforePickup",resp.getDistance()+"").commit();
                            if(!estimatedDistanceValue){
                                estimatedDistanceValue = true;
                                getTariffPreferences().edit().putString("RoutingRemainingDistance", resp.getDistance() + "").commit();

                                Log.d("alex trip distance", resp.getDistance()+"");

                            }
                        }
                        pathLayer = createPathLayer(resp, mapView);
                        mapView.map().layers().add(pathLayer);
                        mapView.map().layers().remove(previousPathLayer);
                        mapView.map().updateMap(true);
                    }
                } else {
                    Toast.makeText(AppContext.getContext(), "End point is not set", Toast.LENGTH_LONG).show();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Builds a path layer from the route points, copying each point into a GeoPoint. The stroke is
     * 2 dp converted with the display density, so density 3 gives 6 px, and the colour depends on
     * whether map_mode is day.
     */
    public static PathLayer createPathLayer(PathWrapper path, MapView mapView) {
        Style style;

        if (AppContext.getConfigurationPrefferences().getString("map_mode", "day").equals("day")) {
            style = Style.builder().generalization(1).strokeColor(0xaa006400)
                    .strokeWidth(2 * getContext().getResources().getDisplayMetrics().density).build();
        } else {
            style = Style.builder().generalization(1).strokeColor(0xaaff5733)
                    .strokeWidth(2 * getContext().getResources().getDisplayMetrics().density).build();
        }

        PathLayer pathLayer = new PathLayer(mapView.map(), style);
        List<GeoPoint> geoList = new ArrayList<>();
        PointList tmp = path.getPoints();
        for (int i = 0; i < tmp.getSize(); i++) {
            geoList.add(new GeoPoint(tmp.getLatitude(i), tmp.getLongitude(i)));
        }

        pathLayer.setPoints(geoList);
        return pathLayer;
    }


    //----------------

    public static void resetIdleCounter() {
        // Re-reading both preference files through their getters ensures they are open before the
        // editor is taken.
        configuration = AppContext.getConfigurationPrefferences();
        gpsPref = AppContext.getGpsPreferences();
        gpsEditor = gpsPref.edit();
        // IdleCounter restarts from ConsiderIdealAfter, or 120 when that key is unset. commit
        // writes it synchronously, so the value is stored before the observer is notified below.
        gpsEditor.putInt("IdleCounter", configuration.getInt("ConsiderIdealAfter", 120));
        gpsEditor.commit();
        LocationObserver.getInstance().setStringChanged("DEVICE_STATUS");
        Log.d("Alex", "resetIdleCounter");
    }

    //================Check NetworkConnection
    public static NetworkInfo getNetworkInfo() {
        connManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connManager.getActiveNetworkInfo();
        return netInfo;
    }
    //------------------

    //========Check If GPS is Enabled or not
    public static Boolean checkIfGPSIsEnabled() {
        myLocationManager = (LocationManager) getContext().getSystemService(
                LOCATION_SERVICE);
        boolean isGPSEnabled = myLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }


    //generate Trip Tarif
    public static void generateTariff(Book booking) {
        // Saves the customer's mobile number under CustomerNo in CustomerDetailsPref, owned by the
        // current activity.
        SharedPreferences pref = getCurrentActivity().getSharedPreferences("CustomerDetailsPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("CustomerNo", booking.getCustomerMobileNo());
        editor.commit();

        //route to the accepted trip's pickup point
        if(booking.getCustomerFromLat() != 0){
            end = new GeoPoint(booking.getCustomerFromLat(), booking.getCustomerFromLong());
            isRouting = true; //indicates that roting is in progress
            isTracking = true;
        }

        ((HomeActivity) getCurrentActivity()).putOutOfOfficeRegion();
        ((HomeActivity) getCurrentActivity()).callUserLoc(booking);

    }


    /**
     * Returns the installed version code, or 0 when the package lookup fails; the package info is
     * also kept in the pinfo field.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            pinfo = AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(),
                            0);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * Builds an untitled marker at p from a drawable resource; the anchor 0.5, 1.0 places the
     * bottom centre of the image on the point, which suits pin-shaped icons.
     */
    public static MarkerItem createMarkerItem(GeoPoint p, int resourceId) {
        Drawable drawable = AppContext.getContext().getResources().getDrawable(resourceId);
        Bitmap bitmap = AndroidGraphics.drawableToBitmap(drawable);
        MarkerSymbol markerSymbol = new MarkerSymbol(bitmap, 0.5f, 1.0f);

        MarkerItem markerItem;
        markerItem = new MarkerItem("", "", p);
        markerItem.setMarker(markerSymbol);

        return markerItem;
    }


    public static int fromDPToPixel(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        int px = (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
        return px;
    }

    public static boolean checkPhoneStatePermission() {
        // The system is queried only while the cached flag is false; a granted result is
        // remembered, so a later revocation is not seen by this check.
        if(!hasReadPermission) {
            if (ContextCompat.checkSelfPermission(AppContext.getCurrentActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                hasReadPermission = false;
            } else {
                hasReadPermission = true;
            }
        }
        return hasReadPermission;
    }

    public static boolean checkWriteExternalStoragePermission() {
        if(!hasWritePermission) {
            if (ContextCompat.checkSelfPermission(AppContext.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasWritePermission = false;
            } else {
                hasWritePermission = true;
            }
        }

        return hasWritePermission;
    }

    /**
     * Returns true only when both the application context and the given context hold fine-location
     * permission.
     */
    public static boolean checkGPSLocationPermission(Context context) {
        int appContextResult = ActivityCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int contextResult = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (contextResult == PackageManager.PERMISSION_GRANTED && appContextResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Each request method shows the system dialog on the current activity; the answer arrives in
     * that activity's callback with the matching request code.
     */
    public static void requestAccessFineLocationPermission() {
        ActivityCompat.requestPermissions(AppContext.getCurrentActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                ACCESS_FINE_LOCATION);
    }

    public static void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(AppContext.getCurrentActivity(),
                new String[]{Manifest.permission.READ_PHONE_STATE},
                PERMISSION_READ_STATE);
    }

    public static void requestExternalStoragePermission() {
        ActivityCompat.requestPermissions(AppContext.getCurrentActivity(),
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WRITE_EXTERNAL_STORAGE);
    }


    @Override
    protected void attachBaseContext(Context base) {
        Log.d("alex", "locale is being set");
        // The base context is wrapped with LocaleHelper for English before being attached, and
        // MultiDex is installed right after, before onCreate runs, so secondary dex classes are
        // available from the start.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
        MultiDex.install(this);
    }


    /**
     * @param time in format hours:minutes
     * @return total minutes followed by the Arabic word for minutes
     */
    public static String timeInMinutes(String time) {
        StringBuilder timeInMinutes = new StringBuilder();
        String splitBy = ":";
        // Splits on a colon: 1:30 gives 60 + 30 = 90. A missing or unparsable part counts as 0, so
        // 2 gives 120 and abc gives 0.
        String[] timeArray = time.split(splitBy);
        int hours = 0;
        int minutes = 0;
        try {
            hours = Integer.parseInt(timeArray[0]);
        } catch (Exception e) {
        }
        try {
            minutes = Integer.parseInt(timeArray[1]);
        } catch (Exception e) {
        }
        int totalMiniutes = (hours * 60) + minutes;
        timeInMinutes.append(totalMiniutes + " دقيقة");
        return timeInMinutes.toString();
    }

    /**
     * @param doubleStr, double value
     * @return string with exactly 2 digits after the point (2.43)
     */
    public static String trimDoubleToTwoDigits(String doubleStr) {
        // Truncates rather than rounds: 2.436 gives 2.43, 53 gives 53.00 and 53.3 gives 53.30. If
        // splitting fails, the input is returned as it is.
        String trimmedDecimalString = doubleStr;
        try {
            String[] splitString = trimmedDecimalString.split("\\.");
            if (splitString.length == 1) {
                //it is 53
                trimmedDecimalString += ".00";
            } else {
                String postComma = splitString[1];
                if (postComma.length() == 1) {
                    //it is 53.3
                    postComma += "0";
                } else if (postComma.length() == 2) {
                    //it is 53.33
                } else {
                    //it is 53.333
                    postComma = postComma.substring(0, 2);
                }

                trimmedDecimalString = splitString[0] + "." + postComma;

            }

        } catch (Exception e) {
        }
        return trimmedDecimalString;

    }

    public static String getScreenOrientation() {

        Display d = AppContext.getCurrentActivity().getWindowManager().getDefaultDisplay();
        // A display whose width exceeds its height is landscape; a square display counts as
        // portrait.
        if (d.getWidth() > d.getHeight()) {
            return "landscape";
        } else {

            return "portrait";
        }

    }

    /**
     * @param rateStr, double value
     * @return formatted string e.g 2.33%
     */
    public static String formatPercentRate(String rateStr) {
        // Only appends a percent sign, with no rounding, so 2.333 gives 2.333%.
        String formattedStr = rateStr + "%";
        return formattedStr;
    }

    /**
     * Same layout and window setup as getWaitingDialogInstance, but shows the given message, and
     * its show listener calls preventScreenRotation.
     */
    public static Dialog getDialogInstance(String message) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pdialog_view, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(message);
        Dialog inProgressDialog = new Dialog(getCurrentActivity());
        inProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inProgressDialog.setContentView(view);
        inProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        inProgressDialog.setCancelable(false);
        inProgressDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        preventScreenRotation();
                    }
                });

        inProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return inProgressDialog;
    }

    /**
     * Great-circle distance by the haversine formula. x1 and x2 are latitudes and y1 and y2
     * longitudes, all in degrees, and the result is in kilometres on a sphere of radius 6376.5 km.
     * From 0,0 to 0,1, c is one degree in radians (0.017453), giving about 111.29 km.
     */
    public static double CalcDistance(Double x1, Double y1, Double x2, Double y2) {

        double R = Double.MIN_VALUE;
        x1 = x1 * (Math.PI / 180);
        y1 = y1 * (Math.PI / 180);
        x2 = x2 * (Math.PI / 180);
        y2 = y2 * (Math.PI / 180);
        // y1 is reused to hold the longitude difference in radians, which is all the formula needs
        // from the two longitudes.
        y1 = y2 - y1;
        Double c = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((x2 - x1) / 2), 2) + Math.cos(x1) * Math.cos(x2) * Math.pow(Math.sin(y1 / 2), 2)));

        R = 6376.5; // km
        return (R * c);

    }


    /**
     * Produces a twelve-digit yyMMddHHmmss stamp for the current time; the English locale keeps
     * the digits ASCII whatever the device language.
     */
    public static String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
        String formattedDate = dfDate.format(c.getTime());
        return formattedDate;
    }


    /**
     * Same format, but built from the fix time stored in the given location.
     */
    public static String getDateTime(Location location) {
        SimpleDateFormat dfDate = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
        String formattedDate = dfDate.format(location.getTime());
        return formattedDate;
    }


    /**
     * Resets every trip, fare and tariff value in TariffPref in one commit. Some keys are written
     * as strings and others as floats, so readers must use the matching getter; keys written twice
     * get the same value both times.
     */
    public static void clearTripData() {
        SharedPreferences.Editor editor = AppContext.getTariffPreferences().edit();
        editor.putString("isCashBooking", "0");

        editor.putString("customerDebitValue", "0");
        editor.putString("orderPaymentMethod", "CHS");
        editor.putString("RoutingRemainingDistance", "0.0");
        editor.putString("DistanceBeforePickup", "0.0");


        editor.putString("tripAcceptedDistance", "0.0");
        editor.putString("tripAcceptedDurationCounter", "0.0");


        editor.putString("totalTripDistance", "0.0");
        editor.putString("tripDistanceFare", "0.0");
        editor.putString("tripTotalDuration", "00:00:00");

        editor.putString("lowSpeedTotalValue", "00:00:00");
        editor.putString("lowSpeedTimeFare", "0.0");

        editor.putString("totalDrivingDistance", "0.0");


        editor.putString("TripAcceptedDateTime", "");
        editor.putString("OrderTotalPrice", "0.0");
        editor.putString("WaitingTime", "00:00");
        editor.putFloat("TotalWaitFare", (float) 0.0);
        editor.putString("TotalKmStr", "0.0");
        editor.putFloat("TotalFare", (float) 0.0);
        editor.putFloat("TotalRideFareStr", (float) 0.0);
        editor.putFloat("DayAddtFare", (float) 0.0);

        //Details
        editor.putString("Duration", "00:00");
        editor.putString("MeterFare", "0.0");
        editor.putString("TotalFareStr", "0.0");
        editor.putFloat("TotalKm", (float) 0.0);

        editor.putFloat("FarePerKM", (float) 0.0);

        editor.putString("totalTripDistance", "0.0");
        editor.putString("tripDistanceFare", "0.0");
        editor.putString("tripTotalDuration", "00:00:00");

        editor.putString("lowSpeedTotalValue", "00:00:00");
        editor.putString("lowSpeedTimeFare", "0.0");
        editor.putString("outTripDistance", "0.0");
        editor.putString("outTripTariff", "0.0");
        editor.putString("totalDrivingDistance", "0.0");

        editor.putString("totalOutTripDistance", "0.0");
        editor.putString("tripOutDistanceFare", "0.0");

        editor.putString("tripAcceptedDistance", "0.0");
        editor.putString("tripAcceptedDurationCounter", "0.0");

        editor.putString("customerToLat", "0.0");
        editor.putString("customerToLong", "0.0");

        editor.putString("TripAcceptedDateTime", "");

        editor.putString("startTime", "0");
        editor.putString("waitingTime", "0");

        editor.putString("waitngBeforeStart", "0");

        editor.putString("waitingSpeedLimit", "0.0");

        editor.putString("waitingTimeThreshold", "0");

        editor.putString("initialFreeDistance", "0.0");

        editor.putString("distanceCycle", "0.0");

        editor.putString("distanceCycleCharge", "0.0");

        editor.putString("outTripTariff", "0.0");

        editor.putString("initialFreeTime", "0.0");

        editor.putString("waitingCyclePeriod", "0.0");
        editor.putString("waitingCycleCharge", "0.0");

        editor.putString("tempWaitingTime", "0");

        editor.putString("startingCharge", "0.0");
        editor.putString("callFees", "0.0");
        editor.putString("minimumAmountToPay", "0");
        editor.putString("discountPercent", "0.0");
        editor.putString("discountType", "0.0");
        editor.putString("discountMaxValue", "0.0");

        editor.putString("routeId", "");
        // A single synchronous commit stores all resets together.
        editor.commit();
    }

    /**
     * Sizes the dialog to four fifths of the real screen width and half of its height; on a 1080
     * by 1920 screen that is 864 by 960. The layout is set after the content view, so it applies
     * to the finished window.
     */
    public static Dialog getDriverDebitDialog() {
        int screenWidth = AppContext.getScreenDimenssion("width");
        int screenHeight = AppContext.getScreenDimenssion("height");
        final Dialog dialog = new Dialog(AppContext.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.debit_driver_balance_layout);
        dialog.getWindow().setLayout(screenWidth * 4 / 5, screenHeight / 2);
        return dialog;
    }

    /**
     * Unlike getWaitingDialogInstance, this keeps the default title feature and cancel behaviour
     * and shows a fixed literal text instead of a string resource.
     */
    public static Dialog getWaitingDialog() {
        Dialog waitingDialog = new Dialog(AppContext.getCurrentActivity());
        LayoutInflater inflater = (LayoutInflater) AppContext.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pdialog_view, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText("الرجاء الانتظار");
        waitingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        waitingDialog.setContentView(view);
        return waitingDialog;
    }

    public static Dialog getInfoDialog() {
        final Dialog dialog = new Dialog(AppContext.getCurrentActivity());
        LayoutInflater inflater = (LayoutInflater) AppContext.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.information_dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        // The OK button in the information layout dismisses the dialog, so callers only need to
        // fill in and show it.
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Only acts while a route is active. It opens turn-by-turn navigation to end through a
     * google.navigation:q=lat,lng URI restricted to the Google Maps package, so the intent only
     * resolves where that app is installed.
     */
    public static void useGoogleNavigationRoute() {
        if (isRouting) {
            String latitude = end.getLatitude() + "";
            String longitude = end.getLongitude() + "";
            String uri ="google.navigation:q="+ latitude + "," + longitude+"";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            intent.setPackage("com.google.android.apps.maps");

            AppContext.getCurrentActivity().startActivity(intent);
        }
    }

    public static String Base64Encode(String input)
    {
        String encoded = "";
        try {
            // Encodes the UTF-8 bytes with Base64.DEFAULT, which adds line breaks in long output
            // and a trailing newline, so abc gives YWJj followed by a newline. Any exception
            // leaves the empty string.
            byte[] data = input.getBytes("UTF-8");
            encoded = Base64.encodeToString(data, Base64.DEFAULT);
        }catch (Exception ex)
        {
        }
        return  encoded;
    }

    /**
     * Acts on the stored driverState, which defaults to appRunning. When it is closed,
     * HomeActivity is started in a new task, with the notification bundle attached if one was
     * given; appRunning and break do nothing; any other value brings the package forward through
     * launchApp.
     */
    public static void startRocab(Bundle notificationData) {
        String driverState = AppContext.getConfigurationPrefferences().getString("driverState", "appRunning");
        if (driverState.equals("closed")) {
            Intent launchRoccab = new Intent(AppContext.getContext(), HomeActivity.class);
            if (notificationData != null) {
                launchRoccab.putExtra("pushnotification", "yes");
                launchRoccab.putExtra("notification_received", notificationData);
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the launch is made from the application
            // context rather than an activity.
            launchRoccab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppContext.getContext().startActivity(launchRoccab);
        } else if (driverState.equals("appRunning")) {
            // already running, nothing to do
        } else if (driverState.equals("break")) {
            // on break, nothing to do
        } else {
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            launchApp("com.lorvitro.roccab");
        }
    }

    /**
     * Same state handling as the overload above, but HomeActivity is started without notification
     * extras.
     */
    public static void startRocab() {
        String driverState = AppContext.getConfigurationPrefferences().getString("driverState", "appRunning");
        if (driverState.equals("closed")) {
            Intent launchRoccab = new Intent(AppContext.getContext(), HomeActivity.class);
            launchRoccab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppContext.getContext().startActivity(launchRoccab);
        } else if (driverState.equals("appRunning")) {
            // already running, nothing to do
        } else if (driverState.equals("break")) {
            // on break, nothing to do
        } else {
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            launchApp("com.lorvitro.roccab");
        }
    }


    public static void launchApp(String packageName){
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // A missing launch intent is turned into NameNotFoundException so both failure cases
            // end in the same catch, which only logs.
            if(intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            AppContext.getContext().startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Launch",String.valueOf(e.getMessage()));
        }
    }


    public static void deleteRecursive(File fileOrDirectory)
    {
        try {

            // Children are deleted first because a directory can only be removed once it is empty.
            // If listing fails, the exception is printed and deleting the entry itself is still
            // attempted.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fileOrDirectory.delete();
    }

    public static int getGPSAccuracySettings()
    {
        int accuracy = -1;
        try
        {
            // Reads the system location mode; -1 is returned when the setting cannot be read or no
            // current activity is set.
            accuracy = Settings.Secure.getInt(AppContext.getCurrentActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        }catch (Exception ex)
        {
        }

        return accuracy;
    }

    /**
     * Produces one line such as Manufacturer: X, Android Version: Y, SDK API: Z from the Build
     * constants.
     */
    public static String getDeviceInfo()
    {
        String info = "";
        info += "Manufacturer: " + Build.MANUFACTURER;
        info += ", Android Version: " + Build.VERSION.RELEASE;
        info += ", SDK API: " + Build.VERSION.SDK_INT;
        return info;
    }

    public static int getBattaryLevel() {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without keeping any receiver registered.
        Intent batteryStatus = AppContext.getCurrentActivity().registerReceiver(null, ifilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        // The percentage is level divided by scale, times 100, truncated; level 45 of scale 100
        // gives 45, and 0.456 becomes 45.
        float mbatteryPct = level / (float) scale;
        int batteryPercentage = (int) (mbatteryPct * 100);
        return batteryPercentage;
    }

    public static void saveNotifications(List<Notification> notifications) {
        Gson gson = new Gson();
        String listString = gson.toJson(notifications);
        // The list is stored as JSON under NOTIFICATION_LIST in TariffPref; apply writes
        // asynchronously.
        AppContext.getTariffPreferences().edit().putString("NOTIFICATION_LIST", listString).apply();
    }

    public static List<Notification> getNotifications() {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds Notification objects. When
        // nothing is stored, the empty default string makes Gson return null, so callers must
        // handle a null list.
        Type type = new TypeToken<List<Notification>>() {
        }.getType();
        List<Notification> notificationList = gson.fromJson(getTariffPreferences().getString("NOTIFICATION_LIST", ""), type);
        return notificationList;
    }
    /**
     * The No button only dismisses; the Yes button gets no listener here, so callers attach their
     * own through R.id.yes. Back presses and outside touches cannot close the dialog.
     */
    public static Dialog getQuestionDialog() {
        final Dialog yesNoDialog = new Dialog(AppContext.getCurrentActivity());
        yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yesNoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        yesNoDialog.setContentView(R.layout.yesno_dialog_layout);
        Button yesBtn = yesNoDialog.findViewById(R.id.yes);
        Button noBtn = yesNoDialog.findViewById(R.id.no);
        noBtn.setOnClickListener(v -> {
            yesNoDialog.dismiss();
        });
        yesNoDialog.setCancelable(false);
        yesNoDialog.setCanceledOnTouchOutside(false);
        return yesNoDialog;
    }

    public static void preventScreenRotation() {
    }

    /**
     * Invisible layer added by prepareMap to receive map gestures; on a long press it converts the
     * touch position to map coordinates, and it returns false so the gesture is reported as not
     * handled.
     */
    static class MapEventsReceiver extends Layer implements GestureListener {
        MapEventsReceiver(Map map) {
            super(map);
        }

        @Override
        public boolean onGesture(Gesture g, MotionEvent e) {
            if (g instanceof Gesture.LongPress) {
                mMap.viewport().fromScreenPoint(e.getX(), e.getY());
            }
            return false;
        }
    }

}
