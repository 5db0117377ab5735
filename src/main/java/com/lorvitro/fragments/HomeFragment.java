/*
 * Runs the driver's home screen. Each time its view is built, it wipes the previous trip's fare
 * and meter values from the tariff preferences, restores the break or available state saved in the
 * login preferences, and routes every button through onClick. A self trip goes from onClick
 * through tripStartingAddress, optionally the destination region grid, and then
 * selfBookingRequest, which sends the GPS position to the server and stores the tariff fields of
 * its reply before switching to the trip screen. Side-menu queries hand their reply text to the
 * fetch...Result methods. LocationObserver events reach update only between onResume and onPause.
 */
package com.lorvitro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.adapter.DriversListAdapter;
import com.lorvitro.adapter.RecyclerRegionAdapter;
import com.lorvitro.dialog.ChangeMapDayNightModeDialog;
import com.lorvitro.models.Driver;
import com.lorvitro.models.RegionsList;
import com.lorvitro.models.TaxiOffice;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.rocab.LoginActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AlertDialogManager;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.CustomGridLayoutManager;
import com.lorvitro.utility.DataBaseHelper;
import com.lorvitro.utility.LocationObserver;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on its own views all arrive in one onClick switch, and location events arrive in update.
 * Much of the state it reads and writes lives in shared preferences and in static fields of
 * AppContext and HomeActivity, not in the fragment itself.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Observer {

    /**
     * break_home_butotn and break_home_button are both looked up by R.id.break_home_button in
     * onCreateView, so they reach the same view. A visibility change made through either field
     * shows on screen the same way.
     */
    private TextView take_break, end_break, break_home_butotn, break_home_button, end_break_home_button;
    /**
     * break_shop doubles as the break flag for the click cases: several of them test whether it is
     * VISIBLE to decide whether the driver is on break. setAvialable makes it INVISIBLE, not GONE,
     * and those tests treat that as not on break as well.
     */
    private ImageView break_shop, track_me, no_gps;
    /**
     * Lists the drivers stored in the local database. Its selected index is persisted as
     * SelectedDriverPosition in the tariff preferences, but only after the server accepts the
     * change.
     */
    Spinner drivers;
    /**
     * The side menu panel. The menu toggle disables Driver_Start while the panel is open and
     * enables it again when the panel closes.
     */
    private LinearLayout driver_messages_view;
    private Button Driver_Start;

    private TextView night_on_off;

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView.Adapter recyclerView_Adapter;

    /**
     * Cells of the destination region grid, filled by prepareCompanyRegionsList.
     * tripStartingAddress only tests whether the list is empty, to choose between showing the grid
     * and sending a request at once with region 0.
     */
    ArrayList<RegionsList> regionsList;
    /**
     * Static, but reloaded from the companyRegions login preference on every onCreateView before
     * prepareCompanyRegionsList parses it, so the value parsed is always the stored one.
     */
    private static String companyRegionsString;
    private RelativeLayout regionsGridLayout;

    /**
     * One editor, created when the fragment object is constructed, so AppContext's tariff
     * preferences must already be available by then. onCreateView, the driver picker callback and
     * selfBookingRequest all write through it. Each batch of puts ends in apply, which commits
     * whatever is pending on this editor at that moment.
     */
    private SharedPreferences.Editor tariffPreffEditor = AppContext.getTariffPreferences().edit();
    /**
     * Text targets of the side-menu queries. driver_credit is also reset to the ask-for-credit
     * prompt each time the menu is toggled.
     */
    private TextView driver_credit, driver_points, driver_available_time;
    private TextView notification_list, self_trip, add_credit, topup, settings;
    /**
     * These two views are static so the static showIsInOfficeRegion and ShowRegisteredQ can reach
     * them. They stay null until onCreateView has run.
     */
    private static LinearLayout register_place;
    private static TextView registered_at_office;
    /**
     * Progress indicators for the side-menu queries. Each one is hidden by its matching
     * fetch...Result method whatever the outcome, and all three are hidden by the menu toggle.
     */
    private ProgressBar driver_credit_loader, driver_points_loader, driver_available_loader;
    LinearLayout get_driver_balance, get_driver_points, get_driver_available_time, get_driver_financials, get_driver_dailytrips;
    TextView add_new_driver;

    private RelativeLayout pageTitle;
    private TextView driver_balance_warning;
    /**
     * Read once in onCreateView with "" as the default. They are reused by the balance, points,
     * redeem and debit requests. The picker callback and selfBookingRequest read their own copies
     * from the preferences instead.
     */
    String imeiNo, compID, tokenID, dvrOID;
    /**
     * Holds whichever of the balance or points dialogs was built last. The CHECK_WAKE_DEVICE event
     * in update can therefore dismiss only that one.
     */
    private Dialog balanceDialog;

    /**
     * The order of steps here matters. First the trip preferences and static trip flags are reset,
     * then the views are looked up, then the saved break or available state is applied. After that
     * the driver picker is filled, clicks are wired, credentials are cached and the region grid is
     * prepared. The view is returned last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered here and again in onResume, and removed in onPause. While paused, no location
        // events arrive.
        LocationObserver.getInstance().addObserver(this);

        // Always false here. It is written to HomeActivity.isInTrip and isTripFromWebAccepted near
        // the end, so opening the home screen marks the driver as neither in a trip nor holding an
        // accepted web trip.
        Boolean notInTrip = false;
        AppContext.estimatedDistanceValue = false;
        AppContext.isRouting = false;
        AppContext.end = null;

        // The customer destination goes back to "0.0" and DRIVER_STATUS to NO_TRIP, so a newly
        // built home screen never inherits a finished trip's target or status.
        tariffPreffEditor.putString("customerToLat", "0.0");
        tariffPreffEditor.putString("customerToLong", "0.0");
        tariffPreffEditor.putString("DRIVER_STATUS", "NO_TRIP");

        // clear old trip data
        tariffPreffEditor.putBoolean("sms_is_sent", false);
        tariffPreffEditor.putString("WaitingTime", "00:00");
        tariffPreffEditor.putFloat("TotalWaitFare", 0.0f);
        tariffPreffEditor.putString("TotalKmStr", "0.0");
        tariffPreffEditor.putFloat("TotalFare", 0.0f);
        tariffPreffEditor.putFloat("TotalRideFareStr", 0.0f);
        tariffPreffEditor.putFloat("DayAddtFare", 0.0f);
        tariffPreffEditor.putString("Duration", "00:00");
        tariffPreffEditor.putString("MeterFare", "0.0");
        tariffPreffEditor.putString("TotalFareStr", "0.0");
        tariffPreffEditor.putFloat("TotalKm", 0.0f);
        tariffPreffEditor.putFloat("FarePerKM", 0.0f);
        tariffPreffEditor.putString("bookOID", "0");
        tariffPreffEditor.putString("tripDestinationID", "0");
        tariffPreffEditor.putString("waitingTime", "0");
        tariffPreffEditor.putString("startTime", "0");
        // A single apply commits every reset above together. The write to disk is asynchronous,
        // but reads through the same SharedPreferences see the new values at once.
        tariffPreffEditor.apply();

        LocationHelper.prevLocation = null;
        LocationHelper.previousLocationWaitingTime = null;

        ((HomeActivity) getActivity()).checkDriverBalance();

        // Inflated with attachToRoot false; the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        track_me = view.findViewById(R.id.track_me);
        no_gps = view.findViewById(R.id.no_gps);

        // imageView buttons block
        ImageButton menu_toggle_icon = view.findViewById(R.id.menu_toggle_icon);

        driver_messages_view = view.findViewById(R.id.driver_messages_view);
        take_break = view.findViewById(R.id.take_break);
        end_break = view.findViewById(R.id.end_break);
        break_shop = view.findViewById(R.id.breakShop);
        TextView logout = view.findViewById(R.id.logout);
        TextView close_driver_messages = view.findViewById(R.id.close_driver_messages);
        Driver_Start = view.findViewById(R.id.Driver_Start);
        break_home_butotn = view.findViewById(R.id.break_home_button);

        // side menu related

        self_trip = view.findViewById(R.id.self_trip);
        regionsGridLayout = view.findViewById(R.id.regionsGridLayout);
        night_on_off = view.findViewById(R.id.night_on_off);
        add_credit = view.findViewById(R.id.creditCoupon);
        topup = view.findViewById(R.id.customertopup);
        settings = view.findViewById(R.id.settings);
        register_place = view.findViewById(R.id.register_place);
        registered_at_office = view.findViewById(R.id.registered_at_office);
        driver_credit_loader = view.findViewById(R.id.driver_credit_loader);
        driver_points_loader = view.findViewById(R.id.driver_points_loader);
        driver_available_loader = view.findViewById(R.id.driver_available_loader);
        driver_credit = view.findViewById(R.id.driver_credit);
        driver_points = view.findViewById(R.id.driver_points);
        driver_available_time = view.findViewById(R.id.driver_available_time);
        get_driver_balance = view.findViewById(R.id.get_driver_balance);
        get_driver_points = view.findViewById(R.id.get_driver_points);
        get_driver_available_time = view.findViewById(R.id.get_driver_available_time);
        get_driver_financials = view.findViewById(R.id.get_driver_financials);
        get_driver_dailytrips = view.findViewById(R.id.get_driver_dailytrips);
        add_new_driver = view.findViewById(R.id.add_new_driver);
        break_home_button = view.findViewById(R.id.break_home_button);
        end_break_home_button = view.findViewById(R.id.end_break_home_button);
        notification_list = view.findViewById(R.id.notification_list);

        pageTitle = view.findViewById(R.id.pageTitle);
        TextView debit_driver_balance = view.findViewById(R.id.debit_driver_balance);
        drivers = view.findViewById(R.id.Driver_Name);
        driver_balance_warning = view.findViewById(R.id.driver_balance_warning);
        // setInBreak and setAvialable touch drivers, pageTitle, both home break buttons and the
        // other break views, and all of them are looked up above this point. Moving this block
        // earlier would make those methods use null fields. DriverStatus defaults to RUNNING, and
        // any other stored value leaves the views as inflated.
        String appState = AppContext.getLoginPreferences().getString("DriverStatus", "RUNNING");
        // Restoring a break goes through setInBreak, which also posts status 2 with the current
        // time and rewrites the preferences. Every rebuild of the view while on break therefore
        // repeats that report to the server.
        if (appState.equals("BREAK")) {
            setInBreak();
        } else if (appState.equals("RUNNING")) {
            setAvialable();
        }

        // showSelfTripButton must equal "true" in any letter case. The default "1" does not match,
        // so a missing setting hides both the start button and the home break button. This runs
        // after setInBreak or setAvialable, so its visibility choice for the shared break button
        // view is the one that stays.
        if (AppContext.getConfigurationPrefferences().getString("showSelfTripButton", "1").equalsIgnoreCase("true")) {
            Driver_Start.setVisibility(View.VISIBLE);
            break_home_butotn.setVisibility(View.VISIBLE);
        } else {
            Driver_Start.setVisibility(View.INVISIBLE);
            break_home_butotn.setVisibility(View.INVISIBLE);
        }

        recyclerView = view.findViewById(R.id.recyclerview);

        // driversArray is read once here. It is shared by the adapter and by the selection
        // callback below, which indexes it by spinner position, so both always see the same list.
        DataBaseHelper db = new DataBaseHelper(this.getActivity().getApplicationContext());
        final ArrayList driversArray = db.getDrivers();
        DriversListAdapter driversListAdapter = new DriversListAdapter(this.getActivity().getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, driversArray);

        // Defaults to 0, the first stored driver, when no selection has been saved yet.
        int selectedDriverPosition = AppContext.getTariffPreferences().getInt("SelectedDriverPosition", 0);
        drivers.setAdapter(driversListAdapter);
        // The picker is only usable when there is more than one driver to choose from, and stays
        // locked while a restored break is on.
        if (driversArray.size() == 1 || driversArray.size() == 0) {
            drivers.setEnabled(false);
        } else {
            drivers.setEnabled(!appState.equals("BREAK"));
        }
        debit_driver_balance.setOnClickListener(this);
        // The saved selection is applied before any listener is attached, so restoring it sends
        // nothing to the server.
        drivers.setSelection(selectedDriverPosition);
        // The listener is attached later through post rather than here. Whatever the timing, the
        // position check inside ignores any callback for the already-saved index. When
        // returnToPreviousDriver moves the spinner back, the callback fires with the saved index
        // and that check drops it, so no second request is sent.
        drivers.post(new Runnable() {
            @Override
            public void run() {
                drivers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        // Example: the saved position is 1 and the driver picks 2. Since 2 != 1,
                        // driver 2's name and mobile are sent. If the reply is "-1", the spinner
                        // goes back to 1, the callback fires with 1, and 1 == 1 stops it there.
                        if (AppContext.getTariffPreferences().getInt("SelectedDriverPosition", 0) != position) {
                            Driver driver = (Driver) driversArray.get(position);
                            String drv_name = driver.getName();
                            String drv_mobile = driver.getMobile();
                            final String compID = AppContext.getLoginPreferences().getString("CompanyID", "0");
                            final String dvrOID = AppContext.getLoginPreferences().getString("DriverOID", "0");
                            final String tokenID = AppContext.getLoginPreferences().getString("TokenID", "0");

                            // The builder is made from AppContext's current activity, not from
                            // getActivity(). It is only shown by AlertDialogManager once the reply
                            // arrives.
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppContext.getCurrentActivity());

                            // The saved position, name and mobile are only replaced after the
                            // server accepts the update. A network failure leaves the preferences
                            // untouched and moves the spinner back, as a rejection does.
                            AppContext.getRetrofitCommunicator().UpdateDriverProfile(drv_name, drv_mobile, compID, dvrOID, "x", tokenID, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                    try {
                                        String res = response.body().string();
                                        // Quotes are stripped so that a reply sent as a JSON
                                        // string, such as "\"7\"", compares as 7 below.
                                        res = res.replace("\"", "");
                                        // Any reply other than -1 or 0 counts as success. Only
                                        // then are the new index and the chosen driver's name and
                                        // mobile stored.
                                        if (!res.equals("-1") && !res.equals("0")) {
                                            tariffPreffEditor.putInt("SelectedDriverPosition", position);
                                            tariffPreffEditor.apply();
                                            AppContext.getLoginPreferences().edit().putString("DriverName", ((Driver) driversArray.get(position)).getName())
                                                    .putString("DriverMobileNo", ((Driver) driversArray.get(position)).getMobile()).apply();

                                            AlertDialogManager alertDialogManager = new AlertDialogManager();
                                            alertDialogManager.show(alertDialog, AppContext.getCurrentActivity().getResources().getString(R.string.update_driver_info_success));

                                        } else {
                                            returnToPreviousDriver();
                                            AlertDialogManager alertDialogManager = new AlertDialogManager();
                                            alertDialogManager.show(alertDialog, AppContext.getCurrentActivity().getResources().getString(R.string.failed_update_driver_profile));

                                        }
                                    } catch (Exception e) {
                                        Log.d("devtag", e.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    returnToPreviousDriver();
                                    AlertDialogManager alertDialogManager = new AlertDialogManager();
                                    alertDialogManager.show(alertDialog, AppContext.getCurrentActivity().getResources().getString(R.string.failed_update_driver_profile));
                                }
                            });

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });

        track_me.setOnClickListener(this);
        menu_toggle_icon.setOnClickListener(this);
        take_break.setOnClickListener(this);
        end_break.setOnClickListener(this);
        logout.setOnClickListener(this);
        close_driver_messages.setOnClickListener(this);
        Driver_Start.setOnClickListener(this);

        self_trip.setOnClickListener(this);

        night_on_off.setOnClickListener(this);
        add_new_driver.setOnClickListener(this);
        get_driver_balance.setOnClickListener(this);
        get_driver_points.setOnClickListener(this);
        get_driver_available_time.setOnClickListener(this);
        break_home_button.setOnClickListener(this);
        end_break_home_button.setOnClickListener(this);
        notification_list.setOnClickListener(this);
        get_driver_financials.setOnClickListener(this);
        get_driver_dailytrips.setOnClickListener(this);

        settings.setOnClickListener(this);
        add_credit.setOnClickListener(this);
        topup.setOnClickListener(this);

        // Cached with "" defaults for the side-menu requests in onClick and for the redeem request
        // in fetchDriverPointsResult.
        imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");
        compID = AppContext.getLoginPreferences().getString("CompanyID", "");
        tokenID = AppContext.getLoginPreferences().getString("TokenID", "");
        dvrOID = AppContext.getLoginPreferences().getString("DriverOID", "");

        // map_mode chooses the label's initial wording: "day" offers switching to night mode, and
        // any other stored value offers switching back.
        if (AppContext.getConfigurationPrefferences().getString("map_mode", "day").equals("day")) {
            night_on_off.setText(getResources().getString(R.string.start_night_mode));
        } else {
            night_on_off.setText(getResources().getString(R.string.end_night_mode));
        }
        // Rebuilt empty before prepareCompanyRegionsList fills it, so a rebuilt view never repeats
        // regions from an earlier one.
        regionsList = new ArrayList<>();
        companyRegionsString = AppContext.getLoginPreferences().getString("companyRegions", "");

        HomeActivity.isInTrip = notInTrip;
        HomeActivity.isTripFromWebAccepted = notInTrip;

        prepareCompanyRegionsList();
        return view;
    }

    /**
     * Moves the spinner back to the saved SelectedDriverPosition. The saved value is only written
     * on success, so after a rejected or failed update this is the index shown before the pick.
     * The selection callback this triggers is ignored by the position check in onCreateView's
     * listener.
     */
    public void returnToPreviousDriver() {
        int selectedDriverPosition = AppContext.getTariffPreferences().getInt("SelectedDriverPosition", 0);
        drivers.setSelection(selectedDriverPosition);
    }

    /**
     * Every clickable view of the layout routes here. dt is taken once per click, but only the
     * logout case uses it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        String dt = AppContext.getDateTime();
        switch (id) {
            case R.id.self_trip:
            // The side-menu self trip entry and the main start button share this whole path.
            case R.id.Driver_Start:

                // The side menu is closed first. The check a few lines below then only returns if
                // something else made it visible in between, or while the driver is on break.
                if (driver_messages_view.getVisibility() == View.VISIBLE)
                    driver_messages_view.setVisibility(View.GONE);
                if (!(break_shop.getVisibility() == View.VISIBLE))
                    Driver_Start.setEnabled(true);

                if (driver_messages_view.getVisibility() == View.VISIBLE || break_shop.getVisibility() == View.VISIBLE)
                    return;

                // GPS is checked up front but only consulted when no location is known yet. With
                // no location and GPS off, the system location settings open. With GPS on, a
                // searching toast shows. A known location goes straight to tripStartingAddress,
                // which checks GPS again itself.
                boolean gpsStatus = AppContext.checkIfGPSIsEnabled();

                // A null network info means no connection. No location check and no request happen
                // then.
                if (AppContext.getNetworkInfo() == null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (LocationHelper.lastKnownLocation == null) {
                        if (!gpsStatus) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } else {
                            Toast.makeText(getActivity(), "Searching for GPS location", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // tripSource is set and the old trip data cleared before
                        // tripStartingAddress runs, because it may send the booking request
                        // immediately when there are no regions.
                        AppContext.tripSource = "SELF";
                        AppContext.clearTripData();
                        tripStartingAddress();
                    }
                }

                // These three steps run on every path past the early return, including no internet
                // and no location. The map recentres, and the office region registration is
                // dropped both in HomeActivity and in LocationUpdatesService.
                AppContext.zoomToCurrentLocation();
                ((HomeActivity) AppContext.getCurrentActivity()).putOutOfOfficeRegion();
                LocationUpdatesService.isInOfficeRegion = false;
                break;
            case R.id.menu_toggle_icon:
                // Toggling the menu hides all three loaders and puts the ask-for-credit prompt
                // back in the credit line. A loader or balance left over from an earlier query
                // does not stay on screen.
                String askForCreditText = getActivity().getString(R.string.ask_for_credit);
                driver_credit_loader.setVisibility(View.GONE);
                driver_available_loader.setVisibility(View.GONE);
                driver_points_loader.setVisibility(View.GONE);
                driver_credit.setText(askForCreditText);
                // Driver_Start follows the menu: it is disabled while the panel is open and
                // enabled when it closes.
                if (driver_messages_view.getVisibility() == View.VISIBLE) {
                    driver_messages_view.setVisibility(View.GONE);
                    Driver_Start.setEnabled(true);
                } else {
                    driver_messages_view.setVisibility(View.VISIBLE);
                    Driver_Start.setEnabled(false);
                }
                break;
            case R.id.track_me:
                AppContext.zoomToCurrentLocation();
                break;
            // Both break buttons go through setInBreak, which handles the views, the saved state
            // and the status report together.
            case R.id.take_break:
            case R.id.break_home_button:
                setInBreak();
                break;
            // The break ends through setAvialable, and then getBooking(true, "0") on the hosting
            // activity is called straight away.
            case R.id.end_break:
            case R.id.end_break_home_button:

                setAvialable();
                ((HomeActivity) AppContext.getCurrentActivity()).getBooking(true, "0");
                break;
            case R.id.logout:
                // On logout, the push token call, the loggedout driverState, status 0 with the
                // current time and isLoggedIn false all happen before finishHomeActivity ends the
                // hosting activity. This lets every step still reach getActivity().
                AppContext.RegisterPushToken(true);
                driver_messages_view.setVisibility(View.VISIBLE);
                AppContext.getConfigurationPrefferences().edit().putString("driverState", "loggedout").apply();
                // logout
                AppContext.data.putDriverStatus(getActivity(), dt, 0, "x");
                AppContext.getLoginPreferences().edit().putBoolean("isLoggedIn", false).apply();
                finishHomeActivity();
                break;
            case R.id.close_driver_messages:

                // Unlike the other cases, this one toggles the panel instead of only hiding it.
                if (driver_messages_view.getVisibility() == View.VISIBLE) {
                    driver_messages_view.setVisibility(View.GONE);
                } else {
                    driver_messages_view.setVisibility(View.VISIBLE);
                }

                if (!(break_shop.getVisibility() == View.VISIBLE))
                    Driver_Start.setEnabled(true);
                break;
            // The night mode dialog cannot be cancelled, so it closes only through its own
            // controls. Driver_Start and self_trip are enabled or disabled according to whether
            // break_shop is VISIBLE.
            case R.id.night_on_off:
                driver_messages_view.setVisibility(View.GONE);
                ChangeMapDayNightModeDialog changeMapDayNightModeDialog = new ChangeMapDayNightModeDialog((HomeActivity) getActivity(), this);
                changeMapDayNightModeDialog.setCancelable(false);
                changeMapDayNightModeDialog.show();

                if (!(break_shop.getVisibility() == View.VISIBLE)) {
                    Driver_Start.setEnabled(true);
                    self_trip.setEnabled(true);
                } else {
                    Driver_Start.setEnabled(false);
                    self_trip.setEnabled(false);
                }
                break;

            // side menu handle

            case R.id.add_new_driver:
                // The menu is hidden before HomeActivity switches fragments, so it is closed when
                // the driver comes back.
                driver_messages_view.setVisibility(View.GONE);
                HomeActivity.goToAddDriverFragment();
                break;
            case R.id.get_driver_balance:
                // The loader stays up until fetchDriverBalanceResult hides it. Every outcome ends
                // there: an empty reply, an unreadable body and a network failure all pass "" and
                // show the unavailable text.
                driver_credit_loader.setVisibility(View.VISIBLE);
                AppContext.getRetrofitCommunicator().GetDriverBalance(compID, dvrOID, "x", tokenID, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String res = response.body().string();
                            res = res.replace("\"", "");

                            if (res.length() == 0) {
                                fetchDriverBalanceResult("");
                            } else {
                                fetchDriverBalanceResult(res);
                            }
                        } catch (Exception e) {
                            fetchDriverBalanceResult("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        fetchDriverBalanceResult("");
                    }
                });
                break;
            case R.id.get_driver_points:
                // Same pattern as the balance query, routed to fetchDriverPointsResult, which
                // opens a dialog for a reply of two ~-separated fields.
                AppContext.getRetrofitCommunicator().GetDriverPoints(compID, dvrOID, "x", tokenID, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String res = response.body().string();
                            res = res.replace("\"", "");

                            if (res.length() == 0) {
                                fetchDriverPointsResult("");
                            } else {
                                fetchDriverPointsResult(res);
                            }
                        } catch (Exception e) {
                            fetchDriverPointsResult("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        fetchDriverPointsResult("");
                    }
                });
                break;
            case R.id.get_driver_available_time:
                driver_available_loader.setVisibility(View.VISIBLE);

                // Calendar.MONTH is zero-based, hence the +1, and %02d pads single digits, giving
                // yyyy-MM-dd. For example, month index 0 and day 7 become "01" and "07".
                // Locale.ENGLISH keeps the digits ASCII on any device locale.
                String driverImeiNumber = AppContext.getDriverImeiNumber();
                Calendar calendar = Calendar.getInstance();
                String formattedDate = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", (calendar.get(Calendar.MONTH) + 1)) + "-" + String.format(Locale.ENGLISH, "%02d", (calendar.get(Calendar.DAY_OF_MONTH)));
                String companyId = AppContext.getCompanyId();
                String driverId = AppContext.getDriverId();
                String userTokenId = AppContext.getUserTokenId();

                // Unlike the balance and points requests, this one takes its ids and token from
                // AppContext getters rather than from the fields cached in onCreateView.
                AppContext.getRetrofitCommunicator().GetDriverAvailableTime(driverImeiNumber, formattedDate, companyId, driverId, "x", userTokenId, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String res = response.body().string();
                            res = res.replace("\"", "");

                            if (res.length() == 0) {
                                fetchDriverAvailableTimeResult("");
                            } else {
                                fetchDriverAvailableTimeResult(res);
                            }
                        } catch (Exception e) {
                            fetchDriverAvailableTimeResult("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        fetchDriverAvailableTimeResult("");
                    }
                });
                break;
            case R.id.get_driver_financials:
                HomeActivity.goToFinancialsFragment();
                break;
            case R.id.get_driver_dailytrips:
                HomeActivity.goToDailyTripsFragment();
                break;
            case R.id.settings:
                HomeActivity.goToSettingsFragment();
                break;
            case R.id.notification_list:
                HomeActivity.goToNotifictionFragment();
                break;
            case R.id.creditCoupon:
                HomeActivity.goToCreditFragment();
                break;
            case R.id.customertopup:
                HomeActivity.goToTopupFragment();
                break;
            case R.id.debit_driver_balance:
                // The debit flow hides the menu, shows a waiting dialog and fetches the current
                // balance. It opens the debit dialog only if the balance parses and is not
                // negative. Every branch below dismisses the waiting dialog.
                driver_messages_view.setVisibility(View.GONE);
                final Dialog waitingDialog = AppContext.getWaitingDialogInstance();
                waitingDialog.show();
                AppContext.getRetrofitCommunicator().GetDriverBalance(compID, dvrOID, "x", tokenID, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String res = response.body().string();
                            res = res.replace("\"", "");

                            if (res.length() == 0) {
                                waitingDialog.dismiss();
                                Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ في فحص رصيد السائق، الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first ~-separated field is read as the balance; for
                                // example, "12.5~3" gives 12.5. A non-numeric field throws and
                                // lands in the catch below, which shows the same error toast as an
                                // empty reply.
                                final Double driverBalance = Double.parseDouble(res.split("~")[0]);
                                // Zero passes this check, so a balance of 0 still opens the
                                // dialog. Only a negative balance is refused.
                                if (driverBalance < 0) {
                                    waitingDialog.dismiss();
                                    Toast.makeText(HomeFragment.this.getActivity(), "هذا الخيار يعمل فقط عندما يكون رصيد السائق اكبر من 0", Toast.LENGTH_SHORT).show();
                                } else {
                                    final Dialog dialog = AppContext.getDriverDebitDialog();
                                    Button debit_driver_balance = dialog.findViewById(R.id.debit_driver_balance);
                                    // The message is the resource text, then the balance as a
                                    // Double (for example 12.5), then the configured currency
                                    // symbol, which defaults to "".
                                    String text = HomeFragment.this.getResources().getString(R.string.driver_balance_dialog_message) + " " + driverBalance + " " + AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
                                    ((TextView) dialog.findViewById(R.id.driver_balance_text)).setText(text);

                                    // setOnClickListener replaces any listener set when the dialog
                                    // was opened before. Each opening therefore checks against the
                                    // balance just fetched.
                                    debit_driver_balance.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String amountText = ((EditText) dialog.findViewById(R.id.driver_balance)).getText().toString();
                                            String driver_password = ((EditText) dialog.findViewById(R.id.password)).getText().toString();
                                            // The amount and the password must both be filled in,
                                            // the amount must be a number, and it may not exceed
                                            // the fetched balance.
                                            // Only then is the debit request sent.
                                            if (amountText.equals("")) {
                                                Toast.makeText(HomeFragment.this.getActivity(), "الرجاء تعبئة قيمة المبلغ", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (driver_password.equals("")) {
                                                Toast.makeText(HomeFragment.this.getActivity(), "الرجاء تعبئة الرقم السري", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            double amount;
                                            try {
                                                amount = Double.parseDouble(amountText);
                                            } catch (NumberFormatException e) {
                                                Toast.makeText(HomeFragment.this.getActivity(), R.string.not_double_number, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // An amount equal to the balance is allowed. With a
                                            // balance of 12.5, an entry of 12.5 goes on to the
                                            // request and 12.6 is refused.
                                            if (amount > driverBalance) {
                                                Toast.makeText(HomeFragment.this.getActivity(), "لا يمكنك ادخال رقم اكبر من رصيد السائق", Toast.LENGTH_SHORT).show();
                                            } else {
                                                HomeFragment.this.debitDriverBalanceRequest(dialog);
                                            }
                                        }
                                    });
                                    waitingDialog.dismiss();
                                    dialog.show();
                                }
                            }
                        } catch (Exception e) {
                            waitingDialog.dismiss();
                            Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ في فحص رصيد السائق، الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        waitingDialog.dismiss();
                        Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ في فحص رصيد السائق، الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Reads the password and amount again from the dialog's fields and sends them with ids from
     * AppContext. The amount goes out as the typed text, for example "5.0", not as the value
     * parsed during validation.
     */
    private void debitDriverBalanceRequest(Dialog dialog) {
        final Dialog waitingDialog = AppContext.getWaitingDialogInstance();
        waitingDialog.show();
        String companyId = AppContext.getCompanyId();
        String driverImeiNumber = AppContext.getDriverImeiNumber();
        String drvId = AppContext.getDriverId();
        String userTokenId = AppContext.getUserTokenId();
        String password = ((EditText) dialog.findViewById(R.id.password)).getText().toString();
        String driverBalance = ((EditText) dialog.findViewById(R.id.driver_balance)).getText().toString();
        AppContext.getRetrofitCommunicator().PaymentForDriverByAgent(companyId, driverImeiNumber, drvId, "x", userTokenId, password, driverBalance, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the body is read, so the waiting dialog closes on every reply,
                // even one that cannot be read.
                waitingDialog.dismiss();

                try {
                    String res = response.body().string();
                    res = res.replace("\"", "");
                    // "0" gets a toast asking to check the password and "-1" a retry toast. Both
                    // return with the debit dialog still open for another try. Any other reply
                    // counts as success and closes it.
                    switch (res) {
                        case "0":
                            Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ، الرجاء التأكد من الكود السري المدخل", Toast.LENGTH_SHORT).show();
                            return;
                        case "-1":
                            Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ، الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                            return;
                        default:
                            Toast.makeText(HomeFragment.this.getActivity(), "تم خصم المبلغ بنجاح", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                    }
                } catch (Exception e) {
                    Log.d("devtag", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                waitingDialog.dismiss();
                Toast.makeText(HomeFragment.this.getActivity(), "حدث خطأ، الرجاء المحاولة مرة اخرى", Toast.LENGTH_SHORT).show();
                Log.d("devtag", t.getMessage());
            }
        });
    }

    /**
     * Shows the end-break controls, locks the start button and the driver picker, and sets
     * HomeActivity.isInBreak. It stores driverState "break", reports status 2 with the current
     * time, and saves BREAK so the next onCreateView restores the break. pageTitle is brought to
     * the front when present.
     */
    public void setInBreak() {
        String dt = AppContext.getDateTime();
        driver_messages_view.setVisibility(View.GONE);
        take_break.setVisibility(View.GONE);
        end_break.setVisibility(View.VISIBLE);
        break_shop.setVisibility(View.VISIBLE);
        Driver_Start.setEnabled(false);
        drivers.setEnabled(false);
        HomeActivity.isInBreak = true;
        AppContext.getConfigurationPrefferences().edit().putString("driverState", "break").apply();

        break_home_button.setVisibility(View.GONE);
        end_break_home_button.setVisibility(View.VISIBLE);

        if (pageTitle != null) {
            pageTitle.bringToFront();
        }
        AppContext.data.putDriverStatus(getActivity(), dt, 2, "x");
        AppContext.getLoginPreferences().edit().putString("DriverStatus", "BREAK").apply();
    }

    /**
     * Reverses setInBreak: it restores the take-break controls, enables Driver_Start, stores
     * driverState appRunning, reports status 5 and saves RUNNING for the next onCreateView.
     */
    public void setAvialable() {
        String dt = AppContext.getDateTime();
        driver_messages_view.setVisibility(View.GONE);
        take_break.setVisibility(View.VISIBLE);
        end_break.setVisibility(View.GONE);
        break_shop.setVisibility(View.INVISIBLE);
        AppContext.getConfigurationPrefferences().edit().putString("driverState", "appRunning").apply();
        HomeActivity.isInBreak = false;
        Driver_Start.setEnabled(true);
        break_home_button.setVisibility(View.VISIBLE);
        // The database is read again on every call. The picker is re-enabled only when more than
        // one driver is stored, matching the rule in onCreateView.
        DataBaseHelper db = new DataBaseHelper(this.getActivity());
        final ArrayList driversArray = db.getDrivers();
        if (driversArray.size() > 1) {
            drivers.setEnabled(true);
        }
        end_break_home_button.setVisibility(View.GONE);
        AppContext.data.putDriverStatus(getActivity(), dt, 5, "x");
        AppContext.getLoginPreferences().edit().putString("DriverStatus", "RUNNING").apply();
    }

    // custom function used for self-trip

    public void tripStartingAddress() {
        // With GPS off, a toast is shown. With GPS on but no known location, nothing happens. With
        // a location and no regions, selfBookingRequest runs at once with region 0 and an empty
        // name. Otherwise the grid is shown and no request is sent from here.
        boolean gpsStus = AppContext.checkIfGPSIsEnabled();
        if (gpsStus) {
            if (LocationHelper.lastKnownLocation != null) {
                if (regionsList.size() == 0) {
                    long destinationRegionId = 0;
                    String destinationRegNameTxt = "";
                    selfBookingRequest(destinationRegionId, destinationRegNameTxt);
                } else {
                    ShowHideRegionsGrid(true);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Searching for GPS", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the login screen and then finishes the hosting activity, so going back does not return
     * to the home screen.
     */
    public void finishHomeActivity() {
        Intent myIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(myIntent);
        getActivity().finish();
    }

    /**
     * Parses an "id~name~id~name" list after removing quotes. For example, "12~Alpha~15~Beta"
     * gives (12, Alpha) and (15, Beta). An empty string skips everything, leaving the grid without
     * a layout manager or adapter and regionsList empty.
     */
    public void prepareCompanyRegionsList() {
        if (!companyRegionsString.equals("")) {
            try {
                companyRegionsString = companyRegionsString.replace("\"", "");
                String[] regions = companyRegionsString.split("~");
                for (int i = 0; i < regions.length; i++) {
                    // ++i consumes the name of each pair. A trailing id with no name, or an id
                    // that is not a number, throws. The catch below then logs it and skips the
                    // layout and adapter setup.
                    RegionsList destination = new RegionsList(Long.parseLong(regions[i]), regions[++i]);
                    regionsList.add(destination);
                }

                // Pads the list to 30 cells. With two regions, indexes 2 to 28 get empty cells
                // (-1, "") and index 29 gets the cancel cell (-2). With 30 or more regions,
                // nothing is added and there is no cancel cell.
                for (int i = regionsList.size(); i < 30; i++) {
                    if (i == 29) {
                        String cancelStr = getResources().getString(R.string.cancel);
                        RegionsList close = new RegionsList(-2, cancelStr);
                        regionsList.add(close);
                    } else {
                        RegionsList emptyIndex = new RegionsList(-1, "");
                        regionsList.add(emptyIndex);
                    }
                }
                // Five columns in landscape and three in portrait, so the 30 padded cells fill 6
                // rows or 10 rows exactly.
                String screenOrientation = AppContext.getScreenOrientation();
                if (screenOrientation.equals("landscape")) {
                    recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 5);
                } else {
                    recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 3);
                }

                recyclerView.setLayoutManager(recyclerViewLayoutManager);
                // The adapter receives the hosting activity and this fragment along with the
                // padded list.
                recyclerView_Adapter = new RecyclerRegionAdapter(regionsList, (HomeActivity) getActivity(), this);
                recyclerView.setAdapter(recyclerView_Adapter);
            } catch (Exception e) {
                Log.d("devtag11", e.getMessage());
            }
        }
    }

    /**
     * Does nothing before onCreateView has set regionsGridLayout. AppContext.regionGridIsShown is
     * kept in step with the visibility. bringToFront puts the grid above its sibling views when it
     * is shown.
     */
    public void ShowHideRegionsGrid(Boolean show) {
        if (regionsGridLayout != null) {
            if (show) {
                regionsGridLayout.bringToFront();
                regionsGridLayout.setVisibility(View.VISIBLE);
                AppContext.regionGridIsShown = true;
            } else {
                regionsGridLayout.setVisibility(View.GONE);
                AppContext.regionGridIsShown = false;
            }
        }
    }

    /**
     * Expects LocationHelper.lastKnownLocation to be set; tripStartingAddress checks this before
     * its call. The grid is hidden first, and RecyclerRegionAdapter.didClickOnItem is cleared in
     * both reply paths below.
     */
    public void selfBookingRequest(long destinationRegionId, String destinationRegNameTxt) {
        ShowHideRegionsGrid(false);
        String carType = AppContext.getLoginPreferences().getString("Cartype", "");
        String compID = AppContext.getLoginPreferences().getString("CompanyID", "");
        String driverOID = AppContext.getLoginPreferences().getString("DriverOID", "");
        String tokenID = AppContext.getLoginPreferences().getString("TokenID", "");
        String imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");

        // The destination is stored before the request, so it stays in the preferences and in
        // AppContext even if the booking fails.
        tariffPreffEditor.putString("tripDestinationText", destinationRegNameTxt);
        tariffPreffEditor.putString("tripDestinationID", "" + destinationRegionId);
        tariffPreffEditor.apply();

        AppContext.tripDestinationText = destinationRegNameTxt;
        String tripDate;
        tripDate = ConstValues.GetCurrentDateStr();
        String tripTime;
        tripTime = ConstValues.GetCurrentTimeStr();
        // parseDatetoServiceFormat returns null only when the time string cannot be parsed. In
        // that case a toast is shown, Driver_Start is re-enabled and no request is sent.
        tripDate = parseDatetoServiceFormat(tripDate, tripTime);
        if (tripDate == null) {
            Toast.makeText(getActivity(), " Date format Error", Toast.LENGTH_LONG).show();
            Driver_Start.setEnabled(true);
            return;
        }
        // %.6f with Locale.ENGLISH always uses a dot and six decimals; for example, 12.5 becomes
        // "12.500000" on any device locale.
        String TripLatitude = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLatitude());
        String TripLongitude = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLongitude());

        // The reply is a ~-separated list whose first field is the status. The trip id, booking
        // id, meter type and tariff values follow it.
        AppContext.getRetrofitCommunicator().DriverSelfTrip(carType, TripLatitude, TripLongitude, compID, driverOID, imeiNo, "x", tokenID, "" + destinationRegionId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The grid accepts another click once any reply, or a failure, arrives.
                RecyclerRegionAdapter.didClickOnItem = false;
                try {
                    String tripinfo = response.body().string();
                    tripinfo = tripinfo.replace("\"", "");
                    String[] tripdetails = tripinfo.split("~");
                    // "1" books the trip. "0", "2" or any other status calls bookedFailed(3). An
                    // unreadable reply calls bookedFailed(1), and a network failure calls
                    // bookedFailed(2).
                    switch (tripdetails[0]) {
                        case "0":
                            ((HomeActivity) HomeFragment.this.getActivity()).bookedFailed(3);
                            break;
                        case "1":
                            try {
                                // This editor is separate from tariffPreffEditor. The tripID and
                                // bookOID written on it are committed by the apply() at the end of
                                // the inner try, or by the one in its catch for a short reply.
                                SharedPreferences.Editor tariffEditor = AppContext.getTariffPreferences().edit();
                                tariffEditor.putString("tripID", tripdetails[1]);
                                tariffEditor.putString("bookOID", tripdetails[2]);
                                tariffEditor.putString("recieved_book_id", tripdetails[2]);
                                // The current Metertype, defaulting to M, is kept as
                                // Old_Meter_Type before field 3 overwrites it.
                                AppContext.getLoginPreferences().edit().putString("Old_Meter_Type", AppContext.getLoginPreferences().getString("Metertype", "M")).apply();
                                try {
                                    // Field 3 "M" keeps the meter type M; any other value sets A.
                                    if (tripdetails[3].equals("M")) {
                                        AppContext.getLoginPreferences().edit().putString("Metertype", "M").apply();
                                    } else {
                                        AppContext.getLoginPreferences().edit().putString("Metertype", "A").apply();
                                    }
                                    // Fields 4 to 14 are required. If the reply ends before field
                                    // 14, the index error goes to the catch below, which sets
                                    // meter type A and applies whatever was already put on
                                    // tariffEditor.
                                    tariffEditor.putString("startingCharge", tripdetails[4]);
                                    tariffEditor.putString("callFees", tripdetails[5]);
                                    tariffEditor.putString("waitingSpeedLimit", tripdetails[6]);
                                    tariffEditor.putString("initialFreeDistance", tripdetails[7]);
                                    tariffEditor.putString("initialFreeTime", tripdetails[8]);
                                    tariffEditor.putString("distanceCycle", tripdetails[9]);
                                    tariffEditor.putString("distanceCycleCharge", tripdetails[10]);
                                    tariffEditor.putString("waitingCyclePeriod", tripdetails[11]);
                                    tariffEditor.putString("waitingCycleCharge", tripdetails[12]);
                                    tariffEditor.putString("outTripDistance", tripdetails[13]);
                                    tariffEditor.putString("outTripTariff", tripdetails[14]);
                                    String discountType, discountPercentage, maxDiscount;
                                    // Fields 15 to 19 are optional, and each missing one falls
                                    // back to its default. For example, a reply of 18 fields gets
                                    // minimumAmountToPay "0.0" and roundType "2".
                                    try {
                                        discountType = tripdetails[15];
                                    } catch (Exception e) {
                                        discountType = "A";
                                    }
                                    try {
                                        discountPercentage = tripdetails[16];
                                    } catch (Exception e) {
                                        discountPercentage = "0.0";
                                    }
                                    try {
                                        maxDiscount = tripdetails[17];
                                    } catch (Exception e) {
                                        maxDiscount = "0.0";
                                    }
                                    try {
                                        tariffEditor.putString("minimumAmountToPay", tripdetails[18]);
                                    } catch (Exception e) {
                                        tariffEditor.putString("minimumAmountToPay", "0.0");
                                    }
                                    try {
                                        tariffEditor.putString("roundType", tripdetails[19]);
                                    } catch (Exception e) {
                                        tariffEditor.putString("roundType", "2");
                                    }
                                    tariffEditor.putString("discountPercent", discountPercentage);
                                    tariffEditor.putString("discountType", discountType);
                                    tariffEditor.putString("discountMaxValue", maxDiscount);
                                    // A self trip always gets organizationId "0".
                                    tariffEditor.putString("organizationId", "0");
                                    tariffEditor.apply();
                                } catch (Exception e) {
                                    AppContext.getLoginPreferences().edit().putString("Metertype", "A").apply();
                                    tariffEditor.apply();
                                }
                            } catch (Exception e) {
                                Log.d("devtag", "Error reading tarrif data");
                            }
                            // Past the tariff handling, the booking proceeds: bookSrc is cleared,
                            // the start and waiting timers go to "0", and the status becomes
                            // BOOK_STARTED. HomeActivity.isInTrip is set, the trip fragment opens,
                            // and the office region registration is dropped.
                            Toast.makeText(HomeFragment.this.getActivity(), R.string.Booked, Toast.LENGTH_LONG).show();
                            tariffPreffEditor.putString("bookSrc", "");
                            tariffPreffEditor.putString("startTime", "0");
                            tariffPreffEditor.putString("waitingTime", "0");
                            tariffPreffEditor.apply();
                            HomeActivity.changeDriverStatus("BOOK_STARTED", "");
                            HomeActivity.isInTrip = true;
                            HomeActivity.goToTripStartedFragment();
                            ((HomeActivity) AppContext.getCurrentActivity()).putOutOfOfficeRegion();
                            break;
                        case "2":
                        default:
                            ((HomeActivity) HomeFragment.this.getActivity()).bookedFailed(3);
                            break;
                    }
                } catch (Exception e) {
                    ((HomeActivity) HomeFragment.this.getActivity()).bookedFailed(1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RecyclerRegionAdapter.didClickOnItem = false;
                ((HomeActivity) HomeFragment.this.getActivity()).bookedFailed(2);
            }
        });
    }

    /**
     * Converts a 12-hour time into a 24-hour time with $ separators. For example, "03:45 PM"
     * parses to 15:45, java.sql.Time prints it as "15:45:00", and the result is "<date> 15$45$00".
     * Formatting and reparsing with the same pattern gives the same instant. A ParseException
     * returns null.
     */
    private String parseDatetoServiceFormat(String date, String time) {
        String finalDate = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date myDate = sdf1.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String t = sdf.format(myDate);
            myDate = sdf.parse(t);
            Time timeValue = new Time(myDate.getTime());
            String newTime = timeValue.toString().replace(":", "$");
            finalDate = date + " " + newTime;
        } catch (ParseException e) {
            e.printStackTrace();
            finalDate = null;
        }
        return finalDate;
    }

    /**
     * Shows or hides the registered-in-office panel. It does nothing before onCreateView has run.
     */
    public static void showIsInOfficeRegion(Boolean active) {
        if (register_place != null) {
            if (active) {
                register_place.setVisibility(View.VISIBLE);
            } else {
                register_place.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a reply of "120~Good", a dialog shows 120 as points and Good as performance. A reply of
     * one field, "120", throws on resultArr[1], and the catch shows the unavailable text. A reply
     * of only "~" splits to no elements, so the length test skips the dialog.
     */
    public void fetchDriverPointsResult(String result) {
        // The reply may come after the driver left the home screen.
        if (getActivity() == null) return;
        driver_points_loader.setVisibility(View.GONE);
        String driver_balance_text = this.getActivity().getString(R.string.driver_balance_text);
        if (result.equals("")) {
            String balance = driver_balance_text + ": " + this.getActivity().getString(R.string.unavailable);
            driver_points.setText(balance);
        } else {
            String[] resultArr = result.split("~");
            String currency = AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
            try {
                if (resultArr.length > 0) {
                    balanceDialog = getPointsDialog(resultArr[0], resultArr[1]);
                    Button close = balanceDialog.findViewById(R.id.ok);
                    close.setText(this.getActivity().getResources().getString(R.string.close));
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            balanceDialog.dismiss();
                        }
                    });
                    close.setVisibility(View.VISIBLE);

                    // The dialog's cancel button is relabelled and reused as the redeem action.
                    Button redeem = balanceDialog.findViewById(R.id.cancel);
                    redeem.setText("تحويل رصيد");
                    redeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            balanceDialog.dismiss();
                            final Dialog dialog = AppContext.getWaitingDialogInstance();
                            dialog.show();
                            // The server's reply is shown as-is, minus quotes, in an info dialog
                            // that only its own controls close. A failure or an unreadable body
                            // just closes the waiting dialog.
                            AppContext.getRetrofitCommunicator().RedeemPoints(compID, dvrOID, "x", tokenID, new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        String msg = response.body().string().replace("\"", "");
                                        dialog.dismiss();
                                        Dialog dlg = AppContext.getInfoDialog();
                                        dlg.setCancelable(false);
                                        dlg.setCanceledOnTouchOutside(false);
                                        ((TextView) dlg.findViewById(R.id.dialog_message)).setText(msg);
                                        dlg.show();
                                    } catch (Exception e) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    redeem.setVisibility(View.VISIBLE);
                    balanceDialog.show();
                }
            } catch (Exception e) {
                String balance = driver_balance_text + ": " + this.getActivity().getString(R.string.unavailable);
                driver_points.setText(balance);
            }
        }
    }

    /**
     * With a reply of "25.5~7", only the first field is used, and the dialog reads the balance
     * label, ": 25.5" and then the configured currency symbol. A reply of only "~" splits to no
     * elements and shows nothing.
     */
    public void fetchDriverBalanceResult(String result) {
        // The reply may come after the driver left the home screen.
        if (getActivity() == null) return;
        driver_credit_loader.setVisibility(View.GONE);
        String driver_balance_text = this.getActivity().getString(R.string.driver_balance_text);
        if (result.equals("")) {
            String balance = driver_balance_text + ": " + this.getActivity().getString(R.string.unavailable);
            driver_credit.setText(balance);
        } else {
            String[] resultArr = result.split("~");
            String currency = AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
            try {
                if (resultArr.length > 0) {
                    balanceDialog = getBalanceDialog(driver_balance_text + ": " + resultArr[0] + " " + currency);
                    Button close = balanceDialog.findViewById(R.id.ok);
                    close.setText(this.getActivity().getResources().getString(R.string.close));
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            balanceDialog.dismiss();
                        }
                    });
                    close.setVisibility(View.VISIBLE);

                    // The dialog's cancel button is reused to dismiss the dialog and open the
                    // report fragment.
                    Button history = balanceDialog.findViewById(R.id.cancel);
                    history.setText(this.getActivity().getResources().getString(R.string.details));
                    history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            balanceDialog.dismiss();
                            HomeActivity.goToReportFragment();
                        }
                    });
                    history.setVisibility(View.VISIBLE);
                    balanceDialog.show();
                }
            } catch (Exception e) {
                String balance = driver_balance_text + ": " + this.getActivity().getString(R.string.unavailable);
                driver_credit.setText(balance);
            }
        }
    }

    /**
     * The reply text goes into the label unchanged. An empty string, which every failure path
     * passes, shows the unavailable text.
     */
    public void fetchDriverAvailableTimeResult(String result) {
        driver_available_loader.setVisibility(View.GONE);
        if (result.equals("")) {
            String balance = this.getActivity().getString(R.string.unavailable);
            driver_available_time.setText(balance);
        } else {
            driver_available_time.setText(result);
        }
    }

    /**
     * FEATURE_NO_TITLE is requested before setContentView, because Android refuses window features
     * once content has been added. The transparent window background lets the layout's own
     * background show. The dialog is not cancelable, so only the buttons the caller wires can
     * close it.
     */
    private Dialog getBalanceDialog(String message) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dialog dialog = new Dialog(getActivity());

        if (inflater != null) {
            View layout = inflater.inflate(R.layout.balanc_dialog_layout, null);
            TextView messageView = layout.findViewById(R.id.tv_msg);
            messageView.setText(message);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * Built like getBalanceDialog, but fills two text views, points and performance, from separate
     * arguments. Its buttons are left for the caller to label and wire.
     */
    private Dialog getPointsDialog(String points, String performance) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dialog dialog = new Dialog(getActivity());

        if (inflater != null) {
            View layout = inflater.inflate(R.layout.points_dialog_layout, null);
            TextView msg = layout.findViewById(R.id.tv_points);
            msg.setText(points);
            msg = layout.findViewById(R.id.tv_performance);
            msg.setText(performance);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * Static, so code without a fragment instance can set the office region name. The TaxiOffice
     * branch of update does the same thing.
     */
    public static void ShowRegisteredQ(TaxiOffice office) {
        registered_at_office.setText(office.getRegionName());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null data and events from any other Observable are ignored. A TaxiOffice sets the region
        // name, and everything else is dispatched by its toString value.
        if (data != null && observable instanceof LocationObserver) {
            if (data instanceof TaxiOffice) {
                TaxiOffice office = (TaxiOffice) data;
                registered_at_office.setText(office.getRegionName());
            } else {
                // Strings that match none of the cases below are ignored.
                switch (data.toString()) {
                    case "SHOW_IN_OFFICE_ICON":
                        showIsInOfficeRegion(true);
                        break;
                    case "HIDE_IN_OFFICE_ICON":
                        showIsInOfficeRegion(false);
                        break;
                    case "SHOW_MESSAGE":
                        // SHOW_MESSAGE hides the region grid so that whatever it announces is not
                        // covered.
                        ShowHideRegionsGrid(false);
                        break;
                    case "SHOW_DRIVDER_BALANCE_WARNING":
                        driver_balance_warning.setVisibility(View.VISIBLE);
                        break;
                    case "HIDE_DRIVDER_BALANCE_WARNING":
                        driver_balance_warning.setVisibility(View.GONE);
                        break;
                    // Closes whichever balance or points dialog was built last, if it is still
                    // showing.
                    case "CHECK_WAKE_DEVICE":
                        if (balanceDialog != null)
                            if (balanceDialog.isShowing())
                                balanceDialog.dismiss();
                        break;
                    case "NO_GPS":
                        no_gps.setVisibility(View.VISIBLE);
                        break;
                    case "GPS_AVAILABLE":
                        no_gps.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // java.util.Observable does not add the same observer twice, so the first resume after
        // onCreateView changes nothing.
        LocationObserver.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, the fragment gets no location events until onResume registers it again.
        LocationObserver.getInstance().deleteObserver(this);
    }

    /**
     * Replaces the night-mode label that onCreateView set from map_mode. This fragment is handed
     * to ChangeMapDayNightModeDialog when that option is clicked.
     */
    public void setNightOnOffText(String text) {
        night_on_off.setText(text);
    }

}
