/*
 * Shows the end-of-trip fare summary and lets the driver settle payment, using one of three
 * layouts chosen by the stored meter type: "A" gets a computed fare breakdown with payment
 * buttons, "M" gets a manually entered fare, and any other type gets a bare booking view.
 * setFareDetails fills static trip fields and the views, and the "A" buttons then lead to one of
 * three payment endings. The first is paid, either directly or through the cash keypad and
 * PayCashWithChange. The second is not paid, and the third is paid from the driver's account
 * through a server call. Each of these endings stores the trip with AppContext.data.putEndData,
 * stops the calculation service, clears trip data, dismisses the dialog and reloads the booking
 * list.
 */
package com.lorvitro.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AlertDialogManager;
import com.lorvitro.utility.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialog is its own click listener, and onClick branches first on the meter type and then, for
 * "A", on the id of the clicked view.
 */
public class TripEndDialog extends Dialog implements View.OnClickListener{

    AlertDialog.Builder builder;
    private TextView tv_bookID;
    private TextView tv_distance;
    private TextView tv_fare;
    private TextView tv_min_km;
    private TextView tv_taxiCallFare;
    private TextView tv_extra_fare;
    private TextView tv_duration_time;
    private TextView tv_waitFare;
    private TextView tv_ridefare;
    private TextView tv_total_fare;
    private TextView tv_coupon_fare;
    private TextView driver_added_currency;
    private TextView discount_value;
    private TextView tv_discountPercent;
    private TextView driver_plus;
    private TextView tv_battaFare;
    private TextView tv_driverBattahead;
    private TextView tv_waitFarehead;
    private TextView tv_wait_time;
    private TextView tv_date;
    private TextView tv_time;
    private TextView sum_before_discound;
    private TextView tv_final_fare;
    private ImageView tv_ok;
    double driverBataFare;
    /**
     * These trip figures are static, so they outlive this instance and can be read by the static
     * PayCashWithChange and finishPayCashWithChange. Each setFareDetails call overwrites them, so
     * the payment endings store whatever the most recent call computed.
     */
    private static String distanceStr;
    private static String durationStr;
    /**
     * For "A" meters this is the discounted, rounded fare computed in setFareDetails, without the
     * customer debit or order price. For other meter types it is the staticValue passed in. It is
     * sent to both payment endpoints, and the keypad's OK handler compares against it.
     */
    static String finalFareStr;
    private static String totRideFareStr;
    private static String couponFareStr;
    private static String timeStr;
    static String dateStr;
    private static String waitFare;
    private static String waitStr;
    private static String meterMinKm;
    /**
     * This is read once in the constructor from the login preferences. It decides the layout and
     * which views are bound, so later methods check it before touching views that only one layout
     * binds.
     */
    private static String MeterType;
    private static String bookIDStr;
    private static String getkeypadvalue;
    private static String totDriverBattaStr;
    private static String dAddtFare;
    private static String tariffType;
    static int tariffID;
    static int pay_type;
    private static String discountValue;
    private static String orderPrice;
    private static String Extrafare = "0.0";
    private static String baseFareStr;
    static String statusAfterEndTrip;

    static String compID;
    static String userOID;
    static String tokenID;
    static String longitude;
    static String latitude;
    static String tripID;
    static String imeiNo;
    static String OrganzId;

    /**
     * Points at the most recently constructed or created dialog, so that static methods and
     * anonymous network callbacks can reach it to finish or dismiss it. Any newer instance
     * replaces it.
     */
    private static TripEndDialog tripEndDialog;
    private TripStartedFragment tripStartedFragment;
    private String currencySymbol;
    private HomeActivity baseActivity;
    private SharedPreferences tariffPref;
    private SharedPreferences loginPref;
    private SharedPreferences.Editor tariffPrefEditor;
    private View view ;
    private SimpleDateFormat dateFormat,timeFormat;
    private TextView buttonAutoPaid;
    private TextView buttonAutoNotPaid;
    private TextView buttonAutoPayByDriver;
    private TextView close_key_pad;
    /**
     * This is static so that finishPayCashWithChange can close it. It is null until the cash
     * keypad first opens, and afterwards it keeps the last keypad even when dismissed, so the paid
     * branch checks isShowing before building another one.
     */
    private static Dialog paymentKeypadDialog;
    private TextView tv_customer_debit;
    private TextView tv_customer_order;
    /**
     * Holds the amount the keypad passes to PayCashWithChange when it is above the fare. Each key
     * handler writes it together with the field text.
     */
    private String paidAmountString;
    private TextView tripTotalDurationValue;
    private TextView tripTotalDistanceValue;
    private TextView currency_symbol;

    /**
     * Window features and flags are set before any setContentView, as Android requires for
     * requestFeature. Together they give an untitled dialog that covers the status bar.
     */
    public TripEndDialog(final Context context) {
        super(context);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        tripEndDialog = this;
        // The sticky immersive flag used by hideVirtualButtons exists only from KitKat on, so
        // older devices keep the default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  {
            hideVirtualButtons();
        }

        tariffPref = AppContext.getTariffPreferences();
        loginPref = AppContext.getLoginPreferences();

        getkeypadvalue = tariffPref.getString("manually","");
        MeterType = loginPref.getString("Metertype","");

