/*
 * Robolectric tests of the driver's home activity. They cover the map, the region list and the
 * balance block and warning, and a started trip restored on a new start. They also cover offers
 * that are shown, rejected, accepted, lost to another driver, cancelled from the web, queued while
 * busy, or auto-rejected on a break or during a trip, plus cancellations by the driver and from
 * the web. Finally, a location fix must be uploaded once after a stop and restart. Bookings are
 * added to the shared stub server, offered or pushed through Steps, and then checked through
 * dialogs, toasts, preferences, the local booking database and the rows the server received.
 */
package com.lorvitro.rocab;

import static com.lorvitro.rocab.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.dialog.CancelTripDialog;
import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.TCPClient;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * TRIP and WEB differ in source, 'c' and 'w'; WEB serves as the second booking when one is
     * queued or cancelled from the web side.
     */
    static final String TRIP = "{customer:101,from:'دوار المنارة',to:'الماصيون',fromLat:31.898,fromLng:35.199,toLat:31.9101,toLng:35.195,src:'c'}";
    static final String WEB = "{customer:102,from:'البيرة',to:'بيتونيا',fromLat:31.898,fromLng:35.199,toLat:31.895,toLng:35.17,src:'w'}";
    final StubServer server = TestServer.get();

    /**
     * This reads tv_msg from whichever dialog showed last, so it fails if that dialog has no such
     * view; the wait at 449 checks for the view first.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void homeShowsMapRegionsAndStatusAndIsBlockedUnderTheMinimumBalance() {
        HomeActivity home = home("khaled", "356938035643811");
        // After sign-in the map view holds a map, 30 regions are loaded, and the one at index 1
        // has the expected name.
        assertNotNull(AppContext.mapView.map());
        assertEquals(30, home.regionsList.size());
        assertEquals("البيرة", home.regionsList.get(1).getName());
        // Once a #1 status row carrying 5 reaches the server, the blocked panel is expected to
        // appear.
        row("#1,", ",5,x");
        TestServer.await(() -> home.findViewById(R.id.app_blocked).getVisibility() == View.VISIBLE);

        View warning = screen(home).getView().findViewById(R.id.driver_balance_warning);
        // DriverBalanceActions takes two amounts joined by '~'; with -5.00 against -10.00, the
        // block is lifted and the home fragment's warning is shown.
        home.DriverBalanceActions("-5.00~-10.00");
        assertEquals(View.GONE, home.findViewById(R.id.app_blocked).getVisibility());
        assertEquals(View.VISIBLE, warning.getVisibility());
        // With 20.00 against the same -10.00, the warning is hidden again.
        home.DriverBalanceActions("20.00~-10.00");
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void aStartedTripIsRestoredWhenTheAppStartsAgain() {
        home("ahmad", "356938035643809");
        // The preferences are written as if a trip were running with booking 4321 and destination
        // 9; commit stores them before the next activity reads them.
        AppContext.getTariffPreferences().edit().putString("DriverStatus", "TRIP_STARTED").putString("bookOID", "4321")
                .putString("tripDestinationID", "9").putString("tripDestinationText", "بيتونيا").commit();
        // The second HomeActivity reads those preferences on start and opens straight into
        // TripStartedFragment.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(screen(again) instanceof TripStartedFragment);
        assertEquals("بيتونيا", ((TextView) again.findViewById(R.id.trip_destination)).getText().toString());
        // On restore, the app resends the #10 destination row for 4321 and a #1 status row
        // carrying 4.
        row("#10,4321,9");
        row("#1,", ",4,x");
    }

    @Test
    public void anOfferShowsTheOrderAndIsRejectedAutomaticallyOnBreak() {
        HomeActivity home = home("ahmad", "356938035643809");
        // This offer is an order with type '2', payment 'WLT' and two items, all shown in the
        // booking dialog.
        offer(home, "{customer:101,from:'مطعم الريف',to:'الطيرة',fromLat:31.898,fromLng:35.199,toLat:31.915,toLng:35.192,src:'c',type:'2',payment:'WLT',items:['فلافل','حمص']}");
        assertTrue(home.bookingDialog.isShowing());
        // The regex cuts everything from the first " (" onward before comparing, leaving the order
        // label and the customer's name.
        assertEquals(home.getString(R.string.order) + ": لينا خليل", ((TextView) home.bookingDialog.findViewById(R.id.tv_customer_name)).getText().toString().replaceAll(" \\(.*", ""));
        assertEquals("مطعم الريف", ((TextView) home.bookingDialog.findViewById(R.id.tv_customer_from)).getText().toString());
        assertEquals(2, ((RecyclerView) home.bookingDialog.findViewById(R.id.order_items)).getAdapter().getItemCount());
        home.bookingDialog.findViewById(R.id.ib_reject).performClick();
        TestServer.await(() -> !home.bookingDialog.isShowing());

        screen(home).getView().findViewById(R.id.take_break).performClick();
        // The booking is created only after the break starts, so it arrives while the driver is on
        // break.
        int onBreak = server.addBooking(TRIP);
        // The push is sent as key and value pairs naming a new_booking with this id.
        push("type", "new_booking", "bookingid", "" + onBreak, "order", "0");
        // On break, the app rejects the offer by itself: driver 17 lands on the booking's rejected
        // list, and no booking dialog is shown.
        TestServer.await(() -> server.booking(onBreak).rejected.contains(17));
        assertFalse(home.bookingDialog.isShowing());
    }

    @Test
    public void anOfferInTheOlderFormatWithoutARouteIdShows() {
        HomeActivity home = home("ahmad", "356938035643809");
        int id = server.addBooking(TRIP);
        // The offer is passed as '~'-joined fields split into the array that showBookDialog takes.
        home.showBookDialog((id + "~لينا خليل~0599000101~دوار المنارة~الماصيون~31.898~35.199~31.9101~35.195~c~~101~A~0"
                + "~5~1~10~1000~60~100~0.3~60~0.5~20~1.5~P~0~0~5~1~0~1~~5~1~CHS").split("~"));
        // Advancing the main looper by one second lets the dialog's delayed show run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.bookingDialog.isShowing());
        assertEquals("دوار المنارة", ((TextView) home.bookingDialog.findViewById(R.id.tv_customer_from)).getText().toString());
    }

    @Test
    public void acceptingTakesTheTripOrQueuesItAndRejectingFreesTheDriverAndABusyDriverIsNotOffered() {
        HomeActivity home = home("ahmad", "356938035643809");
        row("#1,", ",1,x");   // the sign-in's own status row, so that the reject's is told apart
        server.rows.clear();
        int rejected = offer(home, TRIP);
        home.bookingDialog.findViewById(R.id.ib_reject).performClick();
        // The reject is confirmed by the rejected toast, after which the server holds 17 in the
        // rejected list and has received a fresh #1 status row with 1.
        TestServer.await(() -> home.getString(R.string.rejected).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.booking(rejected).rejected.contains(17));
        row("#1,", ",1,x");

        int taken = offer(home, TRIP);
        // Setting the server's copy to status A before the accept makes the accept answer that
        // another driver took the booking.
        server.booking(taken).status = "A";
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
                && message().equals(home.getString(R.string.booking_received_from_another_driver)));
        int cancelled = offer(home, TRIP);
        // The booking is cancelled on the server before the accept, so the accept reports a
        // cancellation from the web.
        server.cancelBooking(cancelled);
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> message().equals(home.getString(R.string.cancel_trip_from_web)));

        int id = accept(home, TRIP);
        // Accepting binds the booking to driver 17, saves its id as bookOID, and sends a #1 status
        // row with 3 and c.
        assertEquals(17, server.booking(id).driver);
        assertEquals("" + id, AppContext.getTariffPreferences().getString("bookOID", ""));
        row("#1,", ",3,c");
        // An offer accepted during a trip is saved to the local database as the single queued
        // record, with a booking_saved toast, while bookOID keeps the current trip's id.
        int queued = offer(home, WEB);
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> HomeActivity.db.getBookingCount() == 1);
        assertEquals("" + queued, HomeActivity.db.getBookingRecord().getBookOID());
        assertEquals(home.getString(R.string.booking_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("" + id, AppContext.getTariffPreferences().getString("bookOID", ""));

        int busy = server.addBooking(TRIP);
        push("type", "new_booking", "bookingid", "" + busy, "order", "0");
        // While the driver has a trip, a pushed offer is rejected without a dialog.
        TestServer.await(() -> server.booking(busy).rejected.contains(17));
    }

    @Test
    public void theDriverCancelsAnAcceptedTripAndTheWebCancelsTheNext() {
        HomeActivity home = home("ahmad", "356938035643809");
        int id = accept(home, TRIP);
        row("#1,", ",3,c");
        server.rows.clear();   // the sign-in's status 1 goes, so that the cancel's is told apart
        CancelTripDialog before = home.cancelTripDialog;
        home.findViewById(R.id.cancel_tirp_by_driver).performClick();
        TestServer.await(() -> home.cancelTripDialog != before);   // the server's reply came back and cancelled the trip
        assertEquals("D", server.booking(id).status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the dialog shows a second later
        assertEquals(home.getString(R.string.cancel_trip_by_driver), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        assertTrue(screen(home) instanceof HomeFragment);
        row("#1,", ",1,x");

        int next = accept(home, WEB);
        // The server cancels the booking first, so the cancel_booking push that follows finds it
        // cancelled.
        server.cancelBooking(next);
        push("type", "cancel_booking", "bookingid", "" + next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(home.getString(R.string.cancel_trip_from_web), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void afterTheScreenStopsAndStartsAgainEachFixIsTakenOnce() {
        home("ahmad", "356938035643809");
        // The shared controller takes the activity through pause, stop, restart and resume before
        // any fix arrives.
        controller.pause().stop().restart().resume();
        fix(31.9001, 35.2001, 0);
        for (int i = 0; i < 3; i++) {   // uploads until nothing is left queued
            TestServer.await(() -> !TCPClient.booleanWaitingRespose);
            // Each round waits until the TCP client has no reply pending before calling sendData
            // again.
            LocationUpdatesService.instance.sendData();
        }
        // The last upload's reply is awaited before counting rows.
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        // Each #11 row carries a fix's coordinates; exactly one row with these coordinates shows
        // the fix was not taken twice after the restart.
        assertEquals(1, server.rows.stream().filter(r -> r.startsWith("#11,0,31.9001,35.2001,")).count());
    }

    @Test
    public void theHomeScreenStillHearsTheBalanceWarningAfterAPause() {
        HomeActivity home = home("ahmad", "356938035643809");
        controller.pause().resume();
        // After a pause and resume, a balance of -5.00 against -10.00 must still make the home
        // fragment's warning visible.
        home.DriverBalanceActions("-5.00~-10.00");
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.driver_balance_warning).getVisibility());
    }
}
