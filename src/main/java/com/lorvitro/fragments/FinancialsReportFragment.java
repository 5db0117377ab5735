/*
 * Shows one day of a driver's money movements as two lists: totals per payment type and the single
 * transactions behind them. On view creation it shows today's date and starts both loads at once.
 * A date picked in the dialog is stored, shown and used to reload both lists. Both loads parse the
 * reply the same way: backslashes are stripped, a bare "0" means no data, the wrapping quotes are
 * cut off and the rows are read from the "Table" array. Each result replaces the adapter of its
 * own list, so the two replies may arrive in any order.
 */
package com.lorvitro.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.lorvitro.adapter.FinancialDetailsAdapter;
import com.lorvitro.adapter.FinancialSummaryAdapter;
import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.models.FinancialDetailItem;
import com.lorvitro.models.FinancialSummaryItem;
import com.lorvitro.roccab.databinding.FragmentFinancialsReportBinding;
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

/**
 * Implements ShowDatePickerDialog so it can hand itself to the binding, which then reaches
 * ShowDatePickerDialog through it.
 */
public class FinancialsReportFragment extends Fragment implements ShowDatePickerDialog {

    FragmentFinancialsReportBinding mBinding;

    DailyDriverReport dailyDriverReport;
    FinancialSummaryAdapter summaryAdapter;
    FinancialDetailsAdapter detailsAdapter;
    /**
     * Together with thismonth and thisday, this holds the date the picker opens on. thismonth is
     * zero-based as in Calendar, so 0 is January.
     */
    int thisyear;
    int thismonth;
    int thisday;
    /**
     * Built in onCreateView; ShowDatePickerDialog passes it to every dialog it creates, so it must
     * exist before the picker is first shown.
     */
    private DatePickerDialog.OnDateSetListener mDateSetLienter;

    private RetrofitCommunicator communicator;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The picker starts on today until the driver picks another day.
        Calendar c = Calendar.getInstance();
        thisyear = c.get(Calendar.YEAR);
        thismonth = c.get(Calendar.MONTH);
        thisday = c.get(Calendar.DAY_OF_MONTH);
        communicator = new RetrofitCommunicator();

        mBinding = FragmentFinancialsReportBinding.inflate(inflater);
        // Hands this fragment to the binding as its ShowDatePickerDialog variable.
        mBinding.setShowDatePickerDialog(this);

        mDateSetLienter = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String reportDate="";


                // The month comes zero-based, so 1 is added. Locale.ENGLISH keeps the digits ASCII
                // on any device locale. Example: month 8 and day 7 give "…-09-07".
                reportDate = year + "-" + String.format(Locale.ENGLISH, "%02d", month+1) + "-" + String.format(Locale.ENGLISH, "%02d", day);

