/*
 * Shows the driver's trips for one day, today at first and afterwards any date picked.
 * onCreateView records today in thisyear, thismonth and thisday, hands itself to the layout
 * binding as the date-picker handler, and loads today's list through GetDetails. Picking a date
 * stores it in those fields, updates the date label and calls GetDetails again. GetDetails fetches
 * the day's trips with the driver id and token, parses the JSON reply into DailyTripsItem objects
 * and replaces the RecyclerView's adapter with a new DialyTripsAdapter on each load.
 */
package com.lorvitro.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lorvitro.adapter.DialyTripsAdapter;
import com.lorvitro.adapter.FinancialSummaryAdapter;
import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.models.DailyTripsItem;
import com.lorvitro.roccab.databinding.FragmentDailytripsReportBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyTripsFragment extends Fragment implements ShowDatePickerDialog{
    FragmentDailytripsReportBinding mBinding;
    private DatePickerDialog.OnDateSetListener mDateSetLienter;
    private RetrofitCommunicator communicator;
    /**
     * Last chosen date, month 0-based as in Calendar; used to open the picker on that date.
     */
    int thisyear,thismonth,thisday;
    DialyTripsAdapter tripsAdapter;
    Dialog waiting;
    DailyDriverReport dailyDriverReport;
    FinancialSummaryAdapter summaryAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar ca1= Calendar.getInstance();
        thisyear =ca1.get(Calendar.YEAR);
        thismonth = ca1.get(Calendar.MONTH);
        thisday = ca1.get(Calendar.DAY_OF_MONTH);

        communicator=new RetrofitCommunicator();
        mBinding = FragmentDailytripsReportBinding.inflate(inflater);
        // The binding receives this fragment as its ShowDatePickerDialog handler, which is how the
        // layout reaches ShowDatePickerDialog.
        mBinding.setShowDatePickerDialog(this);
        mDateSetLienter=new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence month+1; month 0 and day 5 become "-01-05".
                // Locale.ENGLISH keeps ASCII digits whatever the device locale.
                String date= year+"-"+String.format(Locale.ENGLISH,"%02d",(month+1))+"-"+String.format(Locale.ENGLISH,"%02d", dayOfMonth);
                thisyear=year;
                thismonth=month;
                thisday=dayOfMonth;
                mBinding.reportDate.setText(date);
                GetDetails(date);
            }
        };
        Calendar calendar= Calendar.getInstance();

        // Same yyyy-MM-dd format as the picker listener, so the first load and later loads send
        // matching date strings.
        String date= calendar.get(Calendar.YEAR)+"-"+String.format(Locale.ENGLISH,"%02d",(calendar.get(Calendar.MONTH)+1))+"-"+String.format(Locale.ENGLISH,"%02d", (calendar.get(Calendar.DAY_OF_MONTH)));
        mBinding.reportDate.setText(date);
        GetDetails(date);
        return mBinding.getRoot();
    }

    /**
     * Required by ShowDatePickerDialog; nothing happens here.
     */
    @Override
    public void GetDailyBookingRequest() {

    }

    @Override
    public void ShowDatePickerDialog() {
        // The picker opens on the last chosen date because the listener writes it back into
        // thisyear, thismonth and thisday.
        DatePickerDialog datePickerDialog=new DatePickerDialog(AppContext.getCurrentActivity(),android.R.style.Theme_Holo_Light_Dialog_MinWidth,mDateSetLienter,thisyear,thismonth,thisday);
        // A transparent window background drops the default frame around the Holo dialog.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
    }

    /**
     * Fetches and shows the trips for date (yyyy-MM-dd); the waiting dialog is stored in the field
     * so the callback can close it.
     */
    public void GetDetails(String date) {
        String driverId= AppContext.getDriverId();
        String userTokenId= AppContext.getUserTokenId();
        waiting=AppContext.getWaitingDialog();
        waiting.show();
        communicator.GetDriverDailyTrips(driverId, date, userTokenId,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response == null || response.body() == null || response == null || response.body().equals("")) {
                        waiting.dismiss();
                        return;
                    }
                    // respString keeps its quotes for JSON parsing below, while resultCheck drops
                    // them only to test for the bare "0" reply.
                    String respString = response.body().string();
                    respString = respString.replace("\\", "");
                    String resultCheck = respString.replace("\"", "");
                    // "0" means no trips: an empty adapter replaces whatever was shown before.
                    if (resultCheck.equals("0")) {
                        ArrayList<DailyTripsItem> tripsItems=new ArrayList<>();
                        tripsAdapter=new DialyTripsAdapter(tripsItems);
                        mBinding.driverDailytripsSummary.setAdapter(tripsAdapter);
                        mBinding.driverDailytripsSummary.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        waiting.dismiss();
                        return;
                    }
                    // After backslash removal the body is the JSON object wrapped in one pair of
                    // quotes; cutting the first and last character turns "{"Table":[]}" with its
                    // outer quotes into a parsable object.
                    respString = respString.substring(1, respString.length() - 1);
                    JSONObject jsonObject = new JSONObject(respString);
                    // getJSONArray throws when "Table" is missing; the catch below then only
                    // closes the waiting dialog.
                    JSONArray dataJsonArray = jsonObject.getJSONArray("Table");
                    // An empty Table, like "0", replaces any list shown for an earlier date with an
                    // empty one.
                    if (dataJsonArray == null || dataJsonArray.length()<=0) {
                        tripsAdapter=new DialyTripsAdapter(new ArrayList<>());
                        mBinding.driverDailytripsSummary.setAdapter(tripsAdapter);
                        waiting.dismiss();
                        return;
                    }
                    ArrayList<DailyTripsItem> tripsItems=new ArrayList<>();
                    // optString gives "" for a missing key, so absent fields show as empty; a
                    // non-object element makes optJSONObject return null and the exception drops
                    // the whole list.
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        DailyTripsItem dailyTripsItem = new DailyTripsItem();
                        dailyTripsItem.setAmount(dataJsonArray.optJSONObject(i).optString("Amount"));
                        dailyTripsItem.setBookingId(dataJsonArray.optJSONObject(i).optString("bookingid"));
                        dailyTripsItem.setDate(dataJsonArray.optJSONObject(i).optString("book_datetime"));
                        dailyTripsItem.setDiscount(dataJsonArray.optJSONObject(i).optString("discountvalue"));
                        dailyTripsItem.setDistance(dataJsonArray.optJSONObject(i).optString("distance"));
                        dailyTripsItem.setDuration(dataJsonArray.optJSONObject(i).optString("duration"));
                        dailyTripsItem.setFrom(dataJsonArray.optJSONObject(i).optString("fromplace"));
                        dailyTripsItem.setTo(dataJsonArray.optJSONObject(i).optString("toplace"));
                        dailyTripsItem.setOrderPayment(dataJsonArray.optJSONObject(i).optString("OrderPaymentMethod"));
                        dailyTripsItem.setPaymentMethod(dataJsonArray.optJSONObject(i).optString("paymentmethod"));
                        dailyTripsItem.setStatus(dataJsonArray.optJSONObject(i).optString("bookingstatus"));
                        dailyTripsItem.setWaitingTime(dataJsonArray.optJSONObject(i).optString("waitingtime"));
                        tripsItems.add(dailyTripsItem);
                    }
                    // A new adapter per load fully replaces the previous day's list rather than
                    // appending to it.
                    tripsAdapter=new DialyTripsAdapter(tripsItems);
                    mBinding.driverDailytripsSummary.setAdapter(tripsAdapter);
                    mBinding.driverDailytripsSummary.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                    waiting.dismiss();
                }catch (Exception ex){
                    // On parse errors the trace is logged and the list from the last successful
                    // load stays on screen.
                    ex.printStackTrace();
                    waiting.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the waiting dialog without a message and leaves the
                // current list unchanged.
                waiting.dismiss();
            }
        });
    }




}
