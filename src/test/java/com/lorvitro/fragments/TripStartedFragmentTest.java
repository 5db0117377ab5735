/*
 * Robolectric tests of the trip-in-progress screen. Choosing the region starts the trip and
 * location fixes run the fare meter up to a paid end. The tests also cover changing the
 * destination so that it outlives the activity, a manual meter whose fare is typed on a keypad,
 * and route stations that switch the not-available option. A deduction that fails on the network
 * is reported and can be tried again. The tests feed fixes through Steps.fix, drive clicks and
 * region taps, and read the comma-separated rows the app sent with Steps.row, splitting them to
 * check single fields.
 */
package com.lorvitro.fragments;

import static com.lorvitro.rocab.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.dialog.RouteStationsDialog;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TripStartedFragmentTest {
    /**
     * TRIP keeps pickup and drop on the same longitude, with the drop 0.014° of latitude north,
     * which matches the northward fixes in drive().
     */
    static final String TRIP = "{customer:101,from:'دوار المنارة',to:'الماصيون',fromLat:31.898,fromLng:35.199,toLat:31.912,toLng:35.199,src:'c'}";
    final StubServer server = TestServer.get();

    /**
     * This reads a TextView's current text by id, which keeps the assertions short.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Drives north from the pickup at about 29 km/h, 1.44 km in all, then waits. */
    static void drive() {
        // The six fixes step north at speed 8; from the first fix at 31.899 to the last at 31.912
        // is 0.013° of latitude, about 1.44 km at roughly 111 km per degree.
        for (double lat : new double[]{31.899, 31.901, 31.903, 31.905, 31.908, 31.912}) fix(lat, 35.199, 8);
        for (int i = 0; i < 3; i++) fix(31.912, 35.199, 0);
    }

    @Test
    public void theRegionChoiceStartsTheTripAndFixesRunTheMeterUpToThePaidEnd() {
        HomeActivity home = home("ahmad", "356938035643809");
        int id = accept(home, TRIP);
        start(home, "البيرة");
        // Once the region is chosen, a #4 row naming driver 17 and this booking id must have
        // reached the server.
        row("#4,,", ",17," + id + ",7,");
        assertEquals("البيرة", text(home, R.id.trip_destination));
        // Working the formula below with 1.44 km: (1.44 − 1) / 0.1 = 4.4 steps, 4.4 × 0.3 = 1.32,
        // and 5 + 1 + 1.32 = 7.32.
        drive();
        // 5 start + 1 call + (1.44 - 1 free km) / 0.1 km * 0.3
        assertEquals("7.32 ₪", text(home, R.id.trip_total_price));
        assertEquals("1.44 كم", text(home, R.id.tv_distance_meter));

        home.findViewById(R.id.Driver_End).performClick();
        // TripStartedFragment.dialog is a static field through which the end-of-trip dialog is
        // reached; its fare field is expected to read 7.0.
        assertEquals("7.0", ((TextView) TripStartedFragment.dialog.findViewById(R.id.tv_total_fare)).getText().toString());
        TripStartedFragment.dialog.findViewById(R.id.auto_paid).performClick();
        // Idling the main looper lets the paid end finish and swap the screen back to
        // HomeFragment.
        idle();
        assertTrue(screen(home) instanceof HomeFragment);
        // In the #5 end row for this booking, field 6 holds the fare as 7.00 and field 15 is 0.
        String end = row("#5,,", "," + id + ",");
        assertEquals("7.00", end.split(",")[6]);
        assertEquals("0", end.split(",")[15]);
        // The server marks the booking E only once it has handled the end, so the status is
        // awaited.
        TestServer.await(() -> server.booking(id).status.equals("E"));
    }

    @Test
    public void theDriverChangesTheDestination() {
        HomeActivity home = home("ahmad", "356938035643809");
        int id = accept(home, TRIP);
        start(home, "البيرة");
        home.findViewById(R.id.change_trip_destination).performClick();
        idle();
        // The change button opens a region list on the current screen, and tapping a region's name
        // picks it.
        tap(screen(home).getView(), "بيتونيا");
        assertEquals("بيتونيا", text(home, R.id.trip_destination));
        // The #10 row carries the booking id and the new destination id 9, which the server stores
        // on the booking.
        row("#10," + id + ",9");
        TestServer.await(() -> server.booking(id).destination == 9);
        // A freshly built HomeActivity still shows the new destination, so the change is kept
        // beyond the first activity.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("بيتونيا", text(again, R.id.trip_destination));
    }

    @Test
    public void aManualMeterTakesTheFareOnTheKeypad() {
        HomeActivity home = home("ahmad", "356938035643809");
        // The booking has meter:'M', so the trip screen hides the running price and ending the
        // trip opens a keypad instead.
        int id = accept(home, "{customer:102,from:'البيرة',to:'بيتونيا',fromLat:31.898,fromLng:35.199,toLat:31.895,toLng:35.17,src:'w',meter:'M'}");
        start(home, "بيتونيا");
        assertEquals(View.GONE, home.findViewById(R.id.trip_total_price).getVisibility());
        home.findViewById(R.id.Driver_End).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.keypad).getVisibility());
        // The keys are clicked in the order one, two, dot, and the amount field is expected to
        // read 12.5.
        for (int key : new int[]{R.id.one, R.id.two, R.id.dot_button}) home.findViewById(key).performClick();
        assertEquals("12.5", ((EditText) home.findViewById(R.id.Rupees)).getText().toString());
        home.findViewById(R.id.OK_Button_Paid).performClick();
        // Field 6 of the #5 end row carries the fare as it stands in the amount field.
        String end = row("#5,,", "," + id + ",");
        assertEquals("12.5", end.split(",")[6]);
        // After the payment, the Metertype login preference reads A.
        assertEquals("A", AppContext.getLoginPreferences().getString("Metertype", ""));
        // The confirmation dialog repeats the fare with the shekel sign, and its OK button returns
        // the driver to HomeFragment.
        assertEquals("12.5 ₪", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_manually_fare)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void notAvailableIsOfferedAgainAtAPickupAfterADrop() {
        HomeActivity home = home("ahmad", "356938035643809");
        accept(home, "{customer:102,from:'دوار المنارة',to:'جامعة بيرزيت',fromLat:31.898,fromLng:35.199,toLat:31.9234,toLng:35.219,src:'o',route:1}");
        home.findViewById(R.id.route_details).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RouteStationsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_accept).performClick();
        idle();
        tap(screen(home).getView(), "رام الله");
        // The wait covers both the fragment switch and the first station's name being shown.
        TestServer.await(() -> screen(home) instanceof TripStartedFragment && "سلمى".equals(text(home, R.id.routePointName)));
        // The view is fetched once before the clicks, so the same view's visibility is compared
        // across the two stations.
        View notAvailable = home.findViewById(R.id.routePointNotAvailable);
        home.findViewById(R.id.routePointPickup).performClick();
        TestServer.await(() -> "تم التوصيل".equals(text(home, R.id.routePointPickup)));
        // After a drop at the first station, the not-available option is hidden.
        assertEquals(View.GONE, notAvailable.getVisibility());
        home.findViewById(R.id.routePointPickup).performClick();
        TestServer.await(() -> "رامي".equals(text(home, R.id.routePointName)));
        // Once the next station, a pickup, is shown, the not-available option is visible again.
        assertEquals(View.VISIBLE, notAvailable.getVisibility());
    }

    /** Points the app's server client at serverIP (a closed port: no network). */
    static void network(String serverIP) {
        ConstValues.serverIP = serverIP;
        // Along with the address, AppContext's static communicator is cleared, so the app's server
        // client is set up again for the new address.
        ReflectionHelpers.setStaticField(AppContext.class, "communicator", null);
    }

    @Test
    public void aDeductionThatFailsOnTheNetworkIsReportedAndCanBeTriedAgain() {
        HomeActivity home = home("ahmad", "356938035643809");
        accept(home, "{customer:101,from:'البيرة',to:'بيتونيا',fromLat:31.898,fromLng:35.199,toLat:31.895,toLng:35.17,src:'c',meter:'M'}");
        start(home, "بيتونيا");
        home.findViewById(R.id.Driver_End).performClick();
        home.findViewById(R.id.one).performClick();
        View deduct = home.findViewById(R.id.deduct_from_customer);
        // The stub server's address is saved here and restored in finally, because
        // ConstValues.serverIP is static and would otherwise stay pointed at the closed port for
        // later tests.
        String online = ConstValues.serverIP;
        try {
            network("http://127.0.0.1:1/");
            deduct.performClick();
            // The wait ends when the deduct button is enabled again after the failed request,
            // which is what lets the driver try again.
            TestServer.await(deduct::isEnabled);
        } finally {
            network(online);
        }
        // The failure surfaces as an alert dialog whose message is the error_payment_by_driver
        // string.
        assertEquals(home.getString(R.string.error_payment_by_driver), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
