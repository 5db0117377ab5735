/*
 * Covers the home screen's self-trip, break and logout buttons through the Steps helpers, which
 * start the home activity and act on it. Each test signs in afresh and then checks three things:
 * the app's stored preferences, what the test server recorded for driver 17 and its bookings, and
 * which screen or activity follows. The break test also offers a booking while on break, and the
 * last test destroys the activity while a balance request may still be pending.
 */
package com.lorvitro.fragments;

import static com.lorvitro.rocab.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.rocab.LoginActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The home screen's trip and status parts: self trip, break, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTripTest {
    /**
     * One server handle per test instance, read to see what the app sent.
     */
    final StubServer server = TestServer.get();

    @Test
    public void aSelfTripStartsFromTheRegionGrid() {
        HomeActivity home = home("ahmad", "356938035643809");
        home.findViewById(R.id.self_trip).performClick();
        idle();
        // Picks the region cell by its label on the current screen.
        tap(screen(home).getView(), "بيتونيا");
        TestServer.await(() -> screen(home) instanceof TripStartedFragment);
        // The app keeps the new booking's id in the tariff preferences, and the server booking is
        // looked up by it; an empty value would make parseInt throw.
        String bookOID = AppContext.getTariffPreferences().getString("bookOID", "");
        StubServer.Booking trip = server.booking(Integer.parseInt(bookOID));
        assertEquals(17, trip.driver);
        assertEquals(9, trip.region);
        assertEquals("بيتونيا", ((TextView) home.findViewById(R.id.trip_destination)).getText().toString());
        row("#1,", ",4,x");
    }

    @Test
    public void breakEndOfBreakAndLogoutAreReported() {
        HomeActivity home = home("ahmad", "356938035643809");
        View view = screen(home).getView();
        view.findViewById(R.id.take_break).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.end_break).getVisibility());
        // The break state is persisted in the configuration preferences as well as shown.
        assertEquals("break", AppContext.getConfigurationPrefferences().getString("driverState", ""));
        row("#1,", ",2,x");
        // The server sees the break as status 2 once the update arrives.
        TestServer.await(() -> server.driver(17).status == 2);
        // Pauses and resumes the activity before a booking offer is pushed while the driver is on
        // break.
        controller.pause().resume();
        int offered = server.addBooking("{customer:101,from:'البيرة',to:'بيتونيا',fromLat:31.898,fromLng:35.199,toLat:31.895,toLng:35.17}");
        push("type", "new_booking", "bookingid", "" + offered, "order", "0");
        // An offer arriving during the break ends up in the booking's rejected set for driver 17.
        TestServer.await(() -> server.booking(offered).rejected.contains(17));

        view.findViewById(R.id.end_break).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.take_break).getVisibility());
        TestServer.await(() -> {   // a row queued while an upload is in flight goes with the next flush
            // Flushes on every poll, so a row that waited behind an in-flight upload is sent.
            LocationUpdatesService.instance.sendData();
            return server.driver(17).status == 5;
        });

        view.findViewById(R.id.logout).performClick();
        row("#1,", ",0,x");
        // The default of true makes a missing key fail, so the flag must actually be written as
        // false.
        assertFalse(AppContext.getLoginPreferences().getBoolean("isLoggedIn", true));
        // Logout starts the login activity and finishes the home activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSideMenusSelfTripBooksNothingOnBreak() {
        HomeActivity home = home("ahmad", "356938035643809");
        View view = screen(home).getView();
        view.findViewById(R.id.take_break).performClick();
        view.findViewById(R.id.menu_toggle_icon).performClick();
        // The side menu's self-trip button is tried while the driver is on break.
        view.findViewById(R.id.self_trip).performClick();
        idle();
        // Neither the region grid nor a trip screen appears, and the home fragment stays in place.
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.regionsGridLayout).getVisibility());
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void aBalanceReplyThatComesAfterLogoutIsDropped() {
        HomeActivity home = home("ahmad", "356938035643809");
        View view = screen(home).getView();
        view.findViewById(R.id.get_driver_balance).performClick();
        view.findViewById(R.id.logout).performClick();
        // Tears the activity down while the balance request may still be pending.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        // Spins for two seconds so a late reply lands after destruction; the test passes if
        // nothing throws meanwhile.
        TestServer.await(() -> System.currentTimeMillis() > end);
    }
}
