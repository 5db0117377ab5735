/*
 * Shows a daily performance report for a chosen date through data binding. onCreateView creates
 * the communicator and binding, registers this fragment as the binding's date handler, seeds a
 * DailyDriverReport with today's date and blank fields, and fetches the report. Picking a date
 * only updates reportDate and rebinds. GetDailyBookingRequest fetches again for the stored date.
 * getDailyReport parses a tilde-separated reply into twelve fields and rebinds the same model on
 * every path, so the screen always shows at least the date.
 */
package com.lorvitro.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.roccab.databinding.FragmentBookingReportBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingReportFragment extends Fragment implements ShowDatePickerDialog {
     FragmentBookingReportBinding mBinding;
     private DatePickerDialog.OnDateSetListener mDateSetLienter;
    private RetrofitCommunicator communicator;
DailyDriverReport dailyDriverReport;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        communicator = new RetrofitCommunicator();
        mBinding = FragmentBookingReportBinding.inflate(inflater);
        mBinding.setShowDatePickerDialog(this);

        // Defined before dailyDriverReport is created, which is safe because no date can be picked
        // until the view exists, and by then the model is set.
        mDateSetLienter = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based, hence the +1. Locale.ENGLISH keeps the digits
                // ASCII, so month 2 and day 5 give <year>-03-05.
                String date = year + "-" +  String.format(Locale.ENGLISH, "%02d", (monthOfYear + 1)) + "-" +  String.format(Locale.ENGLISH, "%02d", dayOfMonth);

                        // Only the date changes here; the report is not fetched again until
                        // GetDailyBookingRequest runs.
                        dailyDriverReport.setReportDate(date);
                mBinding.setDailyDriverReport(dailyDriverReport);

            }
        };

        dailyDriverReport =new DailyDriverReport();
        Calendar c = Calendar.getInstance();

        // The same zero-padded year-month-day format as the picker, built from today's Calendar
        // values.
        String date = c.get(Calendar.YEAR) + "-" +   String.format(Locale.ENGLISH, "%02d", (c.get(Calendar.MONTH) + 1)) + "-" +  String.format(Locale.ENGLISH, "%02d", c.get(Calendar.DAY_OF_MONTH));
        dailyDriverReport.setReportDate(date);
        // Fields start as empty strings so the bound views show blanks until a reply arrives; the
        // daily and total balances are not seeded here.
        dailyDriverReport.setTotalRating("");
        dailyDriverReport.setDailyRating("");
        dailyDriverReport.setCompletedTrips("");
        dailyDriverReport.setCanceledByCustomer("");
        dailyDriverReport.setCanceledByDriver("");
        dailyDriverReport.setTripsAssignedNotAccepted("");
        dailyDriverReport.setRejectedBookingsCount("");
        dailyDriverReport.setDailyRatingCount("");
        dailyDriverReport.setTotalRatingCount("");
        dailyDriverReport.setAcceptancePercent("");

        // The request is asynchronous, so the root view is returned and shown before any reply
        // fills the model.
        getDailyReport();

        return mBinding.getRoot();

    }

    @Override
    public void ShowDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Opens on today's date, not on the currently selected report date, in the Holo light
        // dialog style with a transparent window background.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(AppContext.getCurrentActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                mDateSetLienter, year, month, day);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();

    }

    private void getDailyReport()
    {

        String imeiNumber=AppContext.getDriverImeiNumber();
        String companyId=AppContext.getCompanyId();
        String driverId=AppContext.getDriverId();
        String token= AppContext.getUserTokenId();
        // The request uses whatever reportDate the model holds at call time.
        communicator.GetDriverDailyProgress(imeiNumber , dailyDriverReport.getReportDate(), companyId, driverId, "x",token, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("resp",response.message());
                // Parsing happens only when the HTTP reason phrase is "OK", in any case; any other
                // reply just rebinds the current model.
                if(response.message().equalsIgnoreCase("ok"))
                {
                    try {
                        // Strips quotes so that a JSON string body is read as raw text.
                        String resp=response.body().string().replace("\"","");
                        if(!resp.equalsIgnoreCase("")) {

                            // The reply must hold at least twelve tilde-separated values in this
                            // fixed order, so "5~80~..." gives 5 completed trips and an acceptance
                            // of 80. split drops trailing empty values, and a short array throws
                            // at the first missing index; the catch below then rebinds with the
                            // fields set so far.
                            String report[] = resp.split("~");
                            dailyDriverReport.setCompletedTrips(report[0]);
                            dailyDriverReport.setAcceptancePercent(report[1]);
                            dailyDriverReport.setRejectedBookingsCount(report[2]);
                            dailyDriverReport.setTripsAssignedNotAccepted(report[3]);
                            dailyDriverReport.setCanceledByDriver(report[4]);
                            dailyDriverReport.setCanceledByCustomer(report[5]);
                            dailyDriverReport.setDailyRating(report[6]);
                            dailyDriverReport.setDailyRatingCount(report[7]);
                            dailyDriverReport.setTotalRating(report[8]);
                            dailyDriverReport.setTotalRatingCount(report[9]);
                            dailyDriverReport.setDailyBalance(report[10]);
                            dailyDriverReport.setTotalBalance(report[11]);
                        }

                        mBinding.setDailyDriverReport(dailyDriverReport);

                    }
                    catch (Exception e )
                    {

                        // Rebinds whatever fields were set before the failure, keeping the screen
                        // consistent with the model.
                        mBinding.setDailyDriverReport(dailyDriverReport);


                    }


                }
                else
                {

                        mBinding.setDailyDriverReport(dailyDriverReport);



                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // String.valueOf turns a null message into "null", so the log call still gets a
                // message.
                Log.d("resp",String.valueOf(throwable.getMessage()));
                mBinding.setDailyDriverReport(dailyDriverReport);
            }
        });

    }

    @Override
    public void GetDailyBookingRequest() {
        getDailyReport();
    }
}
