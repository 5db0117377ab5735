/*
 * Runs the driver's screen for a booking that has been accepted but not yet started. onCreateView
 * fills the view from the tariff, login and configuration preferences, restores whether the
 * waiting SMS was sent, and builds the grid of destination regions. onClick drives the waiting SMS
 * request, the options panel, calls, navigation and the start button. The start path is startTrip,
 * then the region grid or the default region 999, then StartTripAssginedFromWeb, which reports the
 * start, resets the per-trip tariff values and switches to the started-trip fragment. The SMS
 * waiting state lives in the static sms_is_sent, mirrored in the "sms_is_sent" preference, which
 * the static updateSmsWaitingTime reads to refresh the static waiting_counter.
 */
package com.lorvitro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.adapter.RecyclerRegionAdapter;
import com.lorvitro.dialog.RouteStationsDialog;
import com.lorvitro.dialog.ViewOrderDetailsDialog;
import com.lorvitro.models.RegionsList;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.lorvitro.utility.CustomGridLayoutManager;
import com.lorvitro.utility.LocationObserver;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.oscim.core.GeoPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripAcceptedFragment extends Fragment implements View.OnClickListener {


    /**
     * Views bound in onCreateView; view_order_details, cancel_tirp_by_driver and
     * close_driver_messages act as buttons through onClick.
     */
    TextView customer_mobile_number, tv_user_name, tv_from_loc, tv_to_loc, close_driver_messages, cancel_tirp_by_driver,view_order_details;
    String imeiNo, compID, tokenID;
    String dateStr;
    ImageView send_sms;
    private ImageView minimize;
    RelativeLayout regionsGridLayout;
    LinearLayout show_web_trip_options;
    private LinearLayout driver_messages_view;
    Button Driver_Start;
    /**
     * Static so that the static updateSmsWaitingTime can write the elapsed waiting time into it
     * without a fragment instance.
     */
    private static TextView waiting_counter;
    /**
     * Read from the "tripID" preference only when the trip is started.
     */
    String tripID;
    private RelativeLayout web_booking_dialog;
    RecyclerView.Adapter recyclerView_Adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Destination regions parsed from companyRegionsString, padded with blank and cancel cells; an
     * empty list makes startTrip skip the grid and use region 999.
     */
    ArrayList<RegionsList> regionsList;
    /**
     * Raw region list from the "companyRegions" login preference, as id and name tokens separated
     * by "~"; prepareCompanyRegionsList strips its quotes in place.
     */
    private static String companyRegionsString;
    /**
     * In-memory copy of the "sms_is_sent" preference; every branch that sets one also sets the
     * other, so both agree after each SMS reply.
     */
    private static boolean sms_is_sent;
    /**
     * Customer number from the preferences, possibly rewritten for display in onCreateView; the
     * dial action uses this rewritten value.
     */
    private String customerMobile;
    private ImageView google_nav;
    private boolean isMinimized;
    private int bookDialogWidth;
    /**
     * Shared progress dialog for the route-stations requests; it is replaced on each request and
     * dismissed in every callback.
     */
    Dialog waitingDialog;

    public TripAcceptedFragment() {
        // Required empty public constructor
    }

    /**
     * Marks the driver as TRIP_ACCEPTED, binds and wires the views, and picks what to show from
     * the stored booking: the customer number, the SMS button or the waiting counter, the route
     * button and the order details. It then parses the regions and, once the view has posted, sets
     * the pickup point as the routing target when one is stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        AppContext.getTariffPreferences().edit().putString("DRIVER_STATUS", "TRIP_ACCEPTED").apply();
        LocationObserver.getInstance().setStringChanged("TRIP_STARTED");
        isMinimized = false;

        AppContext.regionGridIsShown = false;
        // Restored from preferences so a recreated fragment keeps showing the counter instead of
        // offering a second SMS.
        sms_is_sent = AppContext.getTariffPreferences().getBoolean("sms_is_sent", false);
        View v = inflater.inflate(R.layout.fragment_trip_accepted, container, false);

        customer_mobile_number = v.findViewById(R.id.customer_mobile_number);
        tv_user_name = v.findViewById(R.id.tv_user_name);
        tv_from_loc = v.findViewById(R.id.tv_from_loc);
        tv_to_loc = v.findViewById(R.id.tv_to_loc);
        waiting_counter = v.findViewById(R.id.waiting_counter);
        send_sms = v.findViewById(R.id.send_sms);
        show_web_trip_options = v.findViewById(R.id.show_web_trip_options);
        regionsGridLayout = v.findViewById(R.id.regionsGridLayout);
        Driver_Start = v.findViewById(R.id.Driver_Start);
        driver_messages_view = v.findViewById(R.id.driver_messages_view);
        cancel_tirp_by_driver = v.findViewById(R.id.cancel_tirp_by_driver);
        close_driver_messages = v.findViewById(R.id.close_driver_messages);
        web_booking_dialog = v.findViewById(R.id.web_booking_dialog);
        view_order_details = v.findViewById(R.id.view_order_details);
        minimize = v.findViewById(R.id.minimize);
        show_web_trip_options.setVisibility(View.VISIBLE);

        ImageView callCustomer = v.findViewById(R.id.call_customer);
        google_nav = v.findViewById(R.id.google_nav);

        recyclerView = v.findViewById(R.id.recyclerview);


        if (sms_is_sent) {
            send_sms.setVisibility(View.GONE);
            waiting_counter.setVisibility(View.VISIBLE);
        } else {
            // With no SMS sent, the last-sent time is reset to "0"; updateSmsWaitingTime never
            // reads it in that state, because it checks sms_is_sent first.
            AppContext.getTariffPreferences().edit().putString("sms_last_sent_time", "0").apply();
            send_sms.setVisibility(View.VISIBLE);
            waiting_counter.setVisibility(View.GONE);
        }


        send_sms.setOnClickListener(this);
        show_web_trip_options.setOnClickListener(this);
        Driver_Start.setOnClickListener(this);
        cancel_tirp_by_driver.setOnClickListener(this);
        close_driver_messages.setOnClickListener(this);
        view_order_details.setOnClickListener(this);
        minimize.setOnClickListener(this);
        callCustomer.setOnClickListener(this);
        google_nav.setOnClickListener(this);


        // A routeId of "" or "0" means the booking has no fixed route; otherwise starting needs
        // the route stations to be shown and accepted first.
        String routeId = AppContext.getTariffPreferences().getString("routeId", "");

        TextView routeDetails = v.findViewById(R.id.route_details);
        if (routeId.equals("") || routeId.equals("0")) {
            routeDetails.setVisibility(View.GONE);
        } else {
            routeDetails.setVisibility(View.VISIBLE);
        }

        // Same flow as the Driver_Start branch of onClick: fetch the station list for the route,
        // show it in RouteStationsDialog, and start the trip only when its accept button is
        // pressed.
        routeDetails.setOnClickListener(v1 -> {
            if (!(routeId.equals("") || routeId.equals("0"))) {
                waitingDialog = AppContext.getWaitingDialog();
                waitingDialog.show();
                AppContext.getRetrofitCommunicator().getRouteStationsList(AppContext.getDriverId(), routeId, AppContext.getUserTokenId(), new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // A null body, as on an HTTP error, shows no dialog; the waiting dialog is
                        // still dismissed below.
                        if (response.body() != null) {
                            try {

                                String stationsList = response.body().string();

                                // The body must be a JSON array; any parse or I/O failure is
                                // caught and only closes the waiting dialog, so no trip starts.
                                JSONArray routeStations = new JSONArray(stationsList);

                                RouteStationsDialog dialog = new RouteStationsDialog(getActivity());
                                dialog.setRouteStations(routeStations);
                                dialog.findViewById(R.id.ib_accept).setOnClickListener(v2 -> {
                                    startTrip();
                                    dialog.dismiss();
                                });
                                dialog.show();


                            } catch (Exception e) {
                                e.printStackTrace();
                                waitingDialog.dismiss();
                            }
                        }

                        waitingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        waitingDialog.dismiss();
                    }
                });
            }
        });


        // Three preferences decide the number display: "ShowMobile" defaults to "1" (shown), and a
        // "bookSrc" of "c" forces the number to be shown.
        customerMobile = AppContext.getTariffPreferences().getString("customerMobileNo", "");
        String showMobile = AppContext.getConfigurationPrefferences().getString("ShowMobile", "1");
        String bookSrc = AppContext.getTariffPreferences().getString("bookSrc", "o");

        // Shown when the stored number is longer than 6 characters and the configuration allows
        // it, or always for "bookSrc" "c". If a shorter number reaches substring below, the
        // exception is caught and the label keeps its layout text.
        if ((checkCustomerPhoneToShow() && showMobile.equals("1")) || bookSrc.equals("c")) {

            try {

                String fcode = customerMobile.substring(0, 3);

                // A number starting with one of these three-digit prefixes is shown in local form:
                // "970591234567" becomes "0591234567". The same prefixes are accepted by
                // checkCustommerMobile for 12-character numbers.
                if (fcode.equals("972") || fcode.equals("962")  || fcode.equals("970") ) {
                    customerMobile = "0" + customerMobile.substring(3, customerMobile.length());
                }

                customer_mobile_number.setText(customerMobile);
                callCustomer.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            customer_mobile_number.setText("-");
            callCustomer.setVisibility(View.GONE);
        }

        String showSmsBtn = AppContext.getTariffPreferences().getString("showSMSBtn", "1");

        // This overrides the visibility set from sms_is_sent above. The send button stays only
        // when the number passes checkCustommerMobile, "showSMSBtn" is "1" and no SMS has been
        // sent.
        if ((checkCustommerMobile() && showSmsBtn.equals("1")) && !sms_is_sent)
            send_sms.setVisibility(View.VISIBLE);
        else
            send_sms.setVisibility(View.GONE);

        tv_user_name.setText(AppContext.getTariffPreferences().getString("customerName", ""));
        tv_from_loc.setText(AppContext.getTariffPreferences().getString("customerFromLocation", ""));
        tv_to_loc.setText(AppContext.getTariffPreferences().getString("customerToLocation", ""));

        // IMEI, company and token are read into fields here; the requests in this class take the
        // driver, company and token from AppContext getters instead.
        imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");
        compID = AppContext.getLoginPreferences().getString("CompanyID", "");
        tokenID = AppContext.getLoginPreferences().getString("TokenID", "");

        regionsList = new ArrayList<RegionsList>();

        companyRegionsString = AppContext.getLoginPreferences().getString("companyRegions", "");
        // Static flags in HomeActivity: a web-accepted trip is pending, and the driver is not yet
        // counted as in a trip.
        HomeActivity.isTripFromWebAccepted = true;
        HomeActivity.isInTrip = false;

        dateStr = AppContext.getDateTime();

        // When the location service reports the driver inside the office region, a record stamped
        // with the current dateStr is passed to AppContext.data.putDriverInTaxiRegion.
        if (LocationUpdatesService.isInOfficeRegion) {
            AppContext.data.putDriverInTaxiRegion(dateStr, 0, "2", -2, 0, 0);
        }

        // Must run after regionsList is created and recyclerView is bound, since it fills the list
        // and attaches the adapter to that view.
        prepareCompanyRegionsList();


        // A "bookType" of "2" marks the booking as an order; HomeActivity.isOrder then shows the
        // order details button and selects the order wording in startTrip's distance warning.
        if (AppContext.getTariffPreferences().getString("bookType", "").equals("2")) {
            HomeActivity.isOrder = true;
        } else {
            HomeActivity.isOrder = false;
        }

        if (HomeActivity.isOrder) {
            view_order_details.setVisibility(View.VISIBLE);
        } else {
            view_order_details.setVisibility(View.GONE);
        }

        // Deferred until the view has been posted. A stored latitude of exactly 0.0, the default
        // when none is saved, leaves routing off, so the navigation button shows its toast instead
        // of opening a route.
        v.post(new Runnable() {
            @Override
            public void run() {
                Double customerLat = Double.parseDouble(AppContext.getTariffPreferences().getString("customerFromLat", "0.0"));
                Double customerLng = Double.parseDouble(AppContext.getTariffPreferences().getString("customerFromLong", "0.0"));

                if (customerLat != 0.0) {

                    AppContext.end = new GeoPoint(customerLat, customerLng);
                    AppContext.isRouting = true;
                }
            }
        });

        return v;
    }

    /**
     * Handles every button wired in onCreateView by view id; close_driver_messages has no body of
     * its own and falls through to the show_web_trip_options toggle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.google_nav:
                // Needs both the flag and the pickup point set by the posted runnable in
                // onCreateView; StartTripAssginedFromWeb clears both.
                if (AppContext.isRouting && AppContext.end != null)
                    AppContext.useGoogleNavigationRoute();
                else
                    Toast.makeText(AppContext.getContext(), "موقع تحميل الراكب غير متوفر", Toast.LENGTH_SHORT).show();
                break;

            case R.id.Driver_Start:

                //start trip data from tariff
                String routeId = AppContext.getTariffPreferences().getString("routeId", "");
                // With a fixed route, the station list must be fetched and accepted before
                // startTrip runs; without one, startTrip runs at once.
                if (!(routeId.equals("") || routeId.equals("0"))) {
                    waitingDialog = AppContext.getWaitingDialog();
                    waitingDialog.show();
                    AppContext.getRetrofitCommunicator().getRouteStationsList(AppContext.getDriverId(), routeId, AppContext.getUserTokenId(), new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            if (response.body() != null) {
                                try {

                                    String stationsList = response.body().string();

                                    JSONArray routeStations = new JSONArray(stationsList);

                                    RouteStationsDialog dialog = new RouteStationsDialog(getActivity());
                                    dialog.setRouteStations(routeStations);
                                    dialog.findViewById(R.id.ib_accept).setOnClickListener(v2 -> {
                                        startTrip();
                                        dialog.dismiss();
                                    });

                                    dialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    waitingDialog.dismiss();
                                }
                            }

                            waitingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            waitingDialog.dismiss();
                        }
                    });
                } else {
                    startTrip();
                }
                break;
            case R.id.send_sms:
                // The billable waiting time is reset before the request, so counting from an
                // earlier SMS cannot carry over; updateSmsWaitingTime refills it after a
                // successful send.
                AppContext.getTariffPreferences().edit().putString("waitngBeforeStart", "0").commit();
                // Only one SMS per booking, and only to a number that passes checkCustommerMobile;
                // otherwise the send-once toast is shown.
                if (checkCustommerMobile() && !sms_is_sent) {

                    boolean isblocked = false;

                    // The distance starts as the stored "DistanceBeforePickup", then is replaced
                    // by the straight-line distance in meters from the last known location to the
                    // pickup point. If parsing or the location lookup throws, the last value
                    // reached is kept, and 0 if the first parse fails.
                    float distance = 0;
                    String distancBeforPickup = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");
                    String bookFrom = AppContext.getTariffPreferences().getString("bookSrc", "0.0");
                    try {
                        distance = Float.parseFloat(distancBeforPickup);

                        String latCust = AppContext.getTariffPreferences().getString("customerFromLat", "0.0");
                        String longCust = AppContext.getTariffPreferences().getString("customerFromLong", "0.0");

                        Location pointA = new Location("point A");
                        pointA.setLatitude(Double.parseDouble(latCust));
                        pointA.setLongitude(Double.parseDouble(longCust));

                        distance = pointA.distanceTo(LocationHelper.lastKnownLocation);
                    } catch (Exception e) {
                    }

                    // Bookings with "bookSrc" "c" cannot send the SMS while the driver is more
                    // than 200 m from the pickup point; the alert is informational and the break
                    // leaves the switch without sending.
                    if (distance > 200 && bookFrom.equals("c")) {
                        isblocked = true;
                        AlertDialog.Builder erroebuilder = new AlertDialog.Builder(getActivity());
                        erroebuilder.setTitle("لم تصل لموقع الراكب..");

                        erroebuilder.setMessage("موقعك لا يزال بعيد عن موقع الراكب، يرجى ارسال التنبيه عند الوصول لموقع الراكب.");

                        erroebuilder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog erroralert = erroebuilder.create();
                        erroralert.show();
                    }

                    if (isblocked)
                        break;


                    final Dialog progress = AppContext.getWaitingDialogInstance();
                    progress.show();

                    // The stored distance is in meters and is sent in kilometers: "1534" becomes
                    // 1.534, then AppContext.trimDoubleToTwoDigits shortens it. If parsing fails,
                    // the raw string is sent unchanged.
                    String distanceBeforePickup = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");

                    try {
                        Double actualDistPick = Double.parseDouble(distanceBeforePickup);

                        actualDistPick = actualDistPick / 1000;

                        distanceBeforePickup = AppContext.trimDoubleToTwoDigits("" + actualDistPick);

                    } catch (Exception e) {
                    }


                    String bookOID = AppContext.getTariffPreferences().getString("bookOID", "0");


                    AppContext.getRetrofitCommunicator().SendDriverWaitingSMS(AppContext.getDriverId(), AppContext.getCompanyId(), bookOID, "x", AppContext.getUserTokenId(), distanceBeforePickup, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            try {
                                // The reply is a status code, with quotes stripped so "\"1\""
                                // reads as 1.
                                String responseUpdateStatus = response.body().string().replace("\"", "");

                                switch (responseUpdateStatus) {
                                    // Success: the sent flag is stored and the send time saved in
                                    // milliseconds, which updateSmsWaitingTime measures against.
                                    // The counter then replaces the send button.
                                    case "1":
                                        progress.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.send_sms_to_customer), Toast.LENGTH_LONG).show();
                                        AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent", true).apply();

                                        long waitingStartTime = System.currentTimeMillis();
                                        AppContext.getTariffPreferences().edit().putString("sms_last_sent_time", String.valueOf(waitingStartTime)).commit();

                                        sms_is_sent = true;
                                        send_sms.setVisibility(View.GONE);
                                        waiting_counter.setVisibility(View.VISIBLE);
                                        break;
                                    // "0" is the send-limit reply and "-1" the expired-token
                                    // reply; both keep the flag false and hide the counter, while
                                    // the send button keeps its current visibility.
                                    case "0":
                                        progress.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.send_sms_exceed_limit), Toast.LENGTH_LONG).show();
                                        AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent", false).apply();
                                        sms_is_sent = false;
                                        waiting_counter.setVisibility(View.GONE);

                                        break;
                                    case "-1":
                                        progress.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.expired_user_token), Toast.LENGTH_LONG).show();
                                        AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent", false).apply();
                                        sms_is_sent = false;
                                        waiting_counter.setVisibility(View.GONE);
                                        break;
                                }


                            } catch (Exception e) {
                                progress.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error_send_sms), Toast.LENGTH_LONG).show();
                                AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent", false).apply();
                                sms_is_sent = false;
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            progress.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_send_sms), Toast.LENGTH_LONG).show();
                            AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent", false).apply();
                            sms_is_sent = false;
                        }
                    });


                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.send_sms_once), Toast.LENGTH_SHORT).show();

                break;

            // The driver messages panel is closed and its disabled buttons re-enabled before the
            // order text stored in "OrderDetails" is shown read-only in a non-cancelable dialog.
            case R.id.view_order_details:
                //get the order details and fetch the view details dialog
                driver_messages_view.setVisibility(View.GONE);
                String orderDetails = AppContext.getTariffPreferences().getString("OrderDetails", "");

                ViewOrderDetailsDialog viewOrderDetailsDialog = new ViewOrderDetailsDialog(getActivity());
                viewOrderDetailsDialog.setCancelable(false);
                viewOrderDetailsDialog.setEditable(false);
                viewOrderDetailsDialog.setDialogMessage(orderDetails);
                viewOrderDetailsDialog.show();

                send_sms.setEnabled(true);
                show_web_trip_options.setEnabled(true);
                Driver_Start.setEnabled(true);

                break;
            // Closes the panel first so the buttons are usable again, then hands cancellation to
            // the hosting HomeActivity; this cast requires the fragment to be hosted by
            // HomeActivity.
            case R.id.cancel_tirp_by_driver:
                driver_messages_view.setVisibility(View.GONE);
                send_sms.setEnabled(true);
                show_web_trip_options.setEnabled(true);
                Driver_Start.setEnabled(true);

                ((HomeActivity) getActivity()).CancelBookFromDriver();
                break;
            case R.id.close_driver_messages:

            case R.id.show_web_trip_options:
                // Toggles the messages panel; while it is open the SMS, options and start buttons
                // are disabled so only the panel's own actions respond.
                if (driver_messages_view.getVisibility() == View.VISIBLE) {
                    driver_messages_view.setVisibility(View.GONE);
                    send_sms.setEnabled(true);
                    show_web_trip_options.setEnabled(true);
                    Driver_Start.setEnabled(true);
                } else {
                    driver_messages_view.setVisibility(View.VISIBLE);
                    send_sms.setEnabled(false);
                    show_web_trip_options.setEnabled(false);
                    Driver_Start.setEnabled(false);
                }

                break;
            case R.id.call_customer:

                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + customerMobile));
                startActivity(intentCall);
                break;

        }
    }

    /**
     * Checks that GPS is enabled, fixes the waiting time to bill, warns when the stored pickup
     * distance is 200 m or more for "bookSrc" "c", then either starts at once with region 999 or
     * shows the region grid. If GPS is off, it only offers the location settings screen.
     */
    private void startTrip() {
        if (AppContext.checkIfGPSIsEnabled()) {

            AppContext.tripSource = "WEB";

            // After an SMS, the seconds beyond free waiting, accumulated in "waitngBeforeStart" by
            // updateSmsWaitingTime, become the trip's "waitingTime". Without one, both are zeroed
            // so no waiting is billed.
            if (sms_is_sent) {
                long waitingTime = Long.parseLong(AppContext.getTariffPreferences().getString("waitngBeforeStart", "0"));
                AppContext.getTariffPreferences().edit().putString("waitingTime", String.valueOf(waitingTime)).commit();
            } else {
                AppContext.getTariffPreferences().edit().putString("waitngBeforeStart", "0").commit();
                AppContext.getTariffPreferences().edit().putString("waitingTime", "0").commit();
            }


            // Unlike the SMS check, only the stored "DistanceBeforePickup" is used here, not the
            // live location; an unparsable value leaves 0, which passes the check.
            float distance = 0;
            String distancBeforPickup = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");
            String bookFrom = AppContext.getTariffPreferences().getString("bookSrc", "0.0");

            try {
                distance = Float.parseFloat(distancBeforPickup);
            } catch (Exception e) {
            }

            // Written as not below 200, so exactly 200 m also asks for confirmation. Only
            // "bookSrc" "c" bookings get this dialog; others go straight to region selection.
            if (!(distance < 200) && bookFrom.equals("c")) {
                AlertDialog.Builder locConfirm = new AlertDialog.Builder(getActivity());

                if (HomeActivity.isOrder) {
                    locConfirm.setTitle("لم تصل الى الموقع المحدد..");
                    locConfirm.setMessage("موقعك الحالي بعيد عن الموقع المحدد لاستلام الطلبية، يرجى تشغيل العداد عند الوصول، هل انت متأكد من تشغيل العداد؟");

                } else {
                    locConfirm.setTitle("لم تصل الى الموقع المحدد..");
                    locConfirm.setMessage("موقعك الحالي بعيد عن الموقع المحدد من قبل الراكب، يجب تشغيل العداد بعد صعود الراكب داخل المركبة. هل انت متأكد من تشغيل العداد؟");
                }

                // Confirming continues exactly as the no-warning branch below: region 999 when no
                // regions were parsed, otherwise the grid.
                locConfirm.setPositiveButton("تم صعود الراكب", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (regionsList.size() == 0) {
                            //999 means other
                            StartTripAssginedFromWeb(999, getResources().getString(R.string.other));
                        } else {
                            ShowHideRegionsGrid(true);
                        }
                    }
                });

                // Declining does nothing, so the driver stays on this screen and can start again
                // later.
                locConfirm.setNegativeButton("الراكب لم يصل بعد", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog locAlert = locConfirm.create();
                locAlert.show();
            } else {

                // Region 999 is the id used for "other" when the company has no regions to choose
                // from.
                if (regionsList.size() == 0) {
                    //999 means other
                    StartTripAssginedFromWeb(999, getResources().getString(R.string.other));
                } else {
                    ShowHideRegionsGrid(true);
                }


            }

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Location settings");
            alertDialog.setMessage("Location settings is not enabled. Do you want to enable location?");
            alertDialog.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            AlertDialog alert = alertDialog.create();
            // The dialog is given the system alert window type when it has a window.
            if (alert.getWindow() != null) {
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            alert.show();
        }
    }

    /**
     * Parses companyRegionsString as id~name pairs, pads the list to 30 cells with blank cells (id
     * -1) and one cancel cell (id -2), then shows it in a grid of 5 columns in landscape or 3 in
     * portrait. An empty string leaves the list empty and no adapter set.
     */
    public void prepareCompanyRegionsList() {
        if (!companyRegionsString.equals("")) {
            try {
                //Prepare company region list
                companyRegionsString = companyRegionsString.replace("\"", "");
                String[] arr = companyRegionsString.split("~");

                boolean addedCancel = false;

                // Each pass reads an id and the name after it, so "12~North~15~South" gives
                // regions 12 and 15. An odd token count or a non-numeric id throws; the catch only
                // logs, leaving the regions parsed so far and no adapter attached.
                for (int i = 0; i < arr.length; i++) {
                    RegionsList region = new RegionsList(Long.parseLong(arr[i]), arr[++i]);
                    regionsList.add(region);
                }
                int regionlistSize = regionsList.size();
                String orientation = AppContext.getScreenOrientation();
                // Fills indexes from the current size up to 29, putting the cancel cell at index
                // 28 in landscape or 27 in portrait. With 3 regions in portrait, indexes 3 to 26
                // and 28 to 29 are blank and 27 is cancel. When the list already reaches past that
                // index, cancel goes at 29; at 30 or more regions, no padding and no cancel cell
                // are added.
                for (int i = regionlistSize; i < 30; i++) {

                    if (i == 28 && orientation.equals("landscape") && !addedCancel) {
                        String cance = getResources().getString(R.string.cancel);
                        RegionsList cancelRegion = new RegionsList(-2, cance);
                        regionsList.add(cancelRegion);
                    } else if (i == 27 && orientation.equals("portrait") && !addedCancel) {
                        String cance = getResources().getString(R.string.cancel);
                        RegionsList cancelRegion = new RegionsList(-2, cance);
                        regionsList.add(cancelRegion);
                    } else if (i > 28 && !addedCancel) {
                        String cance = getResources().getString(R.string.cancel);
                        RegionsList cancelRegion = new RegionsList(-2, cance);
                        regionsList.add(cancelRegion);
                    } else {
                        RegionsList empty = new RegionsList(-1, "");
                        regionsList.add(empty);
                        continue;
                    }

                    // Reached only after a cancel cell was added, since blank cells continue; this
                    // keeps later indexes from adding a second one.
                    addedCancel = true;
                }

                if (orientation.equals("landscape")) {
                    recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 5);
                } else {
                    recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 3);
                }

                recyclerView.setLayoutManager(recyclerViewLayoutManager);

                // The adapter receives both the activity and this fragment, so the grid can call
                // back into this fragment.
                recyclerView_Adapter = new RecyclerRegionAdapter(regionsList, (HomeActivity) getActivity(), TripAcceptedFragment.this);

                recyclerView.setAdapter(recyclerView_Adapter);
            } catch (Exception ex) {
                Log.d("devlog11", ex.getMessage());
            }
        }

    }

    /**
     * Starts the trip with the chosen region: hides the grid, gathers the start data, passes it to
     * AppContext.data.putStartData, then resets the pre-trip counters and moves to the
     * started-trip fragment. The reset must follow putStartData, which is given values read before
     * the reset; in the other order it would receive zeros.
     */
    public void StartTripAssginedFromWeb(long regionId, String destination) {

        ShowHideRegionsGrid(false);
        AppContext.tripDestinationText = destination;
        tripID = AppContext.getTariffPreferences().getString("tripID", "0");

        dateStr = AppContext.getDateTime();

        Double lat, longi;
        // Uses LocationHelper.lastKnownLocation, formatted to six decimals with an English locale
        // so the decimal separator is always a dot.
        lat = LocationHelper.lastKnownLocation.getLatitude();
        longi = LocationHelper.lastKnownLocation.getLongitude();

        String latkeyVal = String.format(Locale.ENGLISH, "%.6f", lat);
        String longkeyVal = String.format(Locale.ENGLISH, "%.6f", longi);
        String bookOID = AppContext.getTariffPreferences().getString("bookOID", "0");

        // The accepted-trip duration is stored in seconds and converted by
        // AppContext.getTimeFromSeconds; the accepted distance is formatted to two decimals, e.g.
        // "3.14159" becomes "3.14".
        double waitingTime = Double.parseDouble(AppContext.getTariffPreferences().getString("tripAcceptedDurationCounter", "0.0"));
        String timeTripAcceptedWaiting = AppContext.getTimeFromSeconds(waitingTime);

        String distanceTripAccepted = AppContext.getTariffPreferences().getString("tripAcceptedDistance", "0.0");
        distanceTripAccepted = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(distanceTripAccepted));

        //routing distance remaining till customer on map in meters//
        String routeremainingDistance = AppContext.getTariffPreferences().getString("RoutingRemainingDistance", "0.0");
        String beforePickupDistance = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");
        String distanceBeforePickup = "0.0";
        // Both distances are stored in meters and sent in kilometers, e.g. "2345.6" becomes 2.3456
        // before trimming. If either parse fails, the remaining distance falls back to "0.0"; the
        // pickup distance keeps "0.0" or the last value it reached.
        try {
            //distance to customer

            Double actualDistRem = Double.parseDouble(routeremainingDistance);
            actualDistRem = actualDistRem / 1000;
            routeremainingDistance = "" + actualDistRem;

            routeremainingDistance = AppContext.trimDoubleToTwoDigits(routeremainingDistance);

            //distance before pickup
            Double actualDistPick = Double.parseDouble(beforePickupDistance);
            actualDistPick = actualDistPick / 1000;
            distanceBeforePickup = "" + actualDistPick;
            distanceBeforePickup = AppContext.trimDoubleToTwoDigits(distanceBeforePickup);
        } catch (Exception e) {
            routeremainingDistance = "0.0";
        }

        AppContext.data.putStartData(this.getActivity(), distanceTripAccepted, timeTripAcceptedWaiting, dateStr, routeremainingDistance, latkeyVal, longkeyVal, AppContext.getDriverId(), bookOID, regionId, distanceBeforePickup);

        // These values are reset so the next trip's counters and fares start from zero.
        SharedPreferences.Editor tariffdata = AppContext.getTariffPreferences().edit();
        tariffdata.putString("RoutingRemainingDistance", "0.0").
                putString("DistanceBeforePickup", "0.0").
                putString("tripAcceptedDistance", "0.0").
                putString("tripAcceptedDurationCounter", "0.0").
                putString("totalTripDistance", "0.0").
                putString("tripDistanceFare", "0.0").
                putString("tripTotalDuration", "00:00:00").
                putString("lowSpeedTotalValue", "00:00:00").
                putString("lowSpeedTimeFare", "0.0").
                putString("totalDrivingDistance", "0.0").
                putString("totalOutTripDistance", "0.0").
                putString("TripAcceptedDateTime", "").
                putString("OrderTotalPrice", "0.0");

        tariffdata.apply();

        AppContext.estimatedDistanceValue = false;
        // The adapter's click guard is cleared after one second, so the grid accepts a selection
        // again after this delay.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                RecyclerRegionAdapter.didClickOnItem = false;
            }
        }, 1000);
        // Clears the pickup routing target that onCreateView set, which also makes the navigation
        // button show its unavailable toast.
        AppContext.isRouting = false;
        AppContext.end = null;

        AppContext.getTariffPreferences().edit().putString("tripDestinationText", destination).apply();
        AppContext.getTariffPreferences().edit().putString("tripDestinationID", ""+regionId).apply();

        HomeActivity.goToTripStartedFragment();
    }

    /**
     * Shows or hides the region grid. While it is shown, the options, SMS and start buttons are
     * disabled so a second start cannot begin, and AppContext.regionGridIsShown mirrors the state
     * for other code to read.
     */
    public void ShowHideRegionsGrid(Boolean show) {
        if (show) {
            regionsGridLayout.setVisibility(View.VISIBLE);
            AppContext.regionGridIsShown = true;

            show_web_trip_options.setEnabled(false);
            send_sms.setEnabled(false);
            Driver_Start.setEnabled(false);
        } else {
            regionsGridLayout.setVisibility(View.GONE);
            AppContext.regionGridIsShown = false;

            show_web_trip_options.setEnabled(true);
            send_sms.setEnabled(true);
            Driver_Start.setEnabled(true);
        }

    }


    /**
     * True only when customerMobile is longer than 6 characters; a null value gives false.
     */
    public Boolean checkCustomerPhoneToShow() {


        try {
            if (customerMobile != null && customerMobile.length() > 6)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static, so it works without a fragment instance, using the static sms_is_sent and
     * waiting_counter. It does nothing until an SMS has been sent. It then measures seconds since
     * "sms_last_sent_time", stores the part beyond ConstValues.FREE_WAITING_TIME as
     * "waitngBeforeStart" for startTrip, and shows the elapsed time.
     */
    public static void updateSmsWaitingTime() {

        if (sms_is_sent) {
            long currentTime = System.currentTimeMillis();
            String smsSentMillis = AppContext.getTariffPreferences().getString("sms_last_sent_time", "0");

            long lastSmsSentTime = currentTime;

            try {
                lastSmsSentTime = Long.parseLong(smsSentMillis);
            } catch (Exception ex) {
                // An unparsable time falls back to the current time, giving zero elapsed seconds.
                lastSmsSentTime = currentTime;
            }

            //Total seconds since sms has been sent
            long totalS = (currentTime - lastSmsSentTime) / 1000;

            //update the wait time before trip start
            if (totalS > ConstValues.FREE_WAITING_TIME) {
                long waitBS = totalS - ConstValues.FREE_WAITING_TIME;
                AppContext.getTariffPreferences().edit().putString("waitngBeforeStart", String.valueOf(waitBS)).commit();
            }

            // Hours are computed but not shown, so the display keeps only minutes within the hour:
            // 754 s shows "12:34", while 3725 s shows "02:05".
            long hours = totalS / 3600;
            long minutes = (totalS % 3600) / 60;
            long seconds = totalS % 60;

            String askingTotal = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);

            waiting_counter.setText(askingTotal);
        }

    }

    /**
     * Accepts a stored number of 10 characters starting with "05" or "07", e.g. "0591234567", or
     * 12 characters starting with one of the three prefixes also handled in onCreateView, e.g.
     * "970591234567". Any other length, including empty, gives false.
     */
    public static Boolean checkCustommerMobile() {

        boolean validateMob = false;
        String mobile = AppContext.getTariffPreferences().getString("customerMobileNo", "");

        try {
            if (mobile.length() == 10) {
                String testM = mobile.substring(0, 2);
                if (testM.equals("05") || testM.equals("07"))
                    validateMob = true;
            } else if (mobile.length() == 12) {
                String testM = mobile.substring(0, 3);
                if (testM.equals("972") || testM.equals("962") || testM.equals("970"))
                    validateMob = true;
            }
        } catch (Exception e) {

        }
        return validateMob;
    }

}