        // Only the "A" layout has the payment buttons, the debit and order rows and the total
        // duration and distance rows, so these fields stay null for the other meter types.
        if (MeterType.equals("A")) {
            setContentView(R.layout.trip_end_dialog);

            int screenWidth = AppContext.getScreenDimenssion("width");
            // Rounds the screen width down to a multiple of 20 pixels, for example 1083 becomes
            // 1080. The "M" branch below uses nineteen twentieths instead, so a width of 1080
            // becomes 1026.
            int scaledWidth = ((screenWidth / 20) * 20);
            this.getWindow().setLayout(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            buttonAutoPaid = findViewById(R.id.auto_paid);
            buttonAutoNotPaid= findViewById(R.id.auto_not_paid);
            buttonAutoPayByDriver= findViewById(R.id.auto_pay_by_driver);
            close_key_pad = findViewById(R.id.close_key_pad);
            tv_customer_debit= findViewById(R.id.tv_customer_debit);
            tv_customer_order= findViewById(R.id.tv_customer_order);
            buttonAutoPaid.setOnClickListener(this);
            buttonAutoNotPaid.setOnClickListener(this);
            buttonAutoPayByDriver.setOnClickListener(this);
            close_key_pad.setOnClickListener(this);

            tripTotalDurationValue = findViewById(R.id.tripTotalDurationValue);
            tripTotalDistanceValue = findViewById(R.id.tripTotalDistanceValue);
            currency_symbol = findViewById(R.id.currency_symbol);
            SharedPreferences configurationPref = AppContext.getConfigurationPrefferences();
            // An unset currency symbol shows as empty text rather than failing.
            currency_symbol.setText(configurationPref.getString("currencySymbol", ""));

        }
        else if (MeterType.equals("M")) {
            // This layout has a single OK button, and in onClick any click on it closes the
            // dialog.
            setContentView(R.layout.trip_end_dialog1);


            int screenWidth = AppContext.getScreenDimenssion("width");
            int scaledWidth = ((screenWidth/20)*19);
            this.getWindow().setLayout(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_ok = findViewById(R.id.tv_ok);

            tv_ok.setOnClickListener(this);
        } else {
            // Any other meter type gets a layout where only the booking id and the OK button are
            // bound below.
            setContentView(R.layout.end_trip_none_fare_value);
        }
        // Only the "M" layout binds this view, and the "M" branch of setFareDetails is the only
        // code that uses it.
        if (MeterType.equals("M"))
            driver_added_currency = findViewById(R.id.driver_added_currency);
        // "A" and "M" both bind the full set of fare views in the else branch. findViewById
        // returns null for any id the inflated layout lacks, and setFareDetails writes most of
        // these views only for "A".
        if (!MeterType.equals("A")&& !MeterType.equals("M")) {
             tv_bookID = findViewById(R.id.tv_bookingID);
             tv_ok = findViewById(R.id.tv_ok);
             tv_ok.setOnClickListener(this);
        }
        else {
             tv_bookID = findViewById(R.id.tv_bookingID);
             tv_distance = findViewById(R.id.tv_distance);
             tv_fare = findViewById(R.id.tv_fare);
             tv_taxiCallFare = findViewById(R.id.tv_taxiCallFare);
             tv_ridefare = findViewById(R.id.tv_ridefare);
             tv_min_km = findViewById(R.id.tv_min_km);
             tv_extra_fare = findViewById(R.id.tv_extra_fare);
             tv_duration_time = findViewById(R.id.tv_duration_time);
             tv_waitFare = findViewById(R.id.tv_waitFare);

             tv_total_fare = findViewById(R.id.tv_total_fare);

             sum_before_discound = findViewById(R.id.sum_before_discound);
             tv_out_distance = findViewById(R.id.tv_out_distance);
             tv_out_ridefare = findViewById(R.id.tv_out_ridefare);
             discount_value = findViewById(R.id.discount_value);
             tv_discountPercent = findViewById(R.id.whatever);
             driver_plus = findViewById(R.id.driver_plus);
             total_before_discount = findViewById(R.id.total_before_discount);
             tv_manually_fare = findViewById(R.id.tv_manually_fare);
             tv_ok = findViewById(R.id.tv_ok);
             tv_wait_time = findViewById(R.id.tv_wait_time);
             tv_date = findViewById(R.id.tv_date);
             tv_time = findViewById(R.id.tv_time);
        }

    }
    /**
     * Re-points the static instance at this dialog when Android creates it, so static code reaches
     * the dialog that is actually being shown.
     */
    @Override
    public void create(){
        super.create();
        tripEndDialog = this;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShowing();
            }
        }, 5000);
    }


    @Override
    public void onClick(View v) {
        // Only the "A" layout has several actions. For "M" and the bare layout, any click just
        // closes the dialog and reloads the booking list.
        if (MeterType.equals("A")) {
            int viewID = v.getId();
            switch (viewID) {
                case R.id.auto_paid:
                    // A cash booking ends the trip at once and skips the keypad, and this check
                    // runs before the booking source is looked at.
                    if (AppContext.getTariffPreferences().getString("isCashBooking","0").equals("1"))
                    {
                        finishPayCashWithChange("");
                        return;
                    }
                    // A booking source of "c", in either letter case, goes through the cash
                    // keypad. Any other source, including the default "o", is finished directly as
                    // paid.
                    if (AppContext.getTariffPreferences().getString("bookSrc","o").equalsIgnoreCase("c")) {
                        // Prevents a second keypad from stacking on top of one that is already
                        // open when the button is tapped again.
                        if(paymentKeypadDialog == null || !paymentKeypadDialog.isShowing()) {
                            View autoNotPaidView = ((LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.keypad_auto, null);
                            prepareAutoKeypadButtons(autoNotPaidView);
                            // The keypad is built on the current activity rather than on this
                            // dialog. It is not cancelable, so only its close button or a
                            // successful payment dismisses it.
                            paymentKeypadDialog = new Dialog(AppContext.getCurrentActivity());
                            paymentKeypadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            paymentKeypadDialog.setContentView(autoNotPaidView);
                            paymentKeypadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            paymentKeypadDialog.setCancelable(false);


                            paymentKeypadDialog.show();
                        }
                    }
                    else {
                            finishPayCashWithChange("");

                    }
                    break;
                case R.id.auto_not_paid:
                    // This is the only putEndData call in this class that passes 1 instead of 0.
                    // Like the other endings, it needs waitFare to have been set by setFareDetails
                    // for an "A" meter.
                    TripStartedFragment.stopCalculationService();

                    AppContext.data.putEndData(getContext(), dateStr, tariffID, durationStr,
                            distanceStr, finalFareStr, latitude, longitude, bookIDStr,
                            waitStr, baseFareStr, Double.parseDouble(waitFare), totRideFareStr, 1, statusAfterEndTrip, discountValue, orderPrice);

                    AppContext.clearTripData();
                    dismiss();

                    HomeActivity.getBookingRecordFromSQLite(true);

                    break;
                case R.id.auto_pay_by_driver:
                    // Payment from the driver's account is refused unless the booking source is
                    // exactly lowercase "c". A missing key reads as empty and is refused too.
                    if (!AppContext.getTariffPreferences().getString("bookSrc","").equals("c")){
                        Toast.makeText(AppContext.getCurrentActivity(),AppContext.getCurrentActivity().getString(R.string.pay_by_driver_only_when_book_from_app),Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        String customerID =AppContext.getTariffPreferences().getString("CustomerID", "0");
                        imeiNo = AppContext.getGpsPreferences().getString("DeviceImeiNo","");
                        tripID = AppContext.getTariffPreferences().getString("tripID","0");
                        final Dialog waitingDialog = AppContext.getWaitingDialogInstance();
                        waitingDialog.show();
                        // Sends the booking id, company, driver, user token, customer and
                        // finalFareStr. On every response and failure path, the waiting dialog
                        // shown above is cancelled before any alert or closing step.
                        AppContext.getRetrofitCommunicator().CustomerPaymentByDriver(AppContext.getTariffPreferences().getString("bookOID","0"), AppContext.getCompanyId(), AppContext.getDriverId(), "x", AppContext.getUserTokenId(), customerID, finalFareStr, new Callback<ResponseBody>() {

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
                                try {
                                    // A null body throws here, and the catch reports it as error
                                    // 4.
                                    String responseString = response.body().string();
                                    if (responseString==null) {
                                        waitingDialog.cancel();
                                        // The prefixes 1 to 5 on the error text show which failure
                                        // path produced the message.
                                        new AlertDialogManager().show(builder, "1: " + AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
                                    } else {
                                        // The reply is a quoted text with fields separated by "~".
                                        // For example, "1~45.00~3.5" splits into status 1, the new
                                        // driver balance 45.00 and a remaining amount of 3.5,
                                        // which closeDialogWithPayByDriver reads as element 2.
                                        String[] response_value = responseString.replace("\"","").split("~");
                                        if (response_value[0].equals("0") || response_value[0].length() == 0) {
                                            waitingDialog.cancel();
                                            new AlertDialogManager().show(builder, "2: " + AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
                                        } else {
                                            waitingDialog.cancel();
                                            if (response_value[0].equals("1")){
                                                // The balance goes into the fragment's static field
                                                // before the dialog closes. The "M" branch of
                                                // setFareDetails reads that field when the end type
                                                // is PAYMENT_BY_DRIVER.
                                                TripStartedFragment.driverBalance = response_value[1];
                                                // This runs inside an anonymous callback, so it
                                                // reaches the dialog through the static instance,
                                                // which is the one most recently created.
                                                tripEndDialog.closeDialogWithPayByDriver(response_value);
                                            }
                                            else if (response_value[0].equals("-1")){
                                                new AlertDialogManager().show(builder,AppContext.getCurrentActivity().getResources().getString(R.string.invalid_token));
                                            }
                                            else if (response_value[0].equals("-2")){
                                                new AlertDialogManager().show(builder,AppContext.getCurrentActivity().getResources().getString(R.string.invalid_booking_payment));
                                            }
                                            else if (response_value[0].equals("-3")){
                                                new AlertDialogManager().show(builder,AppContext.getContext().getResources().getString(R.string.not_enough_credit));
                                            }
                                            else {
                                                new AlertDialogManager().show(builder, "3: " + AppContext.getContext().getResources().getString(R.string.error_payment_by_driver));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    waitingDialog.cancel();
                                    new AlertDialogManager().show(builder, "4: " + AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                waitingDialog.cancel();
                                new AlertDialogManager().show(new AlertDialog.Builder(AppContext.getCurrentActivity()), "5: " + AppContext.getCurrentActivity().getResources().getString(R.string.error_payment_by_driver));
                            }

                        });

                    }catch (Exception e){
                        Toast.makeText(getContext(), getContext().getString(R.string.not_double_number), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Closes only the summary dialog. It stores nothing and leaves the trip data as it
                // is.
                case R.id.close_key_pad:
                   dismiss();
                   break;
            }
        }else {
           dismiss();
           HomeActivity.getBookingRecordFromSQLite(true);
       }
    }

    /**
     * These fields are rebound by prepareAutoKeypadButtons each time a new keypad view is inflated
     * in onClick.
     */
    private Button zero_auto;
    private Button one_auto;
    private Button two_auto;
    private Button three_auto;
    private Button four_auto;
    private Button five_auto;
    private Button six_auto;
    private Button seven_auto;
    private Button eight_auto;
    private Button nine_auto;
    private Button ten_auto;
    private Button twenty_auto;
    private Button thrirty_auto;
    private Button delete_auto;
    private Button ok_auto;
    private Button close_keypad_auto;
    private Button dot_auto;
    private EditText fare_auto;


    /**
     * Binds the cash keypad view and wires its keys. Each key edits the text of fare_auto and
     * copies the result into paidAmountString, and only OK or close acts on the keypad dialog
     * itself.
     */
    private void prepareAutoKeypadButtons(View view) {
        one_auto = view.findViewById(R.id.one_auto);
        two_auto = view.findViewById(R.id.two_auto);
        three_auto = view.findViewById(R.id.three_auto);
        four_auto = view.findViewById(R.id.four_auto);
        five_auto = view.findViewById(R.id.five_auto);
        six_auto = view.findViewById(R.id.six_auto);
        seven_auto = view.findViewById(R.id.seven_auto);
        eight_auto = view.findViewById(R.id.eight_auto);
        nine_auto = view.findViewById(R.id.nine_auto);
        zero_auto = view.findViewById(R.id.Zero_auto);
        ten_auto = view.findViewById(R.id.ten_auto);
        twenty_auto = view.findViewById(R.id.fifteen_auto);
        thrirty_auto= view.findViewById(R.id.twenty_auto);
        delete_auto = view.findViewById(R.id.delete_auto);
        dot_auto = view.findViewById(R.id.dot_button_auto);
        ok_auto = view.findViewById(R.id.OK_Button_auto);
        close_keypad_auto = view.findViewById(R.id.close_auto_keypad);
        fare_auto = view.findViewById(R.id.fare_auto);
        String customerDebit = AppContext.getTariffPreferences().getString("customerDebitValue", "0.0");
        // The field and paidAmountString both start at the final fare plus the customer debit, so
        // pressing OK before any key hands over both, and a debit goes to the server to be
        // settled. Example: a fare of 12.5 and a debit of 3 show "15.5", and OK uses 15.5.
        fare_auto.setText(""+(Double.parseDouble(finalFareStr)+Double.parseDouble(customerDebit)));
        paidAmountString = fare_auto.getText().toString();
        // Digit keys append to whatever is shown, including the prefilled total. With "15.5"
        // showing, pressing 0 gives "15.50" and pressing 2 gives "15.52".
        zero_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              paidAmountString= fare_auto.getText().toString() + "0";
                fare_auto.setText(paidAmountString);

            }
        });
        one_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "1";
                fare_auto.setText(paidAmountString);
            }
        });
        two_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "2";
                fare_auto.setText(paidAmountString);

            }
        });

        three_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "3";
                fare_auto.setText(paidAmountString);
            }
        });

        four_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "4";
                fare_auto.setText(paidAmountString);
            }
        });

        five_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "5";
                fare_auto.setText(paidAmountString);

            }
        });

        six_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "6";
                fare_auto.setText(paidAmountString);
            }
        });

        seven_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "7";
                fare_auto.setText(paidAmountString);
            }
        });

        eight_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "8";
                fare_auto.setText(paidAmountString);

            }
        });

        nine_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= fare_auto.getText().toString() + "9";
                fare_auto.setText(paidAmountString);
            }
        });

        // The three preset keys replace the whole amount instead of appending. For example,
        // pressing this key while "15.5" is showing leaves "10".
        ten_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= "10";
                fare_auto.setText(paidAmountString);
            }
        });

        twenty_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= "20";
                fare_auto.setText(paidAmountString);
            }
        });

        thrirty_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paidAmountString= "30";
                fare_auto.setText(paidAmountString);
            }
        });

        // Closes only the keypad. The summary dialog and the trip stay open, so the paid button
        // can open a new keypad.
        close_keypad_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentKeypadDialog.dismiss();
            }
        });

        ok_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String chargeValue = fare_auto.getText().toString();
                if (!chargeValue.isEmpty() && chargeValue.length() != 0 && !chargeValue.equals("") && chargeValue != null){
                    // This parses paidAmountString, not the field text. The keypad's opening and
                    // every key handler keep the two equal.
                    double givenCharge = Double.parseDouble(paidAmountString);
                    double fareValue = Double.parseDouble(finalFareStr);
                    // With no customer debit, the prefilled amount is the fare itself, so a fare
                    // of "12.5" prefilled as "12.5" matches here and finishes without a server
                    // call.
                    if (givenCharge == fareValue ){

                        finishPayCashWithChange("");
                        paymentKeypadDialog.dismiss();

                    }else if (givenCharge < fareValue)
                    {
                        builder = new AlertDialog.Builder(getContext());
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, getContext().getResources().getString(R.string.paid_is_less_than_cost));
                    }else {
                        // Any amount above the fare, including the prefilled fare plus a debit,
                        // goes to the server. The keypad closes only when the server answers 1 and
                        // finishPayCashWithChange runs.
                        PayCashWithChange(paidAmountString);
                    }
                }else{
                    Toast.makeText(getContext(), AppContext.getContext().getResources().getString(R.string.insert_charge), Toast.LENGTH_LONG).show();
                }
            }
        });

        dot_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adds a decimal point only when none is present, and turns an empty field into
                // "0.". For example, "12" becomes "12." while "12.5" stays as it is.
                String fareValue = fare_auto.getText().toString();
                if (!fareValue.contains(".")){
                    if (fareValue.equals("")){
                        fareValue = fareValue+ "0" +".";
                    }else {
                        fareValue = fareValue +".";
                    }
                }
                paidAmountString= fareValue;
                fare_auto.setText(fareValue);
            }
        });

        delete_auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the last character, then also drops a point left at the end. So "12.5"
                // becomes "12" in one press, and an empty field stays empty.
                String fareValue = fare_auto.getText().toString();
                if (!fareValue.equals("") && fareValue.length() > 0){
                    fareValue = fareValue.substring(0,fareValue.length()-1);
                }
                if (!fareValue.equals("") && fareValue.length() > 0 ){
                    if (fareValue.charAt(fareValue.length()-1) == '.'){
                        fareValue = fareValue.substring(0,fareValue.length()-1);
                    }
                }
                paidAmountString= fareValue;
                fare_auto.setText(fareValue);
            }
        });
    }

    /**
     * Ends the trip after the server has accepted payment from the driver's account. data is the
     * split server reply, and element 2 is read as the amount still remaining.
     */
    public void closeDialogWithPayByDriver(String[] data){
        // Stores the trip with flag 0. Double.parseDouble(waitFare) throws unless setFareDetails
        // has run for an "A" meter, because that is the only place waitFare is set.
        AppContext.data.putEndData(getContext(), dateStr, tariffID, durationStr,
                distanceStr, finalFareStr, latitude, longitude, bookIDStr,
                waitStr, baseFareStr, Double.parseDouble(waitFare), totRideFareStr, 0, statusAfterEndTrip,discountValue,orderPrice);

        TripStartedFragment.stopCalculationService();

        AppContext.clearTripData();
        // Each edit is committed synchronously. The stored destination resets to 0.0 and the
        // routing state in AppContext is cleared, while the stored customer debit is left
        // unchanged, unlike in finishPayCashWithChange.
        AppContext.getTariffPreferences().edit().putString("customerToLat","0.0").commit();
        AppContext.getTariffPreferences().edit().putString("customerToLong","0.0").commit();
        AppContext.estimatedDistanceValue = false;
        AppContext.isRouting = false;
        AppContext.end = null;
        dismiss();
        HomeActivity.getBookingRecordFromSQLite(true);
        try {
            // A positive remaining amount builds a message from two numbers: the fare minus the
            // remaining amount, formatted to two decimals, and the remaining figure, each followed
            // by the currency symbol. For example, a fare of 20 and a remaining amount of 5 give
            // 15.00 and 5.0. A reply without element 2, or one with non-numeric text, is only
            // logged.
            Double remaining = Double.parseDouble(data[2]);
            Double remainingNumber = Double.parseDouble(finalFareStr);
            if (remaining > 0) {
                remainingNumber = remainingNumber - remaining;
                String remainingText = "تم خصم مبلغ "+String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(""+remainingNumber))+" "+AppContext.getConfigurationPrefferences()
                        .getString("currencySymbol","")+" من حساب الزبون، المبلغ المتبقي دفعه من الزبون "+remaining+" "
                        +AppContext.getConfigurationPrefferences().getString("currencySymbol","");
                HomeActivity.showRemainingPaymentAmount(remainingText);
            }
        }catch (Exception e){
            Log.d("TripEndDialog","error parsing remaining amount");
        }
    }
    private TextView tv_out_distance;
    private TextView tv_out_ridefare;
    private TextView total_before_discount;
    private TextView tv_manually_fare;

    /**
     * The getter and setter work on the static fare, so every instance shares the value they read
     * and write.
     */
    public String getFinalFareStr() {
        return finalFareStr;
    }

    public void setFinalFareStr(String finalFareString){
        finalFareStr=finalFareString;
    }

    /**
     * Records the trip's end date, position and status, then fills the current layout. For "A" it
     * computes finalFareStr and the breakdown from tariff preferences, and for other meter types
     * finalFareStr stays as staticValue. The payment endings store the static fields set here, so
     * this must run before any payment button is used.
     */
    public void setFareDetails(String Extra, String baseFare, String date, int meterType, final String LAT, final String LONG, int payType,String status_after_trip,String staticValue) {
        // Get Current Trip Increment ID from shared preference
        tripID = AppContext.getTariffPreferences().getString("tripID", "0");
        dateStr = date;
        latitude = LAT;
        longitude = LONG;
        statusAfterEndTrip = status_after_trip;
        tariffID = AppContext.getTariffPreferences().getInt("TariffOID", 0);
        pay_type = payType;
        bookIDStr = AppContext.getTariffPreferences().getString("bookOID", "0");

        finalFareStr = staticValue;
        currencySymbol = AppContext.getConfigurationPrefferences().getString("currencySymbol", "");

        if(MeterType.equals("A")) {
            String tripCoordinateDistance = AppContext.getTariffPreferences().getString("totalTripDistance", "0.0");
            String tripDistanceFare = AppContext.getTariffPreferences().getString("tripDistanceFare", "0.0");
            String tripTotalOutDistance = AppContext.getTariffPreferences().getString("totalOutTripDistance", "0.0");

            String tripTotalDuration = AppContext.getTariffPreferences().getString("tripTotalDuration", "0.0");
            String slowSpeedTotalTime = AppContext.getTariffPreferences().getString("lowSpeedTotalValue", "0");
            String slowSpeedTimeFare = AppContext.getTariffPreferences().getString("lowSpeedTimeFare", "0.0");

            String tripBasicFare = AppContext.getTariffPreferences().getString("startingCharge", "0");
            String taxiCallFare = AppContext.getTariffPreferences().getString("callFees", "0");
            String tripOutCoordinateDistanceFare = AppContext.getTariffPreferences().getString("tripOutDistanceFare", "0.0");
            String initialFreeDistance = AppContext.getTariffPreferences().getString("initialFreeDistance", "0.0");
            String discountPercent = AppContext.getTariffPreferences().getString("discountPercent", "0.0");
            String discountT = AppContext.getTariffPreferences().getString("discountType", "A");
            String discountMax = AppContext.getTariffPreferences().getString("discountMaxValue", "0.0");
            String discountMIN = AppContext.getTariffPreferences().getString("minimumAmountToPay", "0.0");
            String roundType =  AppContext.getTariffPreferences().getString("roundType", "0");

            // The free distance is divided by 1000 and shown with the km label, so "1500.0" shows
            // as "1.5".
            String k = ""+Double.parseDouble(initialFreeDistance)/1000;
            String outDistance = AppContext.trimDoubleToTwoDigits(tripTotalOutDistance) + " " + getContext().getString(R.string.kmLabel);


            tv_out_distance.setText(outDistance);
            tv_out_ridefare.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(tripOutCoordinateDistanceFare)) + " " + currencySymbol);

            tv_fare.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(tripBasicFare)) + " " + currencySymbol);
            tv_ridefare.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(tripDistanceFare)) + " " + currencySymbol);
            tv_extra_fare.setText("");
            tv_waitFare.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(slowSpeedTimeFare)) + " " + currencySymbol);
            tv_taxiCallFare.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(taxiCallFare)) + " " + currencySymbol);
            tripTotalDurationValue.setText(tripTotalDuration);
            // The total adds the main distance and the out distance. tv_distance below shows only
            // the main part.
            Double totalTripDis = Double.parseDouble(tripCoordinateDistance)+Double.parseDouble(tripTotalOutDistance);
            tripTotalDistanceValue.setText(AppContext.trimDoubleToTwoDigits(""+totalTripDis)+ AppContext.getContext().getResources().getString(R.string.kmLabel));



            // The base fare joins the starting charge and the call fee, for example 3 and 1.5 give
            // "4.50".
            baseFareStr = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(tripBasicFare) + Double.parseDouble(taxiCallFare));
            meterMinKm = k;

            // The ride fare joins the distance fare and the out-distance fare, for example 10 and
            // 2 give "12.00".
            totRideFareStr = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(tripDistanceFare)+Double.parseDouble(tripOutCoordinateDistanceFare)) ;
            durationStr = tripTotalDuration;
            distanceStr = AppContext.trimDoubleToTwoDigits(""+totalTripDis);
            waitStr = slowSpeedTotalTime;
            waitFare = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(slowSpeedTimeFare));


            String customerDebit = AppContext.getTariffPreferences().getString("customerDebitValue", "0");
            tv_customer_debit.setText(AppContext.trimDoubleToTwoDigits(customerDebit)+ " " + currencySymbol);


            orderPrice = AppContext.getTariffPreferences().getString("OrderTotalPrice", "0");
            tv_customer_order.setText(AppContext.trimDoubleToTwoDigits(orderPrice)+ " " + currencySymbol);


            // Continuing the example, a base of 4.50, a distance fare of 10, a slow-speed fare of
            // 1 and an out-distance fare of 2 give a sum of 17.50.
            Double sum_before_discount = Double.parseDouble(baseFareStr) + Double.parseDouble(tripDistanceFare) +
                    Double.parseDouble(slowSpeedTimeFare)+Double.parseDouble(tripOutCoordinateDistanceFare);

            // An empty minimum would fail to parse, so it is treated as zero.
            if (discountMIN.equalsIgnoreCase(""))
            {
                discountMIN = "0.0";
            }
            // A sum below the minimum is raised to it, and the label switches to the minimum-value
            // text. For example, 17.50 with a minimum of 20 continues as 20.
            if(sum_before_discount< Double.parseDouble(discountMIN))
            {
                sum_before_discount = Double.parseDouble(discountMIN);
                sum_before_discound.setText(AppContext.getContext().getResources().getString(R.string.min_value));
            }
            else
                sum_before_discound.setText(AppContext.getContext().getResources().getString(R.string.summation));
            // The pre-discount row adds the customer debit for display only, and the discount
            // below works on the sum without it.
            total_before_discount.setText(AppContext.trimDoubleToTwoDigits(""+(sum_before_discount+Double.parseDouble(customerDebit)))+" "+currencySymbol);
            Double getTotalValue=0.0;
            // Type "A" treats discountPercent as a fixed amount, so 17.50 minus 5 gives 12.50 and
            // records 5.00. If the amount is more than the sum, the fare becomes 0 and the
            // recorded discount is limited to the sum, for example 3.00 when the discount is 4.
            if(discountT.equals("A"))
            {
                getTotalValue = sum_before_discount- Double.parseDouble(discountPercent);
                if(getTotalValue<0) {getTotalValue = 0.0;discountValue =  String.format(Locale.ENGLISH,"%.2f",sum_before_discount);}
                else discountValue =  String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountPercent));
                discount_value.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountPercent)) +" "+currencySymbol);
                tv_discountPercent.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountPercent)) +" "+currencySymbol);
                if (Double.parseDouble(discountValue)>0) {
                    driver_plus.setText("(+" + discountValue + " لحساب السائق)");
                    driver_plus.setVisibility(View.GONE);
                }else
                    driver_plus.setVisibility(View.GONE);
            }
            else
            {
                // Other types multiply the sum by discountPercent as given, so 17.50 times 0.1
                // gives 1.75. A result above discountMaxValue is replaced by that maximum, so a
                // maximum of 1.00 gives 16.50, and a fare below zero is raised to 0.
                Double total_discount = sum_before_discount* Double.parseDouble(discountPercent);
                if(total_discount > Double.parseDouble(discountMax))
                {
                    getTotalValue = sum_before_discount- Double.parseDouble(discountMax);
                    discount_value.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountMax))+" " +currencySymbol );
                    discountValue =  String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountMax));
                }
                else
                {
                    getTotalValue = sum_before_discount - total_discount;
                    discount_value.setText(String.format(Locale.ENGLISH,"%.2f",total_discount) +" "+currencySymbol);
                    tv_discountPercent.setText(String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(discountPercent)) + "%");
                    discountValue =  String.format(Locale.ENGLISH,"%.2f",total_discount);
                }
                if(getTotalValue<0)
                    getTotalValue = 0.0;

                if (Double.parseDouble(discountValue)>0) {
                    driver_plus.setText("(+" + discountValue + " تضاف لحساب السائق)");
                    driver_plus.setVisibility(View.GONE);
                }else
                    driver_plus.setVisibility(View.GONE);
            }
            double roundingFinalFare = 0;
            // If rounding throws, the fare falls back to plain two-decimal formatting.
            try {
                roundingFinalFare = getFinalRoundedValue(roundType,getTotalValue);
            }catch (Exception e) {
                String fareRide = String.format(Locale.ENGLISH,"%.2f",getTotalValue);
                roundingFinalFare = Double.parseDouble(fareRide);
            }
            Log.d("rounded", roundingFinalFare+"");
            // The total row adds the customer debit and the order price on top of the stored fare,
            // for example 13 plus 2 plus 5 shows 20.0, while finalFareStr stays at 13.
            finalFareStr = AppContext.trimDoubleToTwoDigits(""+roundingFinalFare);
            Double tot_fare = Double.parseDouble(finalFareStr)+Double.parseDouble(customerDebit)+Double.parseDouble(orderPrice);
            tv_total_fare.setText(""+tot_fare);
            tv_min_km.setText(k+ " " +getContext().getString(R.string.kmLabel));
            tv_distance.setText(AppContext.trimDoubleToTwoDigits(tripCoordinateDistance) +" " + getContext().getResources().getString(R.string.kmLabel));
            tv_duration_time.setText(""+tripTotalDuration);
            tv_wait_time.setText(slowSpeedTotalTime);


            //get hide buttons type and check debit value for cash book
            SharedPreferences tripPref = AppContext.getTariffPreferences();
            // Picks which payment buttons appear, and onClick handles only the buttons left
            // visible here.
            String organizationId = tripPref.getString("organizationId","0");
            String isCash = tripPref.getString("isCashBooking","0");
            Double currentDebit = Double.parseDouble(tripPref.getString("customerDebitValue","0.0"));
            // A cash booking, or any stored customer debit above zero, leaves only the paid
            // button.
            if (isCash.equals("1") || currentDebit > 0) {
                buttonAutoPaid.setVisibility(View.VISIBLE);
                buttonAutoNotPaid.setVisibility(View.GONE);
                buttonAutoPayByDriver.setVisibility(View.GONE);
            }else{
                // With no organization, the not-paid button is hidden. CHS shows only paid, WLT
                // shows only payment by the driver, and any other method shows both.
                if (organizationId.equals("0") || organizationId.equals("")) {
                    String orderPaymentType = tariffPref.getString("orderPaymentMethod","CHS");
                    buttonAutoNotPaid.setVisibility(View.GONE);
                    if (orderPaymentType.equals("CHS")){
                        buttonAutoPaid.setVisibility(View.VISIBLE);
                        buttonAutoPayByDriver.setVisibility(View.GONE);
                    }else if (orderPaymentType.equals("WLT")){
                        buttonAutoPaid.setVisibility(View.GONE);
                        buttonAutoPayByDriver.setVisibility(View.VISIBLE);
                    }else {
                        buttonAutoPaid.setVisibility(View.VISIBLE);
                        buttonAutoPayByDriver.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A booking with an organization shows only the not-paid button.
                    buttonAutoPaid.setVisibility(View.GONE);
                    buttonAutoNotPaid.setVisibility(View.VISIBLE);
                    buttonAutoPayByDriver.setVisibility(View.GONE);
                }
            }

        }

        // The "M" layout shows the fare it was given. When the trip ended by payment from the
        // driver, it also shows the credited fare together with the balance stored from that
        // server reply.
        if(MeterType.equals("M"))
        {
            currencySymbol= AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
            tv_manually_fare.setText(finalFareStr+" "+currencySymbol);
            if (TripStartedFragment.endType.equals("PAYMENT_BY_DRIVER")){
                String message1= AppContext.getContext().getResources().getString(R.string.money_add);
                String message2= AppContext.getContext().getResources().getString(R.string.to_your_account);
                String currency_symbol = AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
                String message3 = AppContext.getContext().getResources().getString(R.string.total_balance);
                driver_added_currency.setText(message1+" "+finalFareStr+" "+currency_symbol+" "+message2+"\n"+message3+" "+TripStartedFragment.driverBalance);
                driver_added_currency.setVisibility(View.VISIBLE);
            }else{
                driver_added_currency.setVisibility(View.GONE);
            }
        }

        // The date uses day-month-year and the time uses a 12-hour clock with an AM/PM marker,
        // both in the English locale. Only the "M" layout shows them, and the date parameter
        // stored earlier is kept separate from this display date.
        Date date1 = Calendar.getInstance().getTime();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy",
                Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("hh:mm:ss a",
                Locale.ENGLISH);
        String currentDate = dateFormat.format(date1);
        timeStr = timeFormat.format(date1);

        if (MeterType.equals("M"))
            tv_bookID.setText(bookIDStr);
        if (MeterType.equals("M")) {
            tv_date.setText(currentDate);
            tv_time.setText(timeStr);
        }
	}
    /**
     * Hides the navigation and status bars in sticky immersive mode, so a swipe shows them only
     * briefly. The layout flags keep the content laid out as if the bars were hidden, so it does
     * not shift when they appear.
     */
    private void hideVirtualButtons() {

        final int flags =View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

    }
    /**
     * Picks the rounding by roundType and returns the fare unchanged for any other value.
     */
    public Double getFinalRoundedValue(String roundType,Double fareRideValue){
        if(roundType.equals("0"))
        {
            // Rounds to the nearest whole number, so 12.5 gives 13.0 and 12.49 gives 12.0.
            fareRideValue = Double.valueOf((int) Math.round(fareRideValue));
        }
        else if (roundType.equals("1")){
            fareRideValue = Double.parseDouble(roundToHalfNumber(fareRideValue));
        }
        else if(roundType.equals("2"))
        {
            // Keeps two decimals, so 12.346 gives 12.35.
            fareRideValue = Double.parseDouble(String.format(Locale.ENGLISH,"%.2f",fareRideValue));
        }
        return fareRideValue;
    }
    /**
     * This is static so the keypad's OK handler can call it. It sends the paid amount value,
     * finalFareStr and the stored customer debit to the cash-payment endpoint, and only a reply of
     * 1 ends the trip.
     */
    public static void PayCashWithChange(String value){
        String customerID =  AppContext.getTariffPreferences().getString("CustomerID", "0");
        String customerDebitValue = AppContext.getTariffPreferences().getString("customerDebitValue", "0");
        final Dialog dialog= AppContext.getWaitingDialogInstance();
        dialog.show();
        AppContext.getRetrofitCommunicator().CashPaymentReturnChange(bookIDStr, AppContext.getCompanyId(), AppContext.getDriverId(), "x", AppContext.getUserTokenId(), customerID, finalFareStr, value,customerDebitValue, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Activity currentAct = AppContext.getCurrentActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
                try {

                    String data = response.body().string();
                    // An empty reply shows an error and closes the waiting dialog before
                    // returning, and the keypad stays open.
                    if (data == null || data.length()==0) {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, "Error During Request. Please Try again!");
                        dialog.dismiss();
                        return;
                    }
                    String responseValue =  data.replace("\"","");

                    // The codes -1 to -5 each show their own message. Any other reply shows
                    // nothing and only closes the waiting dialog, so the keypad stays open for
                    // another try.
                    if(responseValue.equals("1"))
                    {
                        finishPayCashWithChange(responseValue);
                    }
                    else if(responseValue.equals("-5"))
                    {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, currentAct.getResources().getString(R.string.cant_take_debt));
                    }
                    else if(responseValue.equals("-4"))
                    {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, currentAct.getResources().getString(R.string.invalid_booking));
                    }
                    else if(responseValue.equals("-3"))
                    {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, currentAct.getResources().getString(R.string.invalid_user));
                    }
                    else if(responseValue.equals("-2"))
                    {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, currentAct.getResources().getString(R.string.amount_is_high));
                    }
                    else if(responseValue.equals("-1"))
                    {
                        AlertDialogManager alert = new AlertDialogManager();
                        alert.show(builder, currentAct.getResources().getString(R.string.paid_amount_less_or_equal_));
                    }
                } catch (Exception e) {
                    AlertDialogManager alert = new AlertDialogManager();
                    alert.show(builder, "Error During Request. Please Try again!");
                    e.printStackTrace();
                }
                // The waiting dialog closes after every parsed reply, including after an
                // exception.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                new AlertDialogManager().show(new AlertDialog.Builder(AppContext.getCurrentActivity()), "Error During Request. Please Try again!");
            }

        });
    }

    /**
     * Closes the cash keypad if one was ever opened, then stores the trip with flag 0.
     * Double.parseDouble(waitFare) throws unless setFareDetails has run for an "A" meter.
     */
    public static void finishPayCashWithChange(String responseValue){
            if(paymentKeypadDialog!=null) {
                paymentKeypadDialog.dismiss();
            }
            AppContext.data.putEndData(AppContext.getContext(), dateStr, tariffID, durationStr,
                    distanceStr, finalFareStr, latitude, longitude, bookIDStr,
                    waitStr, baseFareStr, Double.parseDouble(waitFare), totRideFareStr, 0, statusAfterEndTrip,discountValue,orderPrice);
            TripStartedFragment.stopCalculationService();
            AppContext.clearTripData();
            // Unlike the pay-by-driver ending, this one also resets the stored customer debit to
            // "0", so the next booking starts with no debit. It also resets the destination to
            // 0.0.
            AppContext.getTariffPreferences().edit().putString("customerDebitValue","0").commit();
            AppContext.getTariffPreferences().edit().putString("customerToLat","0.0").commit();
            AppContext.getTariffPreferences().edit().putString("customerToLong","0.0").commit();
            AppContext.estimatedDistanceValue = false;
            AppContext.isRouting = false;
            AppContext.end = null;
            // Dismisses the dialog through the static instance, because this method has no
            // instance of its own.
            tripEndDialog.dismiss();
            HomeActivity.getBookingRecordFromSQLite(true);
    }



    /**
     * Rounds to one decimal first, then snaps by that digit: below 5 rounds down, exactly 5 keeps
     * .50, and above 5 rounds up to the next whole number. For example, 12.34 becomes "12.3" and
     * then "12.00", 12.46 becomes "12.5" and then "12.50", and 12.56 becomes "12.6" and then
     * "13.00".
     */
    public String roundToHalfNumber(Double val){
        String fareRide = String.format(Locale.ENGLISH,"%.1f",val);
        String[] ss = fareRide.split("\\.");
        String finalFare = "";
        // The English locale puts a dot in every finite number, so this branch only covers
        // formatted text without one.
        if (ss.length==1){
            finalFare = fareRide+".00";
        }else if (ss.length==2){
            Integer decimalValue = Integer.parseInt(ss[1]);
            if (decimalValue < 5){
                finalFare = ss[0]+".00";
            }else if (decimalValue == 5){
                finalFare = ss[0]+".50";
            }else{
                // Adds one to the whole part, so "7.8" becomes "8.00".
                Integer hold = Integer.parseInt(ss[0]);
                hold += 1;
                finalFare = hold+".00";
            }
        }
        return finalFare;
    }

    public void setBaseActivity(HomeActivity homeActivity){
        this.baseActivity =   homeActivity;
    }

}
