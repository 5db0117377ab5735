/*
 * Checks the daily report, daily trips and financials screens for one finished trip that the
 * server holds for today. Before each test, signInAfterATrip adds the booking, stamps it as ended
 * now and sends a cash payment with change, then waits for the payment reply before opening the
 * side menu so every report includes it. row, report and value find views by booking id or by
 * child position, laying lists out first. pickDate answers the date picker, and each test ends by
 * moving the report to yesterday and expecting it empty.
 */
package com.lorvitro.fragments;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;

/**
 * The reports of a signed-in driver (ahmad, 17), opened from the side menu, over a trip of today that the server
 * holds: a finished booking whose customer got 2 back in change (a money movement of that trip).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private HomeActivity home;
    private int trip;
    /**
     * An ISO yyyy-MM-dd string, the form the report date field is compared against.
     */
    private final String today = LocalDate.now().toString();

    @Before
    public void signInAfterATrip() {
        home = TestServer.signIn("ahmad", "356938035643809").get();
        StubServer server = TestServer.get();
        // A finished booking (status E) for customer 101 and driver 17 with a fare of 18.
        trip = server.addBooking("{\"customer\":101,\"driver\":17,\"status\":\"E\",\"from\":\"المنارة\",\"to\":\"الطيرة\","
                + "\"fare\":18,\"distance\":4.2,\"duration\":\"0:12:0\",\"waiting\":\"0:1:0\"}");
        // The end time is set to now so the trip falls on today's reports.
        server.booking(trip).ended = LocalDateTime.now();
        AtomicBoolean paid = new AtomicBoolean();
        // With 18 due and 20 handed over, the customer gets 2 back; the transaction lists later
        // show this as -2.0 with the description Change.
        AppContext.getRetrofitCommunicator().CashPaymentReturnChange("" + trip, "3", "17", "x", AppContext.getUserTokenId(), "101",
                "18", "20", "0", new Callback<ResponseBody>() {
                    @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { paid.set(true); }
                    @Override public void onFailure(Call<ResponseBody> call, Throwable t) { }
                });
        // Waits for the payment reply; onFailure never sets the flag.
        await(paid::get);
        home.findViewById(R.id.menu_toggle_icon).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the list whose booking id is the given one. */
    private View row(int list, String bookingId) {
        // A one-slot array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        await(() -> {
            RecyclerView rv = home.findViewById(list);
            if (rv == null) return false;
            rv.measure(0, 0);
            // The tall 4000-pixel area lets more rows be laid out, and so found.
            rv.layout(0, 0, 1000, 4000);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (text(rv.getChildAt(i), R.id.bookingid).equals(bookingId)) found[0] = rv.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    private static void pickDate(LocalDate day) {
        // The cast assumes that the most recent dialog is the date picker opened by the preceding
        // click.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so a LocalDate month of 3 is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The daily report's screen: a head (date, search) over a table of label and value rows. */
    private View report(int head, int row) {
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_framelayout)).getChildAt(0);
        // The daily report's root has its head as child 0 and its table as child 1. A negative row
        // picks head child number head; otherwise the result is the value cell (child 1) of table
        // row number row. Any change to the layout's nesting breaks these indexes.
        return row < 0 ? ((ViewGroup) root.getChildAt(0)).getChildAt(head) : ((ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(row)).getChildAt(1);
    }

    private String value(int row) {
        return ((TextView) report(0, row)).getText().toString();
    }

    @Test
    public void dailyReportForTodayThenForAPickedDay() {
        home.findViewById(R.id.get_driver_balance).performClick();
        String label = home.getString(R.string.driver_balance_text);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString().startsWith(label));
        // Cancelling the balance dialog leaves the daily report on screen, as the next wait shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Waits until the menu is gone and row 11 shows its value; the report loads
        // asynchronously.
        await(() -> home.findViewById(R.id.menu_toggle_icon) == null && "48.00".equals(value(11)));
        assertEquals(today, ((TextView) report(0, -1)).getText().toString());
        // Row 0 counts today's trips: the single booking added in setup.
        assertEquals("1", value(0));

        // Head child 0 is the date field and opens the picker; head child 1 is the search that
        // reloads the report.
        report(0, -1).performClick();
        pickDate(LocalDate.now().minusDays(1));
        await(() -> LocalDate.now().minusDays(1).toString().equals(((TextView) report(0, -1)).getText().toString()));
        report(1, -1).performClick();
        // Yesterday has no trips, so row 0 reads 0 and row 10 reads 0.00.
        await(() -> "0".equals(value(0)) && "0.00".equals(value(10)));
    }

    @Test
    public void dailyTripsListTheTripAndItsMoney() {
        home.findViewById(R.id.get_driver_dailytrips).performClick();
        View row = row(R.id.driver_dailytrips_summary, "" + trip);
        // The trips report opens on today's date.
        assertEquals(today, text(home.findViewById(R.id.home_framelayout), R.id.report_date));
        assertEquals("المنارة", text(row, R.id.from));
        assertEquals("18", text(row, R.id.amount));
        // The status text for a booking with status E.
        assertEquals("مكتمل", text(row, R.id.status));

        // Tapping a row's amount opens a dialog listing that trip's transactions.
        row.findViewById(R.id.amount).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.trip_transactions) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        RecyclerView rv = details.findViewById(R.id.trip_transactions);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // The cash change is that trip's only transaction.
        assertEquals(1, rv.getChildCount());
        assertEquals("Change", text(rv.getChildAt(0), R.id.description));
        assertEquals("-2.0", text(rv.getChildAt(0), R.id.amount));

        home.findViewById(R.id.report_date).performClick();
        pickDate(LocalDate.now().minusDays(1));
        // The adapter count is checked rather than laid-out children, so no layout is needed to
        // see an empty list.
        await(() -> ((RecyclerView) home.findViewById(R.id.driver_dailytrips_summary)).getAdapter().getItemCount() == 0);
    }

    @Test
    public void financialsSumAndListTheDaysMoney() {
        home.findViewById(R.id.get_driver_financials).performClick();
        // The detail row for the booking shows the change movement.
        View tx = row(R.id.driver_trans_details, "" + trip);
        assertEquals("Change", text(tx, R.id.description));
        assertEquals("-2.0", text(tx, R.id.amount));
        // The summary list is polled until some row is described as Change.
        await(() -> {
            RecyclerView rv = home.findViewById(R.id.driver_trans_summary);
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (text(rv.getChildAt(i), R.id.description).equals("Change")) return true;
            return false;
        });

        home.findViewById(R.id.report_date).performClick();
        pickDate(LocalDate.now().minusDays(1));
        // Both lists must be empty for yesterday.
        await(() -> ((RecyclerView) home.findViewById(R.id.driver_trans_details)).getAdapter().getItemCount() == 0
                && ((RecyclerView) home.findViewById(R.id.driver_trans_summary)).getAdapter().getItemCount() == 0);
    }
}
