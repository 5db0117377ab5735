/*
 * Declares the driver backend's HTTP endpoints as a Retrofit interface, which Retrofit turns into
 * a working implementation at run time. Each method pairs a relative path with the arguments that
 * fill it. @Path values replace the matching {placeholder} segments, @Body JsonObject values
 * become the request body, and the one @Field value goes into a form-encoded body. Every method
 * returns a Call<ResponseBody> that has not run yet, so nothing is sent until the caller runs
 * execute or enqueue. Parsing the raw response text is left to the caller. Most endpoints carry a
 * token plus driver or user identifiers as path segments.
 */
package com.lorvitro.utility;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceRequest
{
    //////////////// Driver Features ///////////////////////////////////
     @POST("ValidateUserLoginUpdateInfo") Call<ResponseBody> login(@Body JsonObject credentials);
     @FormUrlEncoded @POST("TaxiDriverLogin/{userName}/{imeiNo}/{organization_id}") Call<ResponseBody> login(@Path("userName") String UserName, @Field("password") String Password, @Path("imeiNo") String IMEI, @Path("organization_id") String OrganizationId);
     /**
      * Retrofit percent-encodes path values, so a token containing a slash or a space reaches the
      * server as one encoded segment and does not split the route.
      */
     @GET("GetDriverActiveBooking/{driverOID}/{CompanyId}/{UserOID}/{Token}/{imeiNo}")  Call<ResponseBody> GetDriverAvailableBooking(@Path("driverOID") String DriverOID , @Path("CompanyId") String CompanyId, @Path("UserOID") String UserOID, @Path("Token") String Token, @Path("imeiNo") String imeiNo);
     @GET("GetDriverBookingDetails/{driverOID}/{CompanyId}/{BookingId}/{Token}/{imeiNo}")   Call<ResponseBody> GetDriverBookingDetails(@Path("driverOID") String DriverOID , @Path("CompanyId") String CompanyId, @Path("BookingId") String BookingId, @Path("Token") String Token, @Path("imeiNo") String imeiNo);
     /**
      * Coordinates are sent as text segments, so their precision and format are whatever the
      * caller's conversion produced; "31.95" stays one segment because a dot needs no encoding.
      */
     @GET("DriverSelfTrip/{carType}/{lat}/{lng}/{companyID}/{driverOID}/{IMEIno}/{userOID}/{tokenID}/{regionID}") Call<ResponseBody> DriverSelfTrip(@Path("carType") String CarType, @Path("lat") String Lat , @Path("lng") String Lng, @Path("companyID") String CompanyID, @Path("driverOID") String DriverOID, @Path("IMEIno") String IMEINO,  @Path("userOID") String UserOID, @Path("tokenID") String TokenID, @Path("regionID") String RegionID);
     @GET("RejectDriverBookings/{bookID}/{dvrOID}/{reason}/{UserOID}/{Token}") Call<ResponseBody> RejectDriverBookings(@Path("bookID") String BookingID , @Path("dvrOID") String DriverOID, @Path("reason") String Reason, @Path("UserOID") String UserOID, @Path("Token") String Token);
     @GET("GetTripFinancialTransactions/{DriverOID}/{BookingId}/{Token}") Call<ResponseBody> GetTripFinancialTransactions(@Path("DriverOID") String DriverOID, @Path("BookingId") String BookingId , @Path("Token") String Token);
     /**
      * TransDate is a single path segment, so a date written with slashes would arrive as one
      * %2F-encoded segment, not as separate year, month and day segments.
      */
     @GET("GetDriverDailyTrips/{DriverOID}/{TransDate}/{Token}") Call<ResponseBody> GetDriverDailyTrips(@Path("DriverOID") String DriverOID, @Path("TransDate") String TransDate , @Path("Token") String Token);
     @GET("GetDriverFinancialsSummary/{DriverOID}/{TransDate}/{Token}") Call<ResponseBody> GetDriverFinancialsSummary(@Path("DriverOID") String DriverOID, @Path("TransDate") String TransDate , @Path("Token") String Token);
     @GET("GetDriverFinancialTransactions/{DriverOID}/{TransDate}/{Token}") Call<ResponseBody> GetDriverFinancialTransactions(@Path("DriverOID") String DriverOID, @Path("TransDate") String TransDate , @Path("Token") String Token);
     /**
      * The Java name SendDriverWaitSMS differs from the endpoint SendDriverWaitingSMS, so trace
      * server calls by the path string. Distance is passed as text.
      */
     @GET("SendDriverWaitingSMS/{DriverOID}/{companyId}/{bookingId}/{UserOID}/{Token}/{Distance}") Call<ResponseBody> SendDriverWaitSMS(@Path("DriverOID") String DriverOID, @Path("companyId") String companyId, @Path("bookingId") String bookingId, @Path("UserOID") String UserOID, @Path("Token") String Token, @Path("Distance") String Distance);
     /**
      * The distances and the duration follow the booking, user, device and token identifiers in
      * the fixed order of the path, all as text.
      */
     @GET("DriverCancelBooking/{bookingID}/{userOID}/{imeiNo}/{tokenID}/{tripAcceptedDistance}/{tripAcceptedDuration}/{tripEstimatedDistanceBeforeStart}/{estimatedDistanceBeforePickup}") Call<ResponseBody> DriverCancelBooking(@Path("bookingID") String bookingID, @Path("userOID") String userOID, @Path("imeiNo") String imeiNo, @Path("tokenID") String tokenID, @Path("tripAcceptedDistance") String tripAcceptedDistance, @Path("tripAcceptedDuration") String tripAcceptedDuration, @Path("tripEstimatedDistanceBeforeStart") String tripEstimatedDistanceBeforeStart, @Path("estimatedDistanceBeforePickup") String estimatedDistanceBeforePickup  );
     @GET("AddCreditCoupon/{DriverOID}/{Coupon}/{Token}") Call<ResponseBody> AddCreditCoupon(@Path("DriverOID") String DriverOID, @Path("Coupon") String Coupon, @Path("Token") String Token );

     //////////////// Driver Profile Features ///////////////////////////////////
     @GET("GetDriverBalance/{CompanyId}/{DriverOID}/{UserOID}/{tokenID}") Call<ResponseBody> GetDriverBalance(@Path("CompanyId") String CompanyId , @Path("DriverOID") String DriverOID,  @Path("UserOID") String UserOID, @Path("tokenID") String tokenID);
     @GET("GetDriverPoints/{CompanyId}/{DriverOID}/{UserOID}/{tokenID}") Call<ResponseBody> GetDriverPoints(@Path("CompanyId") String CompanyId , @Path("DriverOID") String DriverOID,  @Path("UserOID") String UserOID, @Path("tokenID") String tokenID);
     @GET("GetDriverAvailableTime/{IMEIno}/{date}/{companyId}/{driverOID}/{userOID}/{tokenID}") Call<ResponseBody> GetDriverAvailableTime(@Path("IMEIno") String IMEIno , @Path("date") String date,  @Path("companyId") String companyId, @Path("driverOID") String driverOID, @Path("userOID") String userOID, @Path("tokenID") String tokenID);
     @GET("GetDriverDailyProgress/{IMEIno}/{dateString}/{CompanyId}/{DriverOID}/{UserOID}/{Token}") Call<ResponseBody> GetDriverDailyProgress(@Path("IMEIno") String IMEIno , @Path("dateString") String dateString,  @Path("CompanyId") String CompanyId, @Path("DriverOID") String DriverOID, @Path("UserOID") String UserOID, @Path("Token") String Token);
     /**
      * The new name and mobile number travel as path segments of a GET rather than in a body, so
      * any character in them is percent-encoded into the URL.
      */
     @GET("UpdateDriverProfile/{driverName}/{driverMobile}/{companyId}/{driverOID}/{UserOID}/{TokenID}") Call<ResponseBody> UpdateDriverProfile(@Path("driverName") String driverName , @Path("driverMobile") String driverMobile,  @Path("companyId") String companyId, @Path("driverOID") String driverOID, @Path("UserOID") String UserOID, @Path("TokenID") String TokenID);

     //////////////////////// Points and payment ///////////////////////////////////////
     @GET("RedeemPoints/{CompanyId}/{DriverOID}/{UserOID}/{tokenID}") Call<ResponseBody> RedeemPoints(@Path("CompanyId") String CompanyId , @Path("DriverOID") String DriverOID,  @Path("UserOID") String UserOID, @Path("tokenID") String tokenID);
     /**
      * Amount is text, so the caller decides the number format the server receives.
      */
     @GET("PaymentForDriverByAgent/{CompanyId}/{IMEIno}/{DriverOID}/{UserOID}/{Token}/{AgentCode}/{Amount}") Call<ResponseBody> PaymentForDriverByAgent(@Path("CompanyId") String CompanyId , @Path("IMEIno") String IMEIno,  @Path("DriverOID") String DriverOID, @Path("UserOID") String UserOID, @Path("Token") String Token, @Path("AgentCode") String AgentCode, @Path("Amount") String Amount);

     /////////////////////// Customer //////////////////////////////////////////////////
     @GET("CustomerInfo/{DriverOID}/{Number}/{Token}") Call<ResponseBody> CustomerInfo(@Path("DriverOID") String DriverOID, @Path("Number") String Number, @Path("Token") String Token  );
     @GET("CustomerTopup/{DriverOID}/{UserOID}/{Amount}/{Token}") Call<ResponseBody> CustomerTopup(@Path("DriverOID") String DriverOID , @Path("UserOID") String UserOID,  @Path("Amount") String Amount, @Path("Token") String Token);
     @GET("CustomerTripPayment/{bookingID}/{CompanyId}/{DriverOID}/{UserOID}/{tokenID}/{customerID}/{ammount}") Call<ResponseBody> CustomerPaymentByDriver(@Path("bookingID") String bookingID , @Path("CompanyId") String CompanyId,  @Path("DriverOID") String DriverOID, @Path("UserOID") String UserOID, @Path("tokenID") String tokenID, @Path("customerID") String customerID, @Path("ammount") String ammount);
     /**
      * Like the JSON login and RegisterDeviceToken, this posts a caller-built JsonObject whose
      * structure is entirely up to the caller.
      */
     @POST("setProfile")  Call<ResponseBody> setProfile(@Body JsonObject credentials);
     /**
      * Extends the trip-payment path with paidAmount and debitAmount, which come after ammount in
      * that order.
      */
     @GET("CashPaymentReturnChange/{bookingID}/{CompanyId}/{DriverOID}/{UserOID}/{tokenID}/{customerID}/{ammount}/{paidAmount}/{debitAmount}") Call<ResponseBody> CashPaymentReturnChange(@Path("bookingID") String bookingID , @Path("CompanyId") String CompanyId,  @Path("DriverOID") String DriverOID, @Path("UserOID") String UserOID, @Path("tokenID") String tokenID, @Path("customerID") String customerID, @Path("ammount") String ammount, @Path("paidAmount") String paidAmount,@Path("debitAmount") String debitAmount);

     /////////////// Confirm driver accept //////////////
    @GET("ConfirmDriverAccept/{bookID}/{IMEIno}/{DriverOID}/{userOid}/{companyId}/{Token}") Call<ResponseBody> ConfirmDriverAccept(@Path("bookID") String bookID , @Path("IMEIno") String IMEIno,  @Path("DriverOID") String DriverOID, @Path("userOid") String userOid, @Path("companyId") String companyId, @Path("Token") String Token);

/////////////////// Notifications //////////////////////
    @POST("RegisterDeviceToken") Call<ResponseBody> RegisterDeviceToken(@Body JsonObject credentials);

/////////////////// Route Stations ////////////////////////////////////////////////////////
    @GET("getRouteStationsList/{driverid}/{routeid}/{token}") Call<ResponseBody> getRouteStationsList(@Path("driverid") String driverid, @Path("routeid") String routeid, @Path("token") String token);
    /**
     * The binding is by name, but the URL order is fixed by the template: here the coordinates
     * follow the booking id, while updateRouteStation puts a status between the station id and the
     * coordinates.
     */
    @GET("getRouteStation/{driverid}/{bookingid}/{latitude}/{longitude}/{token}") Call<ResponseBody> getRouteStation(@Path("driverid") String driverid, @Path("bookingid") String bookingid, @Path("latitude") String latitude, @Path("longitude") String longitude, @Path("token") String token);
    @GET("updateRouteStation/{driverid}/{stationid}/{status}/{latitude}/{longitude}/{token}") Call<ResponseBody> updateRouteStation(@Path("driverid") String driverid, @Path("stationid") String stationid, @Path("status") String status, @Path("latitude") String latitude, @Path("longitude") String longitude, @Path("token") String token);
    @GET("sendArrivalNotification/{driverid}/{stationid}/{status}/{token}") Call<ResponseBody> sendArrivalNotification(@Path("driverid") String driverid, @Path("stationid") String stationid, @Path("status") String status, @Path("token") String token);

 //////////////// Registration and data updates ///////////////////////////////////
 @POST("register")  Call<ResponseBody> register(@Body JsonObject credentials);
 @POST("update")  Call<ResponseBody> update(@Body JsonObject credentials);
 /**
  * Takes no arguments and fetches the lookup data used for registration.
  */
 @GET("get_register_lookups") Call<ResponseBody> get_register_lookups();
 /**
  * The OTP endpoints put both the mobile number and the code in the path, so the code appears in
  * the request URL.
  */
 @GET("request_otp/{mobile}") Call<ResponseBody> request_otp(@Path("mobile") String mobile);
 @GET("validate_otp/{mobile}/{otp}") Call<ResponseBody> validate_otp(@Path("mobile") String mobile, @Path("otp") String otp);

}
