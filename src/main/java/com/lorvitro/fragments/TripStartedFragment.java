/*
 * Runs the screen shown while a trip is in progress: onCreateView records the trip-started state
 * in tariff preferences, binds the views, wires the buttons and then asks RouteHelper whether the
 * trip has route stations to serve. When a route is ready, a station panel replaces the end
 * button, and the pickup, drop and not-available actions report status and reload the route.
 * Ending a trip goes through Driver_End, which builds the end data at once for meter types "A" and
 * "N" or opens a manual fare keypad for "M", whose paid, not-paid and driver-deduction buttons
 * lead to the static setTripEndData. Many views and strings are static so that static methods
 * called from other classes can update this screen, which means onCreateView must have run before
 * any of them is used.
 */
package com.lorvitro.fragments;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.adapter.OrderListAdapter;
import com.lorvitro.adapter.RecyclerRegionAdapter;
import com.lorvitro.dialog.TripEndDialog;
import com.lorvitro.dialog.ViewOrderDetailsDialog;
import com.lorvitro.models.RegionsList;
import com.lorvitro.models.RouteHelper;
import com.lorvitro.models.RouteStation;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AlertDialogManager;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.CustomGridLayoutManager;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.oscim.core.GeoPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The route-station buttons and the reload icon use their own lambdas; every other button is
 * routed by view id through the single onClick switch below.
 */
