package com.lorvitro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.adapter.OrderListAdapter;
import com.lorvitro.models.Book;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.DataBaseHelper;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView ib_accept, ib_reject;
    SharedPreferences.Editor tariffPrefEditor = AppContext.getTariffPreferences().edit();
    SharedPreferences.Editor loginEditor = AppContext.getLoginPreferences().edit();
    private TextView tv_customer_name, tv_from_loc, tv_landmark, tv_mobile_no;
    private String imeiNo, compID, dvrOID, userOID, tokenID, vehNo, dvrName, dvrMobileNo, bookingId, customerName, customerMobile,
            fromPlace, toPlace, bookSrc, orderDetails, bookingType, customerId, bookMeterType, organizationId, startingCharge, callFees,
            waitingSpeedLimit, initialFreeDistance, initialFreeTime, distanceCycle, distanceCycleCharge, waitingCyclePeriod,
            customerDebit, waitingCycleCharge, outTripDistance, outTripDistanceFare, discountType, discountPercent, discountMaxValue,
            minimumAmountToPay, watingTimeThreshold, orderPaymentMethod, routeId, rountType, isCashBooking, showSMSBtn;
    private Double KMs, customerLatFrom, customerLongFrom, customerLatTo, customerLongTo;
    private Book bookObject;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getWatingTimeThreshold() {
        return watingTimeThreshold;
    }

    public void showDistance(Double KMs) {
        String name = tv_customer_name.getText() + " " + String.format("(%.2f)كم", KMs / 1000);
        tv_customer_name.setText(name);

    }

    public BookingDialog(Context context, String[] param, String imeiNo, String compID, String dvrOID, String userOID, String tokenID,
            String vehNo, String dvrName, String dvrMobileNo) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bookObject = new Book();
        this.context = context;
        this.imeiNo = imeiNo;
        this.compID = compID;
        this.dvrOID = dvrOID;
        this.userOID = userOID;
        this.tokenID = tokenID;
        this.vehNo = vehNo;
        this.dvrName = dvrName;
        this.dvrMobileNo = dvrMobileNo;
        bookingId = param[0];
        customerName = param[1];
        if (!param[2].equals("") && isNumeric(param[2])) {
            customerMobile = param[2];
        } else {
            customerMobile = "0";
        }
        fromPlace = param[3];
        toPlace = param[4];

        if (!param[5].equals(""))
            customerLatFrom = Double.parseDouble(param[5]);
        else
            customerLatFrom = 0.0;
        if (!param[6].equals(""))
            customerLongFrom = Double.parseDouble(param[6]);
        else
            customerLongFrom = 0.0;
        if (!param[7].equals(""))
            customerLatTo = Double.parseDouble(param[7]);
        else
            customerLatTo = 0.0;
        if (!param[8].equals(""))
            customerLongTo = Double.parseDouble(param[8]);
        else
            customerLongTo = 0.0;
        try {
            bookSrc = param[9];
        } catch (Exception e) {
            bookSrc = "o";
        }
        try {
            String orderToString = param[10].replace("\\u0009", System.getProperty("line.separator"));
            String[] orderParams = orderToString.split(System.getProperty("line.separator"));
            JSONArray jorder = new JSONArray();
            for (int x = 0; x < orderParams.length; x++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", orderParams[x]);
                jsonObject.put("price", "0");
                jorder.put(jsonObject);
            }
            orderDetails = jorder.toString();
        } catch (Exception e) {
            bookingType = "1";
        }

        try {
            customerId = param[11];
        } catch (Exception e) {
            customerId = "0";
        }

        try {
            bookMeterType = param[12];
        } catch (Exception e) {
            bookMeterType = AppContext.getLoginPreferences().getString("Metertype", "A");
        }

        try {
            organizationId = param[13];
        } catch (Exception e) {
            organizationId = "0";
        }

        try {
            startingCharge = param[14];
            callFees = param[15];
            waitingSpeedLimit = param[16];
            initialFreeDistance = param[17];
            initialFreeTime = param[18];
            distanceCycle = param[19];
            distanceCycleCharge = param[20];
            waitingCyclePeriod = param[21];
            waitingCycleCharge = param[22];
            outTripDistance = param[23];
            outTripDistanceFare = param[24];
            watingTimeThreshold = param[33];
            bookingType = param[34];
            orderPaymentMethod = param[35];
            routeId = param[36];

            if (bookingType.equals("2")) {
                this.setContentView(R.layout.order_dialog);
            } else {
                this.setContentView(R.layout.customer_list_adapter);
            }
        } catch (Exception ex) {
            Log.d("dev", "error ready tariff data");
            if (bookingType == null) bookingType = "1";
            this.setContentView(bookingType.equals("2") ? R.layout.order_dialog : R.layout.customer_list_adapter);
        }
        try {
            discountType = param[25];
        } catch (Exception e) {
            discountType = "A";
        }
        try {
            discountPercent = param[26];
        } catch (Exception e) {
            discountPercent = "0.0";
        }
        try {
            discountMaxValue = param[27];
        } catch (Exception e) {
            discountMaxValue = "0.0";
        }
        try {
            minimumAmountToPay = param[28];
        } catch (Exception e) {
            minimumAmountToPay = "0.0";
        }

        try {
            rountType = param[29];
        } catch (Exception e) {
            rountType = "2";
        }
        try {
            isCashBooking = param[30];
        } catch (Exception e) {
            isCashBooking = "0";
        }
        try {
            showSMSBtn = param[31];
        } catch (Exception e) {
            showSMSBtn = "0";
        }

        loginEditor.commit();
    }

    public void calcDistance() {

        if (this.customerLatFrom > 0 && customerLongFrom > 0 && LocationHelper.lastKnownLocation.getLatitude() > 0 && LocationHelper.lastKnownLocation.getLongitude() > 0) {
            AppContext.getEstimatedRouteDistance(customerLatFrom, customerLongFrom, LocationHelper.lastKnownLocation.getLatitude(), LocationHelper.lastKnownLocation.getLongitude(), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = ((HomeActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (bookingType.equals("2")) {
            getWindow().setGravity(Gravity.TOP);
            this.getWindow().setLayout(size.x / 20 * 19, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setGravity(Gravity.CENTER);
            this.getWindow().setLayout((int) ((size.x / 5 * 4.8)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        ib_accept = findViewById(R.id.ib_accept);
        ib_reject = findViewById(R.id.ib_reject);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_from_loc = findViewById(R.id.tv_customer_from);
        tv_landmark = findViewById(R.id.tv_landmark);
        String typeTxt;
        if (bookingType.equals("2")) {
            typeTxt = context.getString(R.string.order);
            TextView order_details_value = findViewById(R.id.order_details_value);
            order_details_value.setText(orderDetails);


            OrderListAdapter orderListAdapter = new OrderListAdapter(orderDetails);
            orderListAdapter.setEditable(false);
            RecyclerView rv = findViewById(R.id.order_items);
            rv.setAdapter(orderListAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(llm);
        } else {
            typeTxt = context.getString(R.string.trip);
        }

        if (customerName.contains("- من التطبيق") && bookSrc.equalsIgnoreCase("c")) {
            tv_customer_name.setText(typeTxt + ": " + "من التطبيق");
        } else if (customerName.contains("- طلب مؤسسة") && bookSrc.equalsIgnoreCase("c")) {
            tv_customer_name.setText(typeTxt + ": " + "طلب مؤسسة");
        } else {
            tv_customer_name.setText(typeTxt + ": " + customerName);
        }

        calcDistance();

        tv_from_loc.setText(fromPlace);
        tv_landmark.setText(toPlace);
        ib_accept.setOnClickListener(this);
        ib_reject.setOnClickListener(this);
    }

    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_accept:
                if (((HomeActivity) context).cancelTripDialog.isShowing()) {
                    ((HomeActivity) context).cancelTripDialog.dismiss();
                }
                ib_accept.setEnabled(false);
                bookObject.setCustomerFromLat(customerLatFrom);
                bookObject.setCustomerFromLong(customerLongFrom);
                bookObject.setCustomerToLat(customerLatTo);
                bookObject.setCustomerToLong(customerLongTo);
                bookObject.setCustomerName(customerName);
                bookObject.setCustomerMobileNo("" + customerMobile);
                bookObject.setCustomerFromLocation(fromPlace);
                bookObject.setCustomerToLocation(toPlace);
                bookObject.setBookOID(bookingId);
                bookObject.setDriverDistance(0.0);
                bookObject.setTariffId(1);
                bookObject.setMeterMinKm(0.0);
                bookObject.setStartFare(0.0);
                bookObject.setdAddtFare(0.0);
                bookObject.setnAddtFare(0.0);
                bookObject.setWaitFare(0.0);
                bookObject.setRideFare(0.0);
                bookObject.setBookSrc(bookSrc);
                bookObject.setCustomerId(customerId);
                bookObject.setBookMeterType(bookMeterType);
                bookObject.setOrganizationId(organizationId);
                bookObject.setIsCashBooking(isCashBooking);
                bookObject.setShowSMSButton(showSMSBtn);
                bookObject.setBookType(bookingType);
                bookObject.setOrderDetails(orderDetails);
                bookObject.setStartingCharge(startingCharge);
                bookObject.setCallFees(callFees);
                bookObject.setWaitingSpeedLimit(waitingSpeedLimit);
                bookObject.setInitialFreeDistance(initialFreeDistance);
                bookObject.setInitialFreeTime(initialFreeTime);
                bookObject.setDistanceCycle(distanceCycle);
                bookObject.setDistanceCycleCharge(distanceCycleCharge);
                bookObject.setWaitingCyclePeriod(waitingCyclePeriod);
                bookObject.setWaitingCycleCharge(waitingCycleCharge);
                bookObject.setOutTripDistance(outTripDistance);
                bookObject.setOutTripDistanceFare(outTripDistanceFare);
                bookObject.setDiscountPercent(discountPercent);
                bookObject.setDiscountType(discountType);
                bookObject.setDiscountMaximumValue(discountMaxValue);
                bookObject.setMinimumAmountToPay(minimumAmountToPay);
                bookObject.setRoundType(rountType);
                bookObject.setWaitingTimeThreshold(watingTimeThreshold);
                bookObject.setOrderPaymentMethod(orderPaymentMethod);
                bookObject.setRouteId(routeId);
                confirmAcceptBooking();
                AppContext.zoomToCurrentLocation();
                break;

            case R.id.ib_reject:
                ib_reject.setEnabled(false);
                rejectBooking();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // repeat the alert sound every 3 seconds while the dialog is showing
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BookingDialog.this.isShowing()) {
                    playSoundTick();
                    handler.postDelayed(this, 3000);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 3000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean b) {
        super.setCancelable(b);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppContext.getCurrentActivity().onWindowFocusChanged(hasFocus);
    }

    public void playSoundTick() {

        {
            try {
                Uri notification = Uri.parse("android.resource://" + AppContext.getCurrentActivity().getPackageName() + "/" + R.raw.customer_taxi);
                Ringtone r = RingtoneManager.getRingtone(AppContext.getCurrentActivity(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void confirmAcceptBooking() {
        final Dialog dialog = AppContext.getWaitingDialogInstance();
        dialog.show();

        AppContext.getRetrofitCommunicator()
                .ConfirmDriverAccept(bookingId, imeiNo, dvrOID, userOID, compID, tokenID,
                        new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                dialog.dismiss();

                                try {


                                    String received_id = response.body().string();
                                    received_id = received_id.replace("\"", "");

                                    if (received_id == null) {
                                        ValidateBookingResponse("3", " null result");
                                        if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {
                                            Log.d("dev_status", "status_1");
                                            HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                                        }
                                        return;
                                    }

                                    if (received_id.equals("2")) {
                                        ValidateBookingResponse("2", "");
                                        return;
                                    }

                                    if (received_id.equals("3")) {
                                        ValidateBookingResponse("4", "");
                                        return;

                                    }

                                    String[] data = received_id.split("~");
                                    Long tripId = Long.parseLong(data[1]);
                                    bookObject.setTripId(tripId);
                                    SharedPreferences tariffPref = AppContext.getCurrentActivity().getSharedPreferences("TariffPref", Context.MODE_PRIVATE);
                                    if (data[0].equals("1")) {
                                        try {
                                            bookObject.setCustomerDebitValue(data[2]);
                                        } catch (Exception e) {
                                            bookObject.setCustomerDebitValue("0");
                                        }
                                        try {
                                            if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {

                                                tariffPrefEditor = tariffPref.edit();
                                                tariffPrefEditor.putString("OrderDetails", bookObject.getOrderDetails());
                                                tariffPrefEditor.putString("CustomerID", bookObject.getCustomerId());
                                                tariffPrefEditor.putString("bookSrc", bookObject.getBookSrc());
                                                tariffPrefEditor.putString("isCashBooking", bookObject.getIsCashBooking());
                                                tariffPrefEditor.putString("showSMSBtn", bookObject.getShowSMSButton());
                                                tariffPrefEditor.commit();

                                                try {
                                                    tariffPrefEditor.putString("recieved_book_id", bookObject.getBookOID());
                                                    tariffPrefEditor.commit();
                                                } catch (Exception ex) {
                                                    Toast.makeText(AppContext.getCurrentActivity(), "Error in saving book_id", Toast.LENGTH_LONG).show();
                                                    ValidateBookingResponse("3", " Excption getting booking id");
                                                }

                                                if (bookObject.getBookType().equals("2")) {
                                                    HomeActivity.isOrder = true;
                                                } else {
                                                    HomeActivity.isOrder = false;
                                                }

                                                tariffPrefEditor.putFloat("MinKm", Float.parseFloat("" + bookObject.getMeterMinKm()));
                                                tariffPrefEditor.putFloat("StartFare", Float.parseFloat("" + bookObject.getStartFare()));
                                                tariffPrefEditor.putFloat("DayAddtFare", Float.parseFloat("" + bookObject.getdAddtFare()));
                                                tariffPrefEditor.putFloat("WaitFare", Float.parseFloat("" + bookObject.getWaitFare()));
                                                tariffPrefEditor.putFloat("RideFare", Float.parseFloat("" + bookObject.getRideFare()));
                                                tariffPrefEditor.putInt("TariffOID", bookObject.getTariffId());
                                                tariffPrefEditor.putString("couponFare", "0");
                                                tariffPrefEditor.putString("tripID", "" + bookObject.getTripId());
                                                tariffPrefEditor.putString("bookOID", bookObject.getBookOID());
                                                tariffPrefEditor.putString("bookSrc", bookObject.getBookSrc());
                                                tariffPrefEditor.putString("bookType", bookObject.getBookType());
                                                tariffPrefEditor.putString("customerFromLat", "" + bookObject.getCustomerFromLat());
                                                tariffPrefEditor.putString("customerFromLong", "" + bookObject.getCustomerFromLong());
                                                tariffPrefEditor.putString("customerFromLocation", "" + bookObject.getCustomerFromLocation());
                                                tariffPrefEditor.putString("customerMobileNo", "" + bookObject.getCustomerMobileNo());
                                                tariffPrefEditor.putString("customerName", "" + bookObject.getCustomerName());
                                                tariffPrefEditor.putString("customerToLat", "" + bookObject.getCustomerToLat());
                                                tariffPrefEditor.putString("customerToLong", "" + bookObject.getCustomerToLong());
                                                tariffPrefEditor.putString("customerToLocation", "" + bookObject.getCustomerToLocation());
                                                tariffPrefEditor.putString("orderDetails", "" + bookObject.getOrderDetails());
                                                tariffPrefEditor.putString("geoUserLat", "" + bookObject.getGeouserLat());
                                                tariffPrefEditor.putString("geoUserLong", "" + bookObject.getGeouserLng());
                                                tariffPrefEditor.putString("organizationId", bookObject.getOrganizationId());
                                                tariffPrefEditor.putString("startingCharge", bookObject.getStartingCharge());
                                                tariffPrefEditor.putString("callFees", bookObject.getCallFees());
                                                tariffPrefEditor.putString("waitingSpeedLimit", bookObject.getWaitingSpeedLimit());
                                                tariffPrefEditor.putString("waitingTimeThreshold", bookObject.getWaitingTimeThreshold());
                                                tariffPrefEditor.putString("initialFreeDistance", bookObject.getInitialFreeDistance());
                                                tariffPrefEditor.putString("initialFreeTime", bookObject.getInitialFreeTime());
                                                tariffPrefEditor.putString("distanceCycle", bookObject.getDistanceCycle());
                                                tariffPrefEditor.putString("distanceCycleCharge", bookObject.getDistanceCycleCharge());
                                                tariffPrefEditor.putString("waitingCyclePeriod", bookObject.getWaitingCyclePeriod());
                                                tariffPrefEditor.putString("waitingCycleCharge", bookObject.getWaitingCycleCharge());
                                                tariffPrefEditor.putString("outTripDistance", "" + bookObject.getOutTripDistance());
                                                tariffPrefEditor.putString("outTripTariff", "" + bookObject.getOutTripDistanceFare());
                                                tariffPrefEditor.putString("discountPercent", "" + bookObject.getDiscountPercent());
                                                tariffPrefEditor.putString("discountType", "" + bookObject.getDiscountType());
                                                tariffPrefEditor.putString("discountMaxValue", "" + bookObject.getDiscountMaximumValue());
                                                tariffPrefEditor.putString("minimumAmountToPay", "" + bookObject.getMinimumAmountToPay());
                                                tariffPrefEditor.putString("roundType", "" + bookObject.getRoundType());
                                                tariffPrefEditor.putString("customerDebitValue", "" + bookObject.getCustomerDebitValue());
                                                tariffPrefEditor.putString("orderPaymentMethod", bookObject.getOrderPaymentMethod());
                                                tariffPrefEditor.putString("routeId", bookObject.getRouteId());
                                                tariffPrefEditor.commit();

                                                setMeterType(bookObject);
                                                ValidateBookingResponse("1", "");
                                                return;
                                            } else {
                                                DataBaseHelper dataBaseHelper = new DataBaseHelper(AppContext.getCurrentActivity().getApplicationContext());
                                                dataBaseHelper.addBookRecord(bookObject);
                                                ValidateBookingResponse("5", "");
                                            }
                                        } catch (Exception excp) {
                                            ValidateBookingResponse("3", " Excetion: " + excp.getMessage());
                                            return;
                                        }
                                    } else if (data[0].equals("2")) {
                                        ValidateBookingResponse("2", "");
                                        return;
                                    } else if (data[0].equals("0")) {
                                        ValidateBookingResponse("3", " Bookingid is 0");
                                        return;

                                    } else if (data[0].equals("3")) {
                                        ValidateBookingResponse("4", "");
                                        return;

                                    }
                                } catch (Exception e) {
                                    ValidateBookingResponse("3", " Excetion: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                dialog.dismiss();
                                ValidateBookingResponse("3", " Request failed: " + t.getMessage());

                            }
                        });
    }

    public void ValidateBookingResponse(String responseType, String message) {
        BookingDialog.this.dismiss();
        ib_accept.setEnabled(true);
        ib_reject.setEnabled(true);
        switch (responseType) {
            case "1":
                ((HomeActivity) context).putOutOfOfficeRegion();
                ((HomeActivity) context).changeToBookAccepted(bookObject);
                ((HomeActivity) context).goToTripAcceptedFragment();
                break;
            case "2":
                if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {
                    Log.d("dev_status", "status_2");
                    HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                }
                ((HomeActivity) context).failedBookingDialog(AppContext.getContext().getResources().getString(R.string.booking_received_from_another_driver), "already_accepted");
                break;
            case "3":
                if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {
                    Log.d("dev_status", "status_3");
                    HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                }
                String result = AppContext.getContext().getResources().getString(R.string.booking_faild) + " " + message;
                ((HomeActivity) context).failedBookingDialog(result, "error");
                break;

            case "4":
                if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {
                    Log.d("dev_status", "status_4");
                    HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                }
                ((HomeActivity) context).failedBookingDialog(AppContext.getContext().getResources().getString(R.string.cancel_trip_from_web), "booking_canceled");
                break;
            case "5":
                //save to local data base
                cancel();
                Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getResources().getString(R.string.booking_saved), Toast.LENGTH_LONG).show();
                HomeActivity.waitToCancelTripFromWeb.dismiss();
                break;
            case "6":
                ((HomeActivity) context).failedBookingDialog(AppContext.getContext().getResources().getString(R.string.error_reject_booking), "error");
                break;
            default:
                break;

        }

    }

    public String getBookingId() {
        return bookingId;
    }

    public void rejectBooking() {
        final Dialog dg = AppContext.getWaitingDialogInstance();
        dg.show();
        AppContext.getRetrofitCommunicator().RejectDriverBookings(bookingId, dvrOID, "0", userOID, tokenID, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result_st =  response.body().string();
                    if (result_st == null || result_st.length()==0) {
                        dg.dismiss();
                        ValidateBookingResponse("6", "");
                        if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted) {
                            HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                        }
                        return;
                    }
                    try {
                        result_st = result_st.replace("\"", "");
                        String[] result_array = result_st.split("~");
                        if (result_array[0].equals("1")) {
                            Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getResources().getString(R.string.rejected), Toast.LENGTH_LONG).show();
                            dg.dismiss();
                            if (!HomeActivity.isTripFromWebAccepted && !HomeActivity.isInTrip){
                                HomeActivity.changeDriverStatus("BOOK_REJECTED", "");
                            }
                            closeDialog();
                        } else if (result_array[0].equals("2")) {
                            dg.dismiss();
                            if (!HomeActivity.isInTrip && !HomeActivity.isTripFromWebAccepted){
                                HomeActivity.changeDriverStatus("BOOK_CANCELED", "");
                            }

                            Toast.makeText(AppContext.getCurrentActivity(), AppContext.getCurrentActivity().getResources().getString(R.string.rejected), Toast.LENGTH_LONG).show();
                            ((HomeActivity) context).getBooking(true, "0");
                            closeDialog();
                        }else{
                            dg.dismiss();
                            ValidateBookingResponse("6", "");
                        }
                    } catch (Exception e) {
                        dg.dismiss();
                        ValidateBookingResponse("6", "");
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    dg.dismiss();
                    ValidateBookingResponse("6", "");
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dg.dismiss();
                ValidateBookingResponse("6", "");
            }
        });

    }

    public void closeDialog() {
        cancel();
    }

    public void setMeterType(Book bookObject) {
        SharedPreferences.Editor sp = AppContext.getLoginPreferences().edit();
        String old_meter_type =AppContext.getLoginPreferences().getString("Metertype", "M");
        sp.putString("Old_Meter_Type", old_meter_type).commit();
        String meterType = bookObject.getBookMeterType();
        if (meterType.equals("M")){
            sp.putString("Metertype", "M").commit();
        }else{
            sp.putString("Metertype", "A").commit();
        }
    }

}
