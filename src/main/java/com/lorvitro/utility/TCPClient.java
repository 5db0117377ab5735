/*
 * Sends driver data to the server one request at a time and deletes it from the local database
 * once the server acknowledges it. writeData wraps a BulkData string with company, IMEI and driver
 * ids into JSON and sets a shared static flag while the request is in flight. It ignores further
 * calls until the callback clears that flag. SendAnnouncementDataWithData builds a "#6"
 * trip-status message from values stored in tariff preferences, resets two of them, and hands the
 * message to writeData.
 */
package com.lorvitro.utility;

import com.lorvitro.models.BulkData;
import com.lorvitro.models.Msg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Socket;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TCPClient {

    /**
     * Created when the class loads, and its constructor fills the static db. Because class
     * initialization runs this line first, db is already set when the static writeData is called.
     */
    private static TCPClient singlitonTCPObj = new TCPClient();
    static DataBaseHelper db ;

    /////////////////////////////Singlton pattern ///////////////////////////////////
    public TCPClient()
    {
        db = new DataBaseHelper(AppContext.getContext());
    }
    //Returns the single TCPClient instance
    public static TCPClient getInstance()
    {
        return singlitonTCPObj;
    }
    //////////////////////////////////////////////////////////////////////////////////
    public static Socket clientSocket = null;
    /**
     * Gate shared by all callers. It is true from just before the request is sent until onResponse
     * or onFailure runs.
     */
    public static boolean booleanWaitingRespose = false ;
    public static boolean isSendingLocation = false;

    public static void writeData(final BulkData bulkDataObject) {
        // While a request is pending, the call returns without sending this BulkData.
        if (!booleanWaitingRespose) {

            //region send the bulk data to the server as json
            Msg msgBody = new Msg();
            msgBody.msg = bulkDataObject.getBulkData();
            // parseInt runs before the flag is set, so a non-numeric company or driver id throws
            // out of writeData with the gate still open.
            msgBody.compid =  Integer.parseInt(AppContext.getCompanyId());
            msgBody.imei = AppContext.getDriverImeiNumber();
            msgBody.did = Integer.parseInt(AppContext.getDriverId());
            String json = new Gson().toJson(msgBody);
            JsonObject body;
            // Wraps the serialized Msg under an outer "msg" key, giving a body shaped like
            // {"msg":{msg, compid, imei, did}}.
            json ="{\"msg\":" + json + "}";
            body = (JsonObject) new JsonParser().parse(json);
            booleanWaitingRespose = true;

            AppContext.getRetrofitCommunicator().update(body, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try{
                        // body() is null for non-2xx responses. The resulting exception is caught,
                        // which still clears the gate and leaves the row in the database.
                        String data = response.body().string();
                        JSONObject driversObject = new JSONObject(data);
                        String inString = driversObject.getString("updateResult");
                        // Only an updateResult starting with "0" or "#11" deletes the row; any
                        // other reply leaves it stored.
                        if (inString.startsWith("0")) {
                            db.removeDataFromTaxiDataTable(bulkDataObject);
                        } else if (inString.startsWith("#11")) { // removed whichever driver the reply names
                            String[] arr = inString.split(",");
                            db.removeDataFromTaxiDataTable(bulkDataObject);
                        }
                        booleanWaitingRespose = false;
                    }catch (Exception e){
                        e.printStackTrace();
                        booleanWaitingRespose = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Reports the failed request to the location observer before reopening the
                    // gate.
                    LocationObserver.getInstance().setStringChanged("NO_INTERNET");
                    booleanWaitingRespose = false;
                }
            });
            //endregion
        }
    }

    public void SendAnnouncementDataWithData(String status, String bookingID) {
        BulkData bulkData = new BulkData();
        String STcounters = AppContext.getTariffPreferences().getString("tripAcceptedDurationCounter", "0.0");
        // This parse sits outside the try, so an unparsable stored counter throws before any
        // message is built.
        Double dblcounter = Double.parseDouble(STcounters);
        String Time = AppContext.getTimeFromSeconds(dblcounter);
        String tripAcceptedDistance = AppContext.getTariffPreferences().getString("tripAcceptedDistance", "0.0");
        String routingRemainingDistance = AppContext.getTariffPreferences().getString("RoutingRemainingDistance", "0.0");
        String distanceBeforePickup = AppContext.getTariffPreferences().getString("DistanceBeforePickup", "0.0");

        try{
            // The two distances are divided by 1000 before trimming, so "1534" becomes 1.534.
            // tripAcceptedDistance is sent unscaled. If either parse fails, both fall back to
            // "0.0".
            Double routerRemaining = Double.parseDouble(routingRemainingDistance) / 1000;
            Double distanceBefor = Double.parseDouble(distanceBeforePickup) / 1000;
            routingRemainingDistance=AppContext.trimDoubleToTwoDigits(routerRemaining+"");
            distanceBeforePickup  = AppContext.trimDoubleToTwoDigits(distanceBefor+"");
        }catch (Exception ex) {
            routingRemainingDistance = "0.0";
            distanceBeforePickup = "0.0";
        }
        // Both values are reset even if writeData then skips the message because a request is
        // pending.
        AppContext.getTariffPreferences().edit().putString("RoutingRemainingDistance", "0.0").commit();
        AppContext.getTariffPreferences().edit().putString("DistanceBeforePickup", "0.0").commit();
        AppContext.estimatedDistanceValue = false ;

        // Builds "#6," followed by the booking id, status, accepted distance, formatted time,
        // remaining distance and pickup distance, comma-separated and ending in "@".
        bulkData.setBulkData( "#6," + bookingID + "," + status + "," + tripAcceptedDistance + "," + Time  + "," + routingRemainingDistance + "," + distanceBeforePickup + "@");
        writeData(bulkData);
    }

}