public class TripStartedFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static view fields point at the views of the instance whose onCreateView ran most recently,
	 * so static helpers such as CalcuateTripData and setTripEndData can reach them without an
	 * instance.
	 */
	static Button Driver_End;
	static TextView tv_trip_number_value;
	/**
	 * Shown instead of the trip number only when the meter type is "A".
	 */
	public static TextView trip_total_price;


	private TextView close_key_pad;
	static TextView tv_driver_name, tv_veh_no, tv_distance, tv_duration, tv_wating, tv_distance_meter, trip_destination, tv_minutes;
	private int calculationWidth;
	private LinearLayout footer_menu, routePointView;
	/**
	 * Manual fare keypad: opened by Driver_End for meter type "M" and hidden again by
	 * close_key_pad or by setTripEndData.
	 */
	static LinearLayout keypad;
	public static LinearLayout keypad_auto;
	/**
	 * Its visibility is switched only through ShowHideRegionsGrid, which keeps
	 * AppContext.regionGridIsShown in step with it.
	 */
	static RelativeLayout regionsGridLayout;
	public static RelativeLayout trip_calculation_layout;
	LinearLayout change_trip_destination;
	ImageButton change_trip_destination_img;
	private static Button deduct_from_customer;
	static ImageButton show_trip_options_img;
	/**
	 * Shared between CalcuateTripData, setTripEndData and the end buttons, so each of them reloads
	 * the value from preferences before use instead of trusting what another method left behind.
	 */
	private static String totalFareStr, totalKmStr, durationStr;
	/**
	 * Refreshed on every click, so the end data and region records carry the time of the tap that
	 * produced them.
	 */
	static String dateStr;
	private Editable editableText;
	/**
	 * The end dialog built by setTripEndData; Driver_End checks it so a second tap while it is
	 * showing does not build another.
	 */
	public static TripEndDialog dialog;
	private EditText rupees, fare_auto;
	private Button one, two, three, four, five, six, seven, eight, nine, dot_button
			, ten, fifteen, twenty, zero, delete_auto, ok_not_paid, ok_paid, bsp,ok_auto,close_keypad_auto;
	private Button one_auto,two_auto,three_auto,four_auto,five_auto,six_auto,seven_auto,eight_auto,nine_auto,zero_auto,dot_auto,ten_auto,twenty_auto,thrirty_auto;
	private ImageView minimize, google_nav;
	private boolean isMinimized;
	private RecyclerView recyclerView;
	RecyclerView.LayoutManager recyclerViewLayoutManager;
	RecyclerView.Adapter recyclerView_Adapter;
	ArrayList<RegionsList> regionsList;
	private GridView regionsGrid;
	/**
	 * Region list in the form "id~name~id~name…" with quotes removed; an empty string means no
	 * destination can be chosen.
	 */
	private static String companyRegionsString;
	/**
	 * str holds the keypad entry and is read again from rupees at the start of each click.
	 */
	private String str,ed_text,dynamicbutton1, dynamicbutton2, dynamicbutton3;
	private int length;
	/**
	 * Reloaded from login preferences before each decision, because setTripEndData can write a
	 * restored old meter type back into preferences.
	 */
	static String MeterType;
	/**
	 * driverBalance is the second field of a successful deduction response; endType records which
	 * ending path ran last, customer payment or payment by driver.
	 */
	public static String driverBalance, endType = "";
	private TextView routeViewTitle,routePointname,routePointMobile,routePointAddress;
	private ImageView routeReload;
	private Button routePointArrival,routePointPickedup,routePointNotAvailble;
	/**
	 * One RouteHelper per fragment, holding the current station between checkRoute and the station
	 * buttons.
	 */
	private RouteHelper routes;
	String tripID,imeiNo,compID;
	public static boolean tripStartedFragmentIsReady = false;

	public TripStartedFragment() {
		routes = new RouteHelper();
	}

	/**
	 * Builds the screen in a fixed order: first trip-state preferences, then view binding and
	 * listeners, then the header chosen by meter type, the region grid, the routing target
	 * restored from saved coordinates, and finally checkRoute once all the views it touches exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isMinimized = false;
		// commit() writes synchronously, so other readers see TRIP_STARTED and the reset
		// sms_is_sent flag before the view is even inflated.
		AppContext.getTariffPreferences().edit().putString("DRIVER_STATUS", "TRIP_STARTED").commit();
		AppContext.getTariffPreferences().edit().putBoolean("sms_is_sent",false).commit();
		AppContext.regionGridIsShown = false;
		View view = inflater.inflate(R.layout.fragment_trip_started, container, false);

		routeViewTitle = view.findViewById(R.id.routeViewTitle);
		routePointname = view.findViewById(R.id.routePointName);
		routePointMobile = view.findViewById(R.id.routePointMobile);
		routePointAddress = view.findViewById(R.id.routePointAddress);
		routePointPickedup =  view.findViewById(R.id.routePointPickup);
		// A station with status "p" is reported as "d", any other status as "c"; the Handler is
		// built on the main thread, so its callback runs there, reloads the route to move to the
		// next station and only then closes the waiting dialog.
		routePointPickedup.setOnClickListener(v -> {
			Dialog waitingDialog = AppContext.getWaitingDialog();
			waitingDialog.show();
			routes.setCurrentStationStatus(routes.getCurrentStation().getStatus().equals("p") ? "d" : "c", new Handler(message -> {
				checkRoute();
				waitingDialog.dismiss();
				return true;
			}));
		});
		routeReload = view.findViewById(R.id.routeReload);
		routeReload.setOnClickListener(v -> checkRoute());
		routePointArrival = view.findViewById(R.id.routePointArrive);
		// The button is disabled and the station flagged before the request, and because
		// showRouteStation re-enables the button only for stations without that flag, a route
		// reload cannot bring the button back for the same station.
		routePointArrival.setOnClickListener(v -> {
			routePointArrival.setEnabled(false);
			routes.getCurrentStation().setArrivalMessageSent(true);
			routes.sendArrivalMessage(new Handler(message -> {
				// The handler message is expected to carry a "result" string; "success" gives the
				// confirmation toast, anything else the failure toast.
				if(message.getData().getString("result").equals("success"))
					Toast.makeText(getActivity(), "تم ارسال الاشعار", Toast.LENGTH_SHORT).show();
				else Toast.makeText(getActivity(), "فشل ارسال الاشعار", Toast.LENGTH_SHORT).show();
				return true;
			}));
		});
		routePointNotAvailble = view.findViewById(R.id.routePointNotAvailable);
		// Marks the current station "m" and, like the pickup action, waits for the reply, reloads
		// the route, then closes the waiting dialog.
		routePointNotAvailble.setOnClickListener(v -> {
			Dialog waitingDialog = AppContext.getWaitingDialog();
			waitingDialog.show();
			routes.setCurrentStationStatus("m", new Handler(message -> {
				checkRoute();
				waitingDialog.dismiss();
				return true;
			}));
		});
		routePointView = view.findViewById(R.id.routePoint);

		tv_trip_number_value = view.findViewById(R.id.tv_trip_number_value);
		trip_total_price = view.findViewById(R.id.trip_total_price);
		tv_driver_name = view.findViewById(R.id.tv_driver_name);

		show_trip_options_img = view.findViewById(R.id.show_trip_options_img);
		tv_veh_no = view.findViewById(R.id.tv_veh_no);
		tv_distance = view.findViewById(R.id.tv_distance);
		tv_duration = view.findViewById(R.id.tv_duration);
		tv_wating = view.findViewById(R.id.tv_wating);
		footer_menu = view.findViewById(R.id.footer_menu);

		tv_distance_meter = view.findViewById(R.id.tv_distance_meter);
		trip_destination = view.findViewById(R.id.trip_destination);
		tv_minutes = view.findViewById(R.id.tv_minutes);

		Driver_End = view.findViewById(R.id.Driver_End);
		keypad = view.findViewById(R.id.keypad);
		keypad_auto = view.findViewById(R.id.keypad_auto);
		trip_calculation_layout = view.findViewById(R.id.trip_calculation_block);
		regionsGridLayout  = view.findViewById(R.id.regionsGridLayout);
		regionsGrid  = view.findViewById(R.id.regionsGrid);
		minimize = view.findViewById(R.id.minimize);
		google_nav = view.findViewById(R.id.google_nav);
		recyclerView = view.findViewById(R.id.recyclerview);
		rupees = view.findViewById(R.id.Rupees);
		one = view.findViewById(R.id.one);
		two = view.findViewById(R.id.two);
		three = view.findViewById(R.id.three);
		four = view.findViewById(R.id.four);
		five = view.findViewById(R.id.five);
		six = view.findViewById(R.id.six);
		seven = view.findViewById(R.id.seven);
		eight = view.findViewById(R.id.eight);
		nine = view.findViewById(R.id.nine);

		ten = view.findViewById(R.id.ten);
		fifteen = view.findViewById(R.id.fifteen);
		twenty =  view.findViewById(R.id.twenty);
		zero = view.findViewById(R.id.Zero);
		dot_button = view.findViewById(R.id.dot_button);
		ok_paid = view.findViewById(R.id.OK_Button_Paid);
		ok_not_paid = view.findViewById(R.id.OK_Button_Not_Paid);
		bsp = view.findViewById(R.id.clear_Button);
		close_key_pad = view.findViewById(R.id.close_key_pad);
		deduct_from_customer = view.findViewById(R.id.deduct_from_customer);
		change_trip_destination = view.findViewById(R.id.change_trip_destination);
		change_trip_destination_img = view.findViewById(R.id.change_trip_destination_img);

		// Header text is the bookID label followed by the stored bookOID, or "0" when none is
		// stored.
		tv_trip_number_value.setText(getActivity().getResources().getString(R.string.bookID) + " " + AppContext.getTariffPreferences().getString("bookOID", "0"));

		tv_driver_name.setText(AppContext.getLoginPreferences().getString("DriverName", ""));
		tv_veh_no.setText(AppContext.getLoginPreferences().getString("VehicleNo", ""));
		trip_destination.setText(AppContext.getTariffPreferences().getString("tripDestinationText", ""));
		HomeActivity.isInTrip = true;
		HomeActivity.isTripFromWebAccepted = false;
		// Only bookType "2" counts as an order; the flag goes to HomeActivity and also controls
		// the order-price check in Driver_End.
		String bookType = AppContext.getTariffPreferences().getString("bookType", "");
		if(bookType.equals("2")){
			HomeActivity.isOrder = true;
		}else{
			HomeActivity.isOrder = false;
		}
		// Order trips show the extra order-details button, so the footer weight sum grows from 100
		// to 150 to make room for it.
		if (HomeActivity.isOrder) {
			show_trip_options_img.setVisibility(View.VISIBLE);
			footer_menu.setWeightSum(150f);
		} else {

			show_trip_options_img.setVisibility(View.GONE);
			footer_menu.setWeightSum(100f);
		}
		Log.d("tripdev","Trip Started");

		try {
			change_trip_destination.setOnClickListener(this);
			change_trip_destination_img.setOnClickListener(this);
		} catch (Exception ex) {

		}

		show_trip_options_img.setOnClickListener(this);

		Driver_End.setOnClickListener(this);

		minimize.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this); 
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		dot_button.setOnClickListener(this);

		ten.setOnClickListener(this);
		fifteen.setOnClickListener(this);
		twenty.setOnClickListener(this);

		ok_paid.setOnClickListener(this);
		ok_not_paid.setOnClickListener(this);
		bsp.setOnClickListener(this);
		close_key_pad.setOnClickListener(this);
		deduct_from_customer.setOnClickListener(this);

		google_nav.setOnClickListener(this);

		// Get MeterType
		MeterType = AppContext.getLoginPreferences().getString("Metertype", "");

		// Meter type "A" shows the running total price in the header, and every other type shows
		// the trip number.
		if (!MeterType.equals("A")) {
			tv_trip_number_value.setVisibility(View.VISIBLE);
			trip_total_price.setVisibility(View.GONE);
		} else {
			tv_trip_number_value.setVisibility(View.GONE);
			trip_total_price.setVisibility(View.VISIBLE);
		}

		imeiNo =  AppContext.getGpsPreferences().getString("DeviceImeiNo","");
		compID = AppContext.getLoginPreferences().getString("CompanyID","");
		dateStr = AppContext.getDateTime();
		regionsList = new ArrayList<RegionsList>();

		companyRegionsString = AppContext.getLoginPreferences().getString("companyRegions", "");
		// Strips double quotes so the "~"-separated fields parse as plain ids and names;
		// prepareCompanyRegionsList strips them again, which leaves the string unchanged.
		companyRegionsString = companyRegionsString.replace("\"", "");

		// driver is in region 
		if (LocationUpdatesService.isInOfficeRegion == true) {
			AppContext.data.putDriverInTaxiRegion(dateStr, 0, "2", -3.0, 0.0, 0.0);
		}

		prepareCompanyRegionsList();

		// Restores the navigation target from the saved customer destination: an empty or "0.0"
		// latitude leaves AppContext.end and isRouting as they were, while a value that fails to
		// parse, for example "abc", clears both.
		String latStr = AppContext.getTariffPreferences().getString("customerToLat", "0.0");
		String longStr = AppContext.getTariffPreferences().getString("customerToLong", "0.0");
		if(!latStr.equals("") && !latStr.equals("0.0")){
			try {
				AppContext.end = new GeoPoint(Double.parseDouble(latStr), Double.parseDouble(longStr));
				AppContext.isRouting = true;
			} catch (Exception e) {
				AppContext.isRouting = false;
				AppContext.end = null;
			}
		}
		view.post(new Runnable() {
			@Override
			public void run() {
			}
		});

		// Called last because its callback toggles routePointView and Driver_End, which must
		// already be bound.
		checkRoute();
		return view;
	}

	/**
	 * tripID is reread on each call, so a reload after a station update asks for the current trip.
	 * A "ready" result shows the current station and hides the end button; any other result hides
	 * the station panel and brings the end button back.
	 */
	private void checkRoute() {
		tripID = AppContext.getTariffPreferences().getString("tripID", "0");
		routes.getRoute(tripID, LocationHelper.lastKnownLocation,new Handler(message-> {
			if(message.getData().get("result").equals("ready")) {
				showRouteStation(routes.getCurrentStation());
				Driver_End.setVisibility(View.GONE);
				routePointView.setVisibility(View.VISIBLE);
			} else {
				routePointView.setVisibility(View.GONE);
				Driver_End.setVisibility(View.VISIBLE);
			}
			return true;
		}));
	}
	/**
	 * Fills the station panel from one station: status "p" shows the pickup address and
	 * coordinates and the not-available button, any other status the drop side. The chosen
	 * coordinates overwrite customerToLat and customerToLong so navigation follows the station
	 * being served.
	 */
	private void showRouteStation(RouteStation cStation) {
		if(cStation.getStatus().equals("p")) {
			routeViewTitle.setText("يرجى تحميل الطلاب التالية اسمائهم");
			routePointPickedup.setText("تم التحميل");
			routePointAddress.setText(cStation.getPickupAddress());
			routePointNotAvailble.setVisibility(View.VISIBLE);
			AppContext.getTariffPreferences().edit().putString("customerToLat", cStation.getPickup_lat()).commit();
			AppContext.getTariffPreferences().edit().putString("customerToLong", cStation.getPickup_long()).commit();
		} else {
			routeViewTitle.setText("يرجى توصيل الطلاب التالية اسمائهم");
			routePointPickedup.setText("تم التوصيل");
			routePointAddress.setText(cStation.getDropAddress());
			// Hidden on the drop side; a later pickup station shows it again.
			routePointNotAvailble.setVisibility(View.GONE);
			AppContext.getTariffPreferences().edit().putString("customerToLat", cStation.getDrop_lat()).commit();
			AppContext.getTariffPreferences().edit().putString("customerToLong", cStation.getDrop_long()).commit();
		}
		// Arrival is disabled for a type "c" station with status "d" or a type "d" station with
		// status "p"; otherwise it is enabled only if no arrival message was sent, and a station
		// already flagged keeps the button's current state.
		if((cStation.getType().equals("c") && cStation.getStatus().equals("d")) || (cStation.getType().equals("d") && cStation.getStatus().equals("p"))) {
			routePointArrival.setEnabled(false);
		} else if(!cStation.isArrivalMessageSent()){
			routePointArrival.setEnabled(true);
		}
		routePointname.setText(cStation.getName());
		routePointMobile.setText(cStation.getMobile());
		routePointView.setVisibility(View.VISIBLE);
		// Rereads the coordinates just written; an empty or "0.0" latitude, or one that fails to
		// parse, keeps the previous AppContext.end, and isRouting is not changed here.
		String latStr = AppContext.getTariffPreferences().getString("customerToLat", "0.0");
		String longStr = AppContext.getTariffPreferences().getString("customerToLong", "0.0");
		if(!latStr.equals("") && !latStr.equals("0.0")){
			try {
				AppContext.end = new GeoPoint(Double.parseDouble(latStr), Double.parseDouble(longStr));
			} catch (Exception e) {

			}
		}


	}

	/**
	 * Compares the given class name against every service the ActivityManager reports as running
	 * and returns true at the first match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				Log.i ("isMyServiceRunning?", "true");
				return true;
			}
		}
		Log.i ("isMyServiceRunning?", "false");
		return false;
	}
	
	
	
	/**
	 * Refreshes the meter views from tariff preferences. Waiting seconds larger than the total
	 * duration are shown as zero; if either value does not parse as a number, for example a
	 * duration like "00:10", the comparison is skipped and waiting is kept.
	 */
	public static void CalcuateTripData() {

		totalFareStr =  AppContext.getTariffPreferences().getString("TotalFareStr", "");		
		totalKmStr = AppContext.getTariffPreferences().getString("totalDrivingDistance", ""); 
		durationStr = AppContext.getTariffPreferences().getString("tripTotalDuration", "");
		// waiting
		String waitingInSec = AppContext.getTariffPreferences().getString("waitingTime", "");
		// check waiting
		try {
			float wating = Float.parseFloat(waitingInSec);
			float duration =Float.parseFloat(durationStr);
			if(wating > duration){
				waitingInSec = "0";
			}
		} catch (Exception e) {
		}
		tv_distance_meter.setText(AppContext.trimDoubleToTwoDigits(totalKmStr) + " " + AppContext.getContext().getResources().getString(R.string.kmLabel));
		tv_distance.setText(AppContext.trimDoubleToTwoDigits(totalKmStr) + " " + AppContext.getContext().getResources().getString(R.string.kmLabel));
		// FormatWaiting Time
		int seconds = 0 ;
		int hours =0;
		int minutes=0;
		try {
			 hours = Integer.parseInt(waitingInSec) / 3600;
			 minutes = (Integer.parseInt(waitingInSec) - (hours*3600))/ 60;
			 seconds = Integer.parseInt(waitingInSec) - (hours*3600) -(minutes*60);
		} catch (Exception e) {
		}
		String time = String.format("%02d",hours) + ":" +String.format("%02d",minutes) + ":" +String.format("%02d",seconds);;	
		tv_wating.setText(time);
		tv_minutes.setText(time);
		tv_duration.setText(durationStr);
	}

	/**
	 * Shows or hides the destination region grid and keeps AppContext.regionGridIsShown matching
	 * what is on screen.
	 */
	public static void ShowHideRegionsGrid(Boolean showOrNot){
        if(showOrNot) {
        	regionsGridLayout.setVisibility(View.VISIBLE);
        	AppContext.regionGridIsShown = true;
        } else {
        	regionsGridLayout.setVisibility(View.GONE);
        	AppContext.regionGridIsShown = false;
        }
	}

	/**
	 * Before dispatching by view id it refreshes dateStr and sets rupees to TYPE_NULL, so the soft
	 * keyboard does not take input and the entry changes only through these keypad buttons.
	 */
	@Override
	public void onClick(View view) {

		int id = view.getId();

		dateStr= AppContext.getDateTime();

		rupees.setInputType(InputType.TYPE_NULL);

		 str= rupees.getText().toString();

		switch (id)

		{
		case R.id.Driver_End:

			// Ending needs a known location, because the end coordinates come from
			// LocationHelper.lastKnownLocation; without one only a toast is shown.
			if (LocationHelper.lastKnownLocation != null) {
				AppContext.zoomToCurrentLocation();
    			
    			MeterType = AppContext.getLoginPreferences().getString("Metertype","");

    			if (MeterType.equals("A") || MeterType.equals("N")) {

    			    // Leaves without doing anything while an end dialog is already showing, so
    			    // repeated taps cannot open two dialogs.
    			    if(dialog !=null && dialog.isShowing()) {
    			        return;
                    }

					// An order trip cannot end until OrderListAdapter reports that every ordered
					// item has a price.
					if (HomeActivity.isOrder) {
						//Check If There is Order Fare And Fare For Materials
						String orderDetails = AppContext.getTariffPreferences().getString("OrderDetails", "");

						OrderListAdapter orderListAdapter = new OrderListAdapter(orderDetails);

						boolean isFareReady = orderListAdapter.isOrderPriceReady();

						if (!isFareReady) {
							Toast.makeText(getActivity(), "يجب ادخال اسعار المواد المطلوبة", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// Locale.ENGLISH keeps a '.' decimal separator and Latin digits whatever the
					// device locale, e.g. 24.7136 becomes "24.713600".
					String loadLat = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLatitude());
					String loadLong = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLongitude());

					String IMEI_NUMBER = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");

					String tripID = AppContext.getTariffPreferences().getString("tripID", "0");
					String bookNo = AppContext.getTariffPreferences().getString("bookOID", "0");
					setTripEndData((HomeActivity)getActivity(),tripID,dateStr,loadLat,loadLong,bookNo,1);
				}
    			else if(MeterType.equals("M")) {
					
    				// For meter type "M" the fare is typed by hand, so destination changes stay
    				// disabled until the keypad is closed or an entry fails to parse.
    				keypad.setVisibility(View.VISIBLE);
					keypad.invalidate();

					change_trip_destination.setEnabled(false);
					change_trip_destination_img.setEnabled(false);

    			}
            } else {
				Toast.makeText(getActivity(), "الرجاء الانتظار لحين تحديد موقعك الحالي", Toast.LENGTH_SHORT).show();
			}
		    break;


		// Each digit key appends its label only if checkTripValueDigits allows it, e.g. "123"
		// becomes "1234", but nothing is added to "1234" or to "12.5".
		case R.id.one:

			if(checkTripValueDigits(str))
			{
				str = str+one.getText();
				rupees.setText(str);
			}
			break;

		case R.id.two:

			if(checkTripValueDigits(str))
			{
				str = str+two.getText();
				rupees.setText(str);
			}
			break;

		case R.id.three:

			if(checkTripValueDigits(str))
			{
				str = str+three.getText();
				rupees.setText(str);
			}
			break;

		case R.id.four:
			if(checkTripValueDigits(str))
			{
				str = str+four.getText();
				rupees.setText(str);
			}

			break;

		case R.id.five:

			if(checkTripValueDigits(str))

			{ 
				str = str+five.getText();
				rupees.setText(str);
			}
			break;

		case R.id.six:

			if(checkTripValueDigits(str))
			{
				str = str+six.getText();
				rupees.setText(str);
			} 
			break;

		case R.id.seven:

			if(checkTripValueDigits(str))

			{  
				str = str+seven.getText();
				rupees.setText(str);
			}
			break;

		case R.id.eight:

			if(checkTripValueDigits(str))

			{
				str = str+eight.getText();
				rupees.setText(str);
			}
			break;

		case R.id.nine:
			if(checkTripValueDigits(str))

			{ 
				str = str+nine.getText();
				rupees.setText(str);
			}
			break;

		case R.id.Zero :

			if(checkTripValueDigits(str))

			{  
				str = str+zero.getText();
				rupees.setText(str);
			}
			break;

		// Adds a half at most once: an empty entry becomes "0.5", and otherwise any '.' is removed
		// before ".5" is appended, so "12" becomes "12.5"; since digits are refused after ".5",
		// the half stays the last part of the entry.
		case R.id.dot_button:
			if(!str.contains(".5")){
				if (str.equals("")) {
					str = str + "0.5";
				} else {
					str = str.replace(".", "");
					str = str + ".5";
				}
			}
			rupees.setText(str);



			break;

		// The ten, fifteen and twenty keys replace the whole entry with their label instead of
		// appending to it.
		case R.id.ten :
			rupees.setText( ten.getText());

			break;

		case R.id.fifteen :
			rupees.setText( fifteen.getText());

			break;

		case R.id.twenty :
			rupees.setText( twenty.getText());

			break;


		// Deletes the last character, and if that leaves a trailing '.', deletes it too, so "12.5"
		// goes straight to "12".
		case R.id.clear_Button:
			editableText = rupees.getEditableText();
			length = editableText.length();
			if (length > 0) {
				editableText.delete(length - 1, length);
			}
			String chars = rupees.getText().toString();
			if(chars.length()>0){
				 String lastChar = chars.substring(chars.length()-1) ;
				if(lastChar.equals(".")){
					length = editableText.length();
					editableText.delete(length - 1, length);
				}
			}

			break;


		// Only meter type "M" uses this keypad; closing it clears the entry and re-enables
		// destination changes.
		case R.id.close_key_pad:
			if(MeterType.equals("M"))
			{
				keypad.setVisibility(View.GONE);

				change_trip_destination.setEnabled(true);
				change_trip_destination_img.setEnabled(true);
				rupees.setText("");
			}
			break;


		// Both destination views fall through to the same handling, which tags
		// AppContext.tripSource as UPDATE_DESTINATION before showing the region grid.
		case R.id.change_trip_destination:

		case R.id.change_trip_destination_img:
			if(!companyRegionsString.equals("")) {
				AppContext.tripSource = "UPDATE_DESTINATION";
				ShowHideRegionsGrid(true);
			} else {
				Toast.makeText(getActivity(), "لا يوجد مناطق متوفرة",
						Toast.LENGTH_SHORT).show();	
			}
			break;

			
		// Customer-paid manual ending: the entry is parsed as a double and stored as "manually"
		// through string concatenation, e.g. "15" is stored as "15.0", and then the trip ends with
		// status 0.
		case R.id.OK_Button_Paid:

			endType = "PAYMENT_BY_CUSTOMER";
			ed_text= rupees.getText().toString().trim();
			if (!ed_text.isEmpty() && ed_text.length() != 0 && !ed_text.equals(""))
			{
			 	if (ed_text != null) {
					try {
						double tripManually = Double.parseDouble(ed_text);
						AppContext.getTariffPreferences().edit().putString("manually", "" + tripManually).commit();
						rupees.setText("");
						// on paid mode
						String loadLat;
						String loadLong;
						try {
							loadLat = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLatitude());
							loadLong = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLongitude());
						} catch (Exception e) {
							Toast.makeText(getActivity(), "حدث خطأ اثناء قراءة الموقع الحالي، الرجاء المحاولة خلال 5 ثواني", Toast.LENGTH_LONG).show();
							return;
						}
						imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");
						tripID = AppContext.getTariffPreferences().getString("tripID", "0");

						durationStr = AppContext.getTariffPreferences().getString("tripTotalDuration", "");

						// setTripEndData reads its values from tariff preferences when it is
						// called, so it runs before clearTripData and stopCalculationService.
						setTripEndData(getActivity(), tripID, dateStr, loadLat, loadLong, AppContext.getTariffPreferences().getString("bookOID", "0"), 0);

						AppContext.clearTripData();
						AppContext.stopCalculationService();


					} catch (Exception ex) {
						String errMsg = getResources().getString(R.string.not_double_number);
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
						change_trip_destination.setEnabled(true);
						change_trip_destination_img.setEnabled(true);
					}



			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
			}
			} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
		}
			
		break;


		// Same flow as the paid button, except that the trip ends with status 1.
		case R.id.OK_Button_Not_Paid:

			endType = "PAYMENT_BY_CUSTOMER";
			ed_text= rupees.getText().toString().trim();
			if (!ed_text.isEmpty() && ed_text.length() != 0 && !ed_text.equals(""))
			{
			if (ed_text != null) {
				try {
					double tripManually = Double.parseDouble(ed_text);
					AppContext.getTariffPreferences().edit().putString("manually", "" + tripManually).commit();
					rupees.setText("");
					String loadLat;
					String loadLong;
					try {
						loadLat = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLatitude());
						loadLong = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLongitude());
					} catch (Exception e) {
						Toast.makeText(getActivity(), "حدث خطأ اثناء قراءة الموقع الحالي، الرجاء المحاولة خلال 5 ثواني", Toast.LENGTH_LONG).show();
						return;
					}
					imeiNo =  AppContext.getGpsPreferences().getString("DeviceImeiNo", "");
					tripID = AppContext.getTariffPreferences().getString("tripID", "0");

					durationStr = AppContext.getTariffPreferences().getString("Duration", "");

					setTripEndData(getActivity(),tripID,dateStr,loadLat,loadLong, AppContext.getTariffPreferences().getString("bookOID", "0"),1);

					AppContext.clearTripData();
					AppContext.stopCalculationService();
				} catch (Exception ex) {
					String errMsg = getResources().getString(R.string.not_double_number);
					Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
					change_trip_destination.setEnabled(true);
					change_trip_destination_img.setEnabled(true);
				}
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
			}
			} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
		}

		break;



		// Deduction from the customer's balance is allowed only when bookSrc is "c" (the default
		// is "o"), and the typed amount is sent as text without being parsed here.
		case R.id. deduct_from_customer:
			ed_text = rupees.getText().toString().trim();
			String bookSource = AppContext.getTariffPreferences().getString("bookSrc", "o");
			if(bookSource.equals("c")){

			if (!ed_text.isEmpty() && ed_text.length() != 0 && !ed_text.equals(""))
			{
				if (ed_text != null) {
					try {

						// Disabled until the server answers so a second tap cannot send a second
						// deduction. Every answered branch, and a failure, re-enables it.
						deduct_from_customer.setEnabled(false);
						String customerID = AppContext.getTariffPreferences().getString("CustomerID","0");

						imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo", "");
						tripID = AppContext.getTariffPreferences().getString("tripID", "0");

						durationStr = AppContext.getTariffPreferences().getString("Duration", "");
						final Dialog waitingDialog = AppContext.getWaitingDialogInstance();
						waitingDialog.show();
						// The reply is a quoted "~"-separated string whose first field is the
						// code: "1" carries the driver balance, e.g. "\"1~250.5\"" gives
						// driverBalance "250.5" and ends the trip. "0" or an empty code, "-1",
						// "-2", "-3" and anything else each show their own error message. Every
						// branch re-enables the button and closes the waiting dialog.
						AppContext.getRetrofitCommunicator().CustomerPaymentByDriver(AppContext.getTariffPreferences().getString("bookOID", "0"), AppContext.getCompanyId(),
								AppContext.getDriverId(), "x", AppContext.getUserTokenId(), customerID, ed_text,
								new Callback<ResponseBody>() {
									@Override
									public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
										final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										try {
											String returnString = response.body().string();
											if(returnString == null){
												waitingDialog.cancel();
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
												enablePaymentByDriverButton();
												return;
											}
											returnString = returnString.replace("\"", "");
											String[] arrAns = returnString.split("~");
											if(arrAns[0].equals("0") || arrAns[0].length() == 0){
												waitingDialog.cancel();
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
												enablePaymentByDriverButton();
											}
											else if(arrAns[0].equals("1")){
												driverBalance = arrAns[1];
												// Ends the trip from inside this try, so any
												// exception thrown while ending lands in the generic
												// error branch below.
												putEndDataAfterPaymentByDriver();
												enablePaymentByDriverButton();
												waitingDialog.cancel();
											}
											else if(arrAns[0].equals("-1")){
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getCurrentActivity().getResources().getString(R.string.invalid_token));
												enablePaymentByDriverButton();
												waitingDialog.cancel();
											}
											else if(arrAns[0].equals("-2")){
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getCurrentActivity().getResources().getString(R.string.invalid_booking_payment));
												enablePaymentByDriverButton();
												waitingDialog.cancel();
											}
											else if(arrAns[0].equals("-3")){
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getContext().getResources().getString(R.string.not_enough_credit));
												enablePaymentByDriverButton();
												waitingDialog.cancel();
											} else {
												AlertDialogManager alert = new AlertDialogManager();
												alert.show(builder, AppContext.getContext().getResources().getString(R.string.error_payment_by_driver));
												enablePaymentByDriverButton();
												waitingDialog.cancel();
											}



										} catch (Exception e) {
											waitingDialog.cancel();
											AlertDialogManager alert = new AlertDialogManager();
											alert.show(builder, AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
											enablePaymentByDriverButton();
										}
									}
									@Override
									public void onFailure(Call<ResponseBody> call,
														  Throwable t) {
										waitingDialog.cancel();
										AlertDialogManager alert = new AlertDialogManager();
										alert.show(new AlertDialog.Builder(getActivity()), AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
										enablePaymentByDriverButton();
									}
								});

					} catch (Exception ex) {
						String errMsg = getResources().getString(R.string.not_double_number);
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
						change_trip_destination.setEnabled(true);
						change_trip_destination_img.setEnabled(true);
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
			} } else {
				Toast.makeText(getActivity(), getResources().getString(R.string.pay_by_driver_only_when_book_from_app), Toast.LENGTH_LONG).show();
			}

		break;


		// Shows the stored order details in a dialog that cannot be dismissed by tapping outside
		// it or pressing back.
		case R.id.show_trip_options_img:
				String orderDetails = AppContext.getTariffPreferences().getString("OrderDetails", "");
				ViewOrderDetailsDialog viewOrderDetailsDialog = new ViewOrderDetailsDialog(getActivity());
				viewOrderDetailsDialog.setCancelable(false);				
				viewOrderDetailsDialog.setDialogMessage(orderDetails);
				viewOrderDetailsDialog.show();
			break;


			// External navigation needs both the routing flag and an end point, which come from
			// onCreateView or showRouteStation.
			case R.id.google_nav:
				if(AppContext.isRouting && AppContext.end != null) {
					AppContext.useGoogleNavigationRoute();
				} else {
					Toast.makeText(AppContext.getContext(),
							"موقع نهاية الرحلة لم غير متوفر", Toast.LENGTH_SHORT)
							.show();
				}



			break;

		}
	}

	/**
	 * Shows the new destination name, keeps it for a restored trip, and records the change with the
	 * region id as a string.
	 */
	public static void updateTripDestination(String destinationName, long id){
		trip_destination.setText(destinationName);
		// apply() writes to disk in the background, but the new name and id are visible to readers
		// in this process at once; the id is stored as text, e.g. 42 becomes "42".
		AppContext.getTariffPreferences().edit().putString("tripDestinationText", destinationName)
				.putString("tripDestinationID", "" + id).apply();
		AppContext.data.putUpdateTripDestinationData(AppContext.getContext(), String.valueOf(id), AppContext.getTariffPreferences().getString("bookOID", "0") );
	}
	
	
	 /**
	  * Parses the region string as id/name pairs, moving i forward twice for each region. A
	  * non-numeric id or an unpaired last field throws, and the exception is only logged, leaving
	  * the grid without an adapter.
	  */
	 public void prepareCompanyRegionsList(){
			
			if(!companyRegionsString.equals("")) {		
				try {
				companyRegionsString = companyRegionsString.replace("\"", "");
				String[] arrRegionsList = companyRegionsString.split("~");
				for (int i = 0; i < arrRegionsList.length ; i++) {
					RegionsList regionsList_item= new RegionsList(Long.parseLong(arrRegionsList[i]), arrRegionsList[++i]);
					regionsList.add(regionsList_item); 
				}
				int arrLength = regionsList.size();
				String screenOrientation = AppContext.getScreenOrientation();
				// Pads the list to 30 cells: blank cells have id -1 and the cell at index 29 is
				// the cancel cell with id -2, e.g. 7 regions get 22 blanks and then cancel. With
				// 30 or more regions, no padding and no cancel cell is added.
				for (int i = arrLength; i <30; i++) { 
					if(i==29){
						String cancel=  getResources().getString(R.string.cancel);
						RegionsList regionsList_item= new RegionsList(-2L, cancel);
						regionsList.add(regionsList_item);
						arrLength++;
					}else{
						RegionsList regionsList_item= new RegionsList(-1L, "");
						regionsList.add(regionsList_item);
						arrLength++;
					}
			    }
				// Five columns in landscape and three otherwise, matching the fixed 30-cell
				// padding.
				if (screenOrientation.equals("landscape")) {
					recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 5);
				}else{
					recyclerViewLayoutManager = new CustomGridLayoutManager(AppContext.getContext(), 3);
  				}

				recyclerView.setLayoutManager(recyclerViewLayoutManager);
				recyclerView_Adapter = new RecyclerRegionAdapter(regionsList, (HomeActivity)getActivity(), this);
				recyclerView.setAdapter(recyclerView_Adapter);
				
				}catch(Exception e){
					Log.d("tripdev11", e.getMessage());
				}
	        	
	        }
		}
	 /**
	  * Called when the deduction request ends in any way, undoing the disable that guards against
	  * a double deduction.
	  */
	 public void enablePaymentByDriverButton() {
			deduct_from_customer.setEnabled(true);
	 }
		
	/**
	 * Builds and shows the end dialog from tariff preferences. The fare text comes from the
	 * metered TotalFare for "A" or the manual amount for "M", and for other meter types
	 * totalFareStr is left unchanged. The payment mode is "3" while a booking is pending and "1"
	 * otherwise.
	 */
	public static void setTripEndData(Context context, String tripNo, String tripDate, String loadLat, String loadLong, String bookNo, int tripEndStatus){

			HomeActivity homeActivity = (HomeActivity) AppContext.getCurrentActivity();
		MeterType = AppContext.getLoginPreferences().getString("Metertype", "");
		
		double tripManually = Double.parseDouble(AppContext.getTariffPreferences().getString("manually", "0"));
		
		durationStr = AppContext.getTariffPreferences().getString("tripTotalDuration", "00:00");
		// Going through the float's string form keeps its short decimal value, e.g. 12.3f becomes
		// 12.3 rather than 12.300000190734863 from a direct widening.
		Double tripFareValue = Double.parseDouble(AppContext.getTariffPreferences().getFloat("TotalFare", 0) + ""); 
		
		if(MeterType.equals("A")){
			// One decimal with an English locale, e.g. 12.34 becomes "12.3".
			totalFareStr = String.format(Locale.ENGLISH, "%.1f", tripFareValue);
		} else if(MeterType.equals("M")){
			totalFareStr = String.format(Locale.ENGLISH, "%.1f", tripManually);
		}
		String PaymentMode;
		
		if (HomeActivity.checkIfBookingIsPending()) {
			PaymentMode = "3";

		} else {
			PaymentMode = "1";

		}
		dialog = new TripEndDialog(AppContext.getCurrentActivity());
		dialog.setCancelable(false);
		String tripTotalWaiting = AppContext.getTariffPreferences().getString("lowSpeedTotalValue", "00:00:00");
        String tripFlagDown = AppContext.getTariffPreferences().getString("startingCharge", "0");
		totalKmStr = AppContext.getTariffPreferences().getString("totalDrivingDistance", "0.0");
		// Distance is normalised to two decimals, e.g. "3.456" becomes "3.46".
		totalKmStr = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(totalKmStr));
		// The manual amount as text, e.g. "0.0" when no amount was entered, because "manually"
		// defaults to "0".
		String payedToDriver = tripManually + "";
        String driver_WaitingFare = AppContext.getTariffPreferences().getString("lowSpeedTimeFare", "0");
		String tripDistanceFareS = AppContext.getTariffPreferences().getString("tripDistanceFare", "0.0");
		String tripDistanceFare;
		// An unparsable distance fare falls back to "0.00" instead of stopping the end flow.
		try {
			tripDistanceFare = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(tripDistanceFareS));
		} catch (NumberFormatException e) {
			tripDistanceFare = "0.00";
			e.printStackTrace();
		}
		String tripDurationStr = null;
		try {
			tripDurationStr = AppContext.getTariffPreferences().getString("tripTotalDuration", "00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}


		dialog.setFareDetails(bookNo, tripNo, tripDate, 1,
				loadLat, loadLong, tripEndStatus, PaymentMode, payedToDriver);
		dialog.setBaseActivity(homeActivity);

		// The keypad is closed here so every ending path leaves it hidden, and the order flag in
		// AppContext is cleared for the next trip.
		keypad.setVisibility(View.GONE);
		AppContext.isOrder = false;									

		// Only meter type "M" writes the end record in this method; for "A" and "N" no end data is
		// written here.
		if(MeterType.equals("M")){
				AppContext.data.putEndData(context, tripDate, 1, tripDurationStr, totalKmStr,
						payedToDriver, loadLat, loadLong, bookNo, tripTotalWaiting, tripFlagDown,
						Double.parseDouble(driver_WaitingFare), tripDistanceFare, tripEndStatus, PaymentMode, "0.0", "0");
			// Restore the previous meter type
				String old_Meter_Type = AppContext.getLoginPreferences().getString("Old_Meter_Type", "");
				// An empty saved type leaves Metertype as it is, and Old_Meter_Type is blanked
				// either way, so the restore happens at most once.
				if (!old_Meter_Type.equals("")) {
					AppContext.getLoginPreferences().edit().putString("Metertype", old_Meter_Type).commit();
				}
				AppContext.getLoginPreferences().edit().putString("Old_Meter_Type", "").commit();
		}
		// Show To Driver
		dialog.show();
	}

	/**
	 * Allows another digit only while the integer part (the text before the first '.') is under
	 * four characters and the entry has no ".5". For example "" splits to one empty part and
	 * passes, "999" passes, and "1000" or "12.5" fail.
	 */
	public Boolean checkTripValueDigits(String amount) {
		Boolean valueTest = false;
		String[] stringToCheck = amount.split("\\.");

		boolean antherTest = amount.contains(".5");

		if (antherTest) {
			valueTest = true;
		}
		if (stringToCheck[0].length() >= 4) {
			return false;
		}
		if (valueTest) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Static shortcut to AppContext.stopCalculationService for callers without an instance.
	 */
	public static void stopCalculationService(){
       AppContext.stopCalculationService();
	}
	
	/**
	 * Runs after a successful deduction; the amount is read again from rupees, which still holds
	 * what was sent because the deduct path does not clear it, and the trip ends with status 1.
	 */
	public void putEndDataAfterPaymentByDriver() {
		endType = "PAYMENT_BY_DRIVER";

		double tripManually= Double.parseDouble(rupees.getText().toString().trim());
	 	AppContext.getTariffPreferences().edit().putString("manually", ""+tripManually).commit();
		rupees.setText("");

	 	String loadLat = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLatitude());
		String loadLong = String.format(Locale.ENGLISH, "%.6f", LocationHelper.lastKnownLocation.getLongitude());
		
		tripID = AppContext.getTariffPreferences().getString("tripID", "0");

		String bookOID = AppContext.getTariffPreferences().getString("bookOID", "0");
		// As on the customer-paid path, the end dialog is built from preferences before
		// clearTripData and before the calculation service stops.
		setTripEndData(getActivity(),tripID,dateStr,loadLat,loadLong, bookOID,1);
		AppContext.clearTripData();
		deduct_from_customer.setEnabled(true);
		AppContext.stopCalculationService();
	}
	


}