                // Storing the picked date makes the next dialog open on it rather than on today.
                thisyear = year;
                thismonth = month;
                thisday = day;
                mBinding.reportDate.setText(reportDate);
                // Both loads run independently; each callback touches only its own list.
                GetSummary(reportDate);
                GetDetails(reportDate);

            }
        };


        Calendar cc = Calendar.getInstance();
        // Builds today's date in the same yyyy-MM-dd form that onDateSet uses, so both paths send
        // the server the same format.
        String formattedate = cc.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", cc.get(Calendar.MONTH)+1) + "-" + String.format(Locale.ENGLISH, "%02d", cc.get(Calendar.DAY_OF_MONTH));

        mBinding.reportDate.setText(formattedate);

        GetSummary(formattedate);
        GetDetails(formattedate);





        return mBinding.getRoot();
    }

    @Override
    public void ShowDatePickerDialog() {
        // The dialog needs an activity context, taken from AppContext, and opens on the stored
        // year, zero-based month and day.
        DatePickerDialog datePickerDialog = new DatePickerDialog(AppContext.getCurrentActivity(),
                android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                mDateSetLienter, thisyear, thismonth, thisday);
        // A transparent window background leaves only the Holo dialog content visible.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        datePickerDialog.show();
    }

    /**
     * Required by ShowDatePickerDialog; this screen does nothing here.
     */
    @Override
    public void GetDailyBookingRequest() {

    }

    /**
     * Loads the per-payment-type totals for the given day. A "0" reply, an empty Table or a
     * network failure empties the list (a failure also says so); a parse error leaves it unchanged.
     */
    public void GetSummary(String reportDate) {

        // Driver id and token are read at call time, so each request uses the current login.
        String driverid = AppContext.getDriverId();
        String token= AppContext.getUserTokenId();
        communicator.GetDriverFinancialSummary(driverid, reportDate, token, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response != null && response.body() != null && !response.body().equals("")) {
                        String responseString = response.body().string();
                        // Removing every backslash turns an escaped JSON text such as
                        // {\"Table\":[...]}, wrapped in quotes, into plain JSON. Any backslash
                        // inside a value is dropped too.
                        responseString = responseString.replace("\\", "");

                        // Quotes are ignored only for this test, so both 0 and "0" count as a day
                        // with no data.
                        if (!responseString.replace("\"", "").equals("0")) {
                            // Cuts the first and last character, the quotes around the JSON. A
                            // reply without them loses real characters, and the parse then throws
                            // into the catch.
                            responseString = responseString.substring(1, responseString.length() - 1);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // getJSONArray throws when "Table" is missing or is not an array; that
                            // ends in the catch with the list left as it was.
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");

                            if(jsonArray!=null&&jsonArray.length()>0)
                            {
                                ArrayList<FinancialSummaryItem> actualrecord = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optString gives "" for a missing PaymentType, and optDouble
                                    // gives NaN for a missing or non-numeric Amount. A row that is
                                    // not an object makes optJSONObject return null and throws
                                    // into the catch.
                                    FinancialSummaryItem bk = new FinancialSummaryItem(jsonArray.optJSONObject(i).optString("PaymentType"), jsonArray.optJSONObject(i).optDouble("Amount"));
                                    actualrecord.add(bk);
                                }

                                // A new adapter is built on each load instead of updating the old
                                // one; the layout manager is set along with it.
                                summaryAdapter = new FinancialSummaryAdapter(actualrecord);
                                mBinding.driverTransSummary.setAdapter(summaryAdapter);
                                mBinding.driverTransSummary.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                            } else {
                                summaryAdapter = new FinancialSummaryAdapter(new ArrayList<>());
                                mBinding.driverTransSummary.setAdapter(summaryAdapter);
                            }

                        } else {
                            // A day without money movements shows no totals.
                            summaryAdapter = new FinancialSummaryAdapter(new ArrayList<>());
                            mBinding.driverTransSummary.setAdapter(summaryAdapter);
                        }



                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The date shown is the new one, so the last day's totals go and the driver is told.
                summaryAdapter = new FinancialSummaryAdapter(new ArrayList<>());
                mBinding.driverTransSummary.setAdapter(summaryAdapter);
                Toast.makeText(mBinding.getRoot().getContext(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the single transactions of the given day into the details list, parsing the reply the
     * same way as GetSummary. Each row also carries TransTime, BookingId and Notes. Unlike
     * GetSummary, a parse error is printed, and a network failure empties the list without a
     * message.
     */
    public void GetDetails(String reportDate) {

        String driverid = AppContext.getDriverId();
        String token= AppContext.getUserTokenId();
        communicator.GetDriverFinancialTransactions(driverid, reportDate, token, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response != null && response.body() != null && !response.body().equals("")) {
                        String responseString = response.body().string();
                        responseString = responseString.replace("\\", "");

                        if (!responseString.replace("\"", "").equals("0")) {
                            responseString = responseString.substring(1, responseString.length() - 1);
                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");


                            if(jsonArray!=null&&jsonArray.length()>0)
                            {
                                ArrayList<FinancialDetailItem> actualrecord = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Missing text fields become "" and a missing Amount becomes
                                    // NaN, as in the summary rows.
                                    FinancialDetailItem bk = new FinancialDetailItem(jsonArray.optJSONObject(i).optString("PaymentType"),
                                            jsonArray.optJSONObject(i).optDouble("Amount"),
                                            jsonArray.optJSONObject(i).optString("TransTime"),
                                            jsonArray.optJSONObject(i).optString("BookingId"),
                                            jsonArray.optJSONObject(i).optString("Notes"));

                                    actualrecord.add(bk);
                                }

                                detailsAdapter = new FinancialDetailsAdapter(actualrecord);
                                mBinding.driverTransDetails.setAdapter(detailsAdapter);
                                mBinding.driverTransDetails.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                            } else {
                                detailsAdapter = new FinancialDetailsAdapter(new ArrayList<>());
                                mBinding.driverTransDetails.setAdapter(detailsAdapter);
                            }

                        } else {
                            // A "0" reply here sets an empty list, so a day without transactions
                            // does not keep showing the previous day's rows.
                            ArrayList<FinancialDetailItem> actualrecord = new ArrayList<>();
                            detailsAdapter = new FinancialDetailsAdapter(actualrecord);
                            mBinding.driverTransDetails.setAdapter(detailsAdapter);
                            // The layout manager is set even for the empty list, so the list can
                            // render before any data load has succeeded.
                            mBinding.driverTransDetails.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                        }



                    }
                } catch (Exception e) {
                    // A parse error leaves the previous day's rows on screen and only logs the
                    // trace.
                    e.printStackTrace();
                }
            }

            // On a network failure the last day's rows go too; the summary's failure says so.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                detailsAdapter = new FinancialDetailsAdapter(new ArrayList<>());
                mBinding.driverTransDetails.setAdapter(detailsAdapter);
            }
        });

    }
}
