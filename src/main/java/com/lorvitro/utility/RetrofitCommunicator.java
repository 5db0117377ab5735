/*
 * Wraps a Retrofit proxy of ServiceRequest that the constructor builds once, with a Gson converter
 * and a callback executor. Every public method passes its arguments in the same order to a
 * ServiceRequest method and enqueues the resulting Call with the caller's Callback. None of them
 * blocks or reads the reply, so the callback must check the response code and parse the
 * ResponseBody. Each instance builds its own Retrofit and proxy, so creating several repeats that
 * setup.
 */
package com.lorvitro.utility;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's client of its server: each method sends one ServiceRequest call to
 * ConstValues.serverIP and hands the reply to the callback on the main thread, since callbacks
 * touch views and dialogs.
 */
public class RetrofitCommunicator {

    /**
     * This is the proxy Retrofit creates. Its methods only build Call objects, and no request is
     * sent until enqueue.
     */
    private final ServiceRequest service;

    public RetrofitCommunicator() {
        // callbackExecutor posts every onResponse and onFailure to this main-looper handler, so
        // they run on the main thread in the order they are posted.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in '/', so ConstValues.serverIP must
        // keep that form or this constructor throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstValues.serverIP)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        // By default Retrofit checks each interface method's annotations on its first call, so an
        // error in ServiceRequest appears when that method is first used, not here.
        service = retrofit.create(ServiceRequest.class);
    }

    //////////////// Driver Features ///////////////////////////////////
    public void Login(String userName, String password, String imeiNo, String versionCode, Callback<ResponseBody> callback) {
        // The Call is enqueued at once, and the method returns before any reply. A callback may
        // therefore run after the calling screen has gone.
        service.login(userName, password, imeiNo, versionCode).enqueue(callback);
    }

    public void GetDriverBookingDetails(String driverOID, String companyId, String bookingId, String token, String imeiNo, Callback<ResponseBody> callback) {
        service.GetDriverBookingDetails(driverOID, companyId, bookingId, token, imeiNo).enqueue(callback);
    }

    public void DriverSelfTrip(String carType, String lat, String lng, String companyID, String driverOID, String imeiNo, String userOID, String tokenID, String regionID, Callback<ResponseBody> callback) {
        service.DriverSelfTrip(carType, lat, lng, companyID, driverOID, imeiNo, userOID, tokenID, regionID).enqueue(callback);
    }

    public void RejectDriverBookings(String bookingID, String driverOID, String reason, String userOID, String token, Callback<ResponseBody> callback) {
        service.RejectDriverBookings(bookingID, driverOID, reason, userOID, token).enqueue(callback);
    }

    public void GetTripFinancialTransactions(String driverOID, String bookingId, String token, Callback<ResponseBody> callback) {
        service.GetTripFinancialTransactions(driverOID, bookingId, token).enqueue(callback);
    }

    public void GetDriverDailyTrips(String driverOID, String transDate, String token, Callback<ResponseBody> callback) {
        service.GetDriverDailyTrips(driverOID, transDate, token).enqueue(callback);
    }

    public void GetDriverFinancialSummary(String driverOID, String transDate, String token, Callback<ResponseBody> callback) {
        // This forwards to GetDriverFinancialsSummary in ServiceRequest; the wrapper name and the
        // interface name differ.
        service.GetDriverFinancialsSummary(driverOID, transDate, token).enqueue(callback);
    }

    public void GetDriverFinancialTransactions(String driverOID, String transDate, String token, Callback<ResponseBody> callback) {
        service.GetDriverFinancialTransactions(driverOID, transDate, token).enqueue(callback);
    }

    public void SendDriverWaitingSMS(String driverOID, String companyId, String bookingId, String userOID, String token, String distance, Callback<ResponseBody> callback) {
        // This forwards to SendDriverWaitSMS in ServiceRequest. distance is sent as the string the
        // caller supplies.
        service.SendDriverWaitSMS(driverOID, companyId, bookingId, userOID, token, distance).enqueue(callback);
    }

    public void DriverCancelBooking(String bookingID, String userOID, String imeiNo, String tokenID, String tripAcceptedDistance, String tripAcceptedDuration, String tripEstimatedDistanceBeforeStart, String estimatedDistanceBeforePickup, Callback<ResponseBody> callback) {
        // All eight parameters are positional Strings, so two swapped arguments still compile and
        // send each value under the other's name.
        service.DriverCancelBooking(bookingID, userOID, imeiNo, tokenID, tripAcceptedDistance, tripAcceptedDuration, tripEstimatedDistanceBeforeStart, estimatedDistanceBeforePickup).enqueue(callback);
    }

    public void AddCreditCoupon(String driverOID, String coupon, String token, Callback<ResponseBody> callback) {
        service.AddCreditCoupon(driverOID, coupon, token).enqueue(callback);
    }

    //////////////// Driver Profile Features ///////////////////////////////////
    public void GetDriverBalance(String companyId, String driverOID, String userOID, String tokenID, Callback<ResponseBody> callback) {
        service.GetDriverBalance(companyId, driverOID, userOID, tokenID).enqueue(callback);
    }

    public void GetDriverPoints(String companyId, String driverOID, String userOID, String tokenID, Callback<ResponseBody> callback) {
        service.GetDriverPoints(companyId, driverOID, userOID, tokenID).enqueue(callback);
    }

    public void GetDriverAvailableTime(String imeiNo, String date, String companyId, String driverOID, String userOID, String tokenID, Callback<ResponseBody> callback) {
        service.GetDriverAvailableTime(imeiNo, date, companyId, driverOID, userOID, tokenID).enqueue(callback);
    }

