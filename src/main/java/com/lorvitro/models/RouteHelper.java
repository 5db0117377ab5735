/*
 * Keeps the driver's current route station and exchanges it with a backend through
 * RetrofitCommunicator. getRoute asks for the next station from the last station id and location,
 * parses the JSON reply into a new RouteStation, and reports "ready", "empty" or "error" under the
 * "result" key of a Message sent to the caller's Handler. setCurrentStationStatus and
 * sendArrivalMessage both read currentStation's id, so a station must first be set by getRoute or
 * setCurrentStation. The Handler is the only channel back to the caller; none of the methods
 * returns a value.
 */
package com.lorvitro.models;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class RouteHelper {
    /**
     * State shared by all methods: replaced by a successful parse in getRoute, and read for its id
     * when a status or arrival is sent.
     */
    private RouteStation currentStation;


    private RetrofitCommunicator communicator;

    public RouteHelper() {
        communicator = new RetrofitCommunicator();
    }

    public RouteStation getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(RouteStation currentStation) {
        this.currentStation = currentStation;
    }

    /**
     * Sends the new status with the driver id, the current station id and the coordinates of
     * LocationHelper.lastKnownLocation. Both currentStation and lastKnownLocation must be
     * non-null, because they are dereferenced while the request arguments are built.
     */
    public void setCurrentStationStatus(String status, final Handler handler) {
        communicator.updateRouteStation(AppContext.getDriverId(), currentStation.getId(), status, LocationHelper.lastKnownLocation.getLatitude(), LocationHelper.lastKnownLocation.getLongitude(), "token", new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // The Message carries no data, and onFailure sends the same empty Message, so the
                // handler learns only that the call ended, not whether it succeeded.
                Message message = new Message();
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                Message message = new Message();
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Requests the station that follows lastId. Each outcome handled here sends one Message whose
     * "result" is "ready", "empty" or "error".
     */
    public void getRoute(String lastId, Location lastKnownLocation, final Handler h) {
        try {
            // A null location is sent as "0" for both coordinates. Otherwise each double becomes
            // text by string concatenation, so a latitude of 31.9 is sent as "31.9".
            communicator.getRouteStation(AppContext.getDriverId(), lastId, lastKnownLocation == null ? "0" : lastKnownLocation.getLatitude() + "", lastKnownLocation == null ? "0" : lastKnownLocation.getLongitude() + "", "token", new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    // A response with no body means there is no station to parse. It is reported
                    // as "empty", and currentStation is left as it was.
                    if (response.body() == null) {
                        b.putString("result", "empty");
                        msg.setData(b);
                        h.sendMessage(msg);
                    } else {
                        // Kept so that the catch block can restore the old station if parsing
                        // fails partway through.
                        RouteStation previousStation = currentStation;
                        try {
                            String resultStr = response.body().string();
                            JSONObject jsonResponse = new JSONObject(resultStr);

                            // currentStation is replaced before parsing ends. If any key is
                            // missing, getString throws, the previous station is put back and
                            // "error" is reported.
                            currentStation = new RouteStation();
                            currentStation.setName(jsonResponse.getString("name"));
                            currentStation.setPickupAddress(jsonResponse.getString("pickup_address"));
                            currentStation.setDropAddress(jsonResponse.getString("drop_address"));
                            currentStation.setMobile(jsonResponse.getString("mobile"));
                            currentStation.setPickup_lat(jsonResponse.getString("pickup_lat"));
                            currentStation.setPickup_long(jsonResponse.getString("pickup_long"));
                            currentStation.setDrop_lat(jsonResponse.getString("drop_lat"));
                            currentStation.setDrop_long(jsonResponse.getString("drop_long"));
                            currentStation.setId(jsonResponse.getString("oid"));
                            currentStation.setBookingId(jsonResponse.getString("bookingid"));
                            currentStation.setStatus(jsonResponse.getString("status"));
                            currentStation.setType(jsonResponse.getString("type"));
                            // The text "null" is treated like a missing type. The new station
                            // still stays in currentStation while "empty" is reported.
                            if(currentStation.getType()!=null && !currentStation.getType().equals("null")) {
                                b.putString("result", "ready");
                            }else{
                                b.putString("result", "empty");
                            }
                            msg.setData(b);
                            h.sendMessage(msg);
                        } catch (Exception e) {
                            currentStation = previousStation;
                            b.putString("result", "error");
                            msg.setData(b);
                            h.sendMessage(msg);
                            e.printStackTrace();
                        }


                    }


                }

                // A transport failure reports "error" and leaves currentStation untouched.
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("result", "error");
                    msg.setData(b);
                    h.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is being made, so the caller still gets
            // an "error" Message.
            e.printStackTrace();
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("result", "error");
            msg.setData(b);
            h.sendMessage(msg);
        }
    }


    /**
     * Sends an arrival notification for the current station with the user's token id. Any response
     * counts as "success", including an HTTP error status, because Retrofit passes those to
     * onResponse; only onFailure yields "error".
     */
    public void sendArrivalMessage(final Handler handler) {

        communicator.sendArrivalNotification(AppContext.getDriverId(), currentStation.getId(), "a", AppContext.getUserTokenId(), new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("result", "success");
                msg.setData(b);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("result", "error");
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });
    }

}
