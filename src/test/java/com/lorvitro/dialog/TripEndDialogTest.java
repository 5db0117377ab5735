/*
 * Ends meter A trips through the trip-end dialog and checks what each of its buttons leads to.
 * Each test first gets a home screen from home() and accepts a booking built by booking() for
 * customer 101 or 102. It then starts the trip and opens the dialog with end(). Afterwards it
 * compares the test server's wallets, debits, booking records and the row that endRow finds with
 * the expected fare arithmetic.
 */
package com.lorvitro.dialog;

import static com.lorvitro.rocab.Steps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.lorvitro.TestServer;
import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.TripAcceptedFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Meter A trips of 6.00 (5 start + 1 call, no distance), ended each way the dialog offers. */
@RunWith(RobolectricTestRunner.class)
public class TripEndDialogTest {
    /**
     * The single server that TestServer keeps for the whole run; tests read and set its customers
     * and bookings directly.
     */
    final StubServer server = TestServer.get();

    /**
     * Builds the booking text with a fixed pickup, drop-off and coordinates. Only the customer,
     * the payment code and org vary between tests, and the string values are wrapped in single
     * quotes.
     */
    static String booking(int customer, String payment, String org) {
        return "{customer:" + customer + ",from:'البيرة',to:'بيتونيا',fromLat:31.898,fromLng:35.199,toLat:31.895,toLng:35.17,src:'c',payment:'"
                + payment + "',org:'" + org + "'}";
    }

    /**
     * Taps End on the started-trip screen and returns the dialog that TripStartedFragment keeps in
     * a static field, so the caller can press its buttons.
     */
    static TripEndDialog end(HomeActivity home) {
        home.findViewById(R.id.Driver_End).performClick();
        return TripStartedFragment.dialog;
    }

    /**
     * Returns the row that Steps.row finds for these two markers, the second being the booking id
     * set between commas. Callers split the row on commas and read its fields by position.
     */
    static String endRow(int id) {
        return row("#5,,", "," + id + ",");
    }

    @Test
    public void cashHandedOverAboveFareAndDebitGetsItsChangeBack() {
        HomeActivity home = home("ahmad", "356938035643809");
        double wallet = server.customer(102).wallet;
        // A debit of 3 on top of the 6.00 fare is why the dialog shows a total of 9.0 and the
        // keypad opens prefilled with 9.0.
        server.customer(102).debit = 3;
        int id = accept(home, booking(102, "WLT", "0"));
        start(home, "البيرة");
        TripEndDialog dialog = end(home);
        assertEquals("9.0", ((android.widget.TextView) dialog.findViewById(R.id.tv_total_fare)).getText().toString());
        // Here the driver-pays button is hidden; auto_paid, which opens a keypad dialog, is the
        // way to end the trip.
        assertEquals(View.GONE, dialog.findViewById(R.id.auto_pay_by_driver).getVisibility());
        dialog.findViewById(R.id.auto_paid).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertEquals("9.0", ((EditText) keypad.findViewById(R.id.fare_auto)).getText().toString());
        // The fifteen button enters an amount handed over that is above the 9.0 total. After OK
        // the wallet must have grown by 11 and the debit must be back to 0.
        keypad.findViewById(R.id.fifteen_auto).performClick();
        keypad.findViewById(R.id.OK_Button_auto).performClick();
        TestServer.await(() -> screen(home) instanceof HomeFragment);
        assertEquals(wallet + 11, server.customer(102).wallet, 0.001);
        assertEquals(0, server.customer(102).debit, 0.001);
        assertEquals("0", endRow(id).split(",")[15]);
    }

    @Test
    public void okOnTheKeypadsPrefilledFareAndDebitSettlesTheDebit() {
        HomeActivity home = home("ahmad", "356938035643809");
        // Same debit of 3 as above, but OK is pressed on the unchanged prefilled total, which must
        // still clear the debit.
        server.customer(102).debit = 3;
        accept(home, booking(102, "WLT", "0"));
        start(home, "البيرة");
        end(home).findViewById(R.id.auto_paid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OK_Button_auto).performClick();
        TestServer.await(() -> screen(home) instanceof HomeFragment);
        assertEquals(0, server.customer(102).debit, 0.001);
    }

    @Test
    public void theDriverPaysFromTheCustomersWallet() {
        HomeActivity home = home("ahmad", "356938035643809");
        double wallet = server.customer(101).wallet;
        int id = accept(home, booking(101, "WLT", "0"));
        start(home, "البيرة");
        TripEndDialog dialog = end(home);
        // Customer 101, with no debit set, gets no auto_paid; the driver-pays button ends the
        // trip.
        assertEquals(View.GONE, dialog.findViewById(R.id.auto_paid).getVisibility());
        dialog.findViewById(R.id.auto_pay_by_driver).performClick();
        TestServer.await(() -> screen(home) instanceof HomeFragment);
        // Paying from the wallet takes exactly the 6.00 fare, and the booking is then recorded as
        // paid ("1").
        assertEquals(wallet - 6, server.customer(101).wallet, 0.001);
        assertEquals("1", server.booking(id).paid);
        assertEquals("6.00", endRow(id).split(",")[6]);
    }

    @Test
    public void anOrganisationTripEndsNotPaidAndTheQueuedBookingBecomesCurrent() {
        HomeActivity home = home("ahmad", "356938035643809");
        int id = accept(home, booking(101, "WLT", "12"));
        start(home, "البيرة");
        // A second booking is offered and accepted while the trip runs. It is queued in
        // HomeActivity.db, which the await confirms by waiting for a count of 1.
        int queued = offer(home, "{customer:102,from:'الطيرة',to:'البيرة',fromLat:31.915,fromLng:35.192,toLat:31.91,toLng:35.21,src:'w'}");
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> HomeActivity.db.getBookingCount() == 1);

        TripEndDialog dialog = end(home);
        assertEquals(View.GONE, dialog.findViewById(R.id.auto_paid).getVisibility());
        // A trip with org 12 offers no auto_paid. Ending it as not paid must make the queued
        // booking the current one (bookOID) and empty the queue, which brings up the accepted-trip
        // screen rather than the home screen.
        dialog.findViewById(R.id.auto_not_paid).performClick();
        TestServer.await(() -> screen(home) instanceof TripAcceptedFragment);
        String[] row = endRow(id).split(",");
        assertEquals("1", row[15]);
        assertEquals("3", row[16]);
        assertEquals("" + queued, AppContext.getTariffPreferences().getString("bookOID", ""));
        assertEquals(0, HomeActivity.db.getBookingCount());
    }

    @Test
    public void aMeterWithoutFaresClosesOnOk() {
        HomeActivity home = home("ahmad", "356938035643809");
        accept(home, booking(101, "CHS", "0"));
        start(home, "البيرة");
        // Meter type N is stored only after the trip has started, so only the dialog sees it; with
        // N the dialog's OK closes it at once.
        AppContext.getLoginPreferences().edit().putString("Metertype", "N").commit();   // as a sign-in on meter N stores it
        TripEndDialog dialog = end(home);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