    public void GetDriverDailyProgress(String imeiNo, String dateString, String companyId, String driverOID, String userOID, String token, Callback<ResponseBody> callback) {
        service.GetDriverDailyProgress(imeiNo, dateString, companyId, driverOID, userOID, token).enqueue(callback);
    }

    public void UpdateDriverProfile(String driverName, String driverMobile, String companyId, String driverOID, String userOID, String tokenID, Callback<ResponseBody> callback) {
        service.UpdateDriverProfile(driverName, driverMobile, companyId, driverOID, userOID, tokenID).enqueue(callback);
    }

    //////////////////////// Points and payment ///////////////////////////////////////
    public void RedeemPoints(String companyId, String driverOID, String userOID, String tokenID, Callback<ResponseBody> callback) {
        service.RedeemPoints(companyId, driverOID, userOID, tokenID).enqueue(callback);
    }

    public void PaymentForDriverByAgent(String companyId, String imeiNo, String driverOID, String userOID, String token, String agentCode, String amount, Callback<ResponseBody> callback) {
        // agentCode and amount are sent as given, with no number check on amount here.
        service.PaymentForDriverByAgent(companyId, imeiNo, driverOID, userOID, token, agentCode, amount).enqueue(callback);
    }

    /////////////////////// Customer //////////////////////////////////////////////////
    public void CustomerInfo(String driverOID, String number, String token, Callback<ResponseBody> callback) {
        service.CustomerInfo(driverOID, number, token).enqueue(callback);
    }

    public void CustomerTopup(String driverOID, String customerId, String amount, String token, Callback<ResponseBody> callback) {
        service.CustomerTopup(driverOID, customerId, amount, token).enqueue(callback);
    }

    public void CustomerPaymentByDriver(String bookingID, String companyId, String driverOID, String userOID, String tokenID, String customerID, String amount, Callback<ResponseBody> callback) {
        service.CustomerPaymentByDriver(bookingID, companyId, driverOID, userOID, tokenID, customerID, amount).enqueue(callback);
    }

    /**
     * The JsonObject is handed to the Gson converter for ServiceRequest.setProfile as built by the
     * caller.
     */
    public void setProfile(JsonObject profile, Callback<ResponseBody> callback) {
        service.setProfile(profile).enqueue(callback);
    }

    public void CashPaymentReturnChange(String bookingID, String companyId, String driverOID, String userOID, String tokenID, String customerID, String amount, String paidAmount, String debitAmount, Callback<ResponseBody> callback) {
        // amount, paidAmount and debitAmount are separate strings. Any arithmetic between them is
        // left to the caller and the server.
        service.CashPaymentReturnChange(bookingID, companyId, driverOID, userOID, tokenID, customerID, amount, paidAmount, debitAmount).enqueue(callback);
    }

    /////////////// Confirm driver accept //////////////
    public void ConfirmDriverAccept(String bookID, String imeiNo, String driverOID, String userOID, String companyId, String token, Callback<ResponseBody> callback) {
        service.ConfirmDriverAccept(bookID, imeiNo, driverOID, userOID, companyId, token).enqueue(callback);
    }

    /////////////////// Notifications //////////////////////
    public void RegisterDeviceToken(JsonObject device, Callback<ResponseBody> callback) {
        // The device JsonObject goes to ServiceRequest.RegisterDeviceToken without changes.
        service.RegisterDeviceToken(device).enqueue(callback);
    }

    /////////////////// Route Stations ////////////////////////////////////////////////////////
    public void getRouteStationsList(String driverId, String routeId, String token, Callback<ResponseBody> callback) {
        service.getRouteStationsList(driverId, routeId, token).enqueue(callback);
    }

    public void getRouteStation(String driverId, String bookingId, String latitude, String longitude, String token, Callback<ResponseBody> callback) {
        service.getRouteStation(driverId, bookingId, latitude, longitude, token).enqueue(callback);
    }

    public void updateRouteStation(String driverId, String stationId, String status, double latitude, double longitude, String token, Callback<ResponseBody> callback) {
        // The coordinates are turned into strings with String.valueOf. For example, 5.6 becomes
        // "5.6", but 0.00001 becomes "1.0E-5".
        service.updateRouteStation(driverId, stationId, status, String.valueOf(latitude), String.valueOf(longitude), token).enqueue(callback);
    }

    public void sendArrivalNotification(String driverId, String stationId, String status, String token, Callback<ResponseBody> callback) {
        service.sendArrivalNotification(driverId, stationId, status, token).enqueue(callback);
    }

    //////////////// Registration and data updates ///////////////////////////////////
    public void register(JsonObject driver, Callback<ResponseBody> callback) {
        // The registration JsonObject is passed through to ServiceRequest.register as given.
        service.register(driver).enqueue(callback);
    }

    public void update(JsonObject msg, Callback<ResponseBody> callback) {
        service.update(msg).enqueue(callback);
    }

    public void get_register_lookups(Callback<ResponseBody> callback) {
        // This call takes no arguments; only the callback receives the reply.
        service.get_register_lookups().enqueue(callback);
    }

    public void request_otp(String mobile, Callback<ResponseBody> callback) {
        service.request_otp(mobile).enqueue(callback);
    }

    public void validate_otp(String mobile, String otp, Callback<ResponseBody> callback) {
        // mobile and otp are passed to ServiceRequest.validate_otp as given.
        service.validate_otp(mobile, otp).enqueue(callback);
    }
}
