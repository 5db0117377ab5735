/*
 * Checks what the app does with location fixes after sign-in: the rows it uploads, the car marker,
 * joining and leaving office queues, the floating trip meter, and service shutdown. fix() delivers
 * a Location the way the service does, as a local broadcast that HomeActivity receives. sent()
 * asks the stub server whether any received row starts with a given prefix. Both helpers are
 * static and are reused by the push and TCP tests. Each test runs in a new process and waits for
 * booleanWaitingRespose to clear, so uploads never overlap.
 */
package com.lorvitro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import com.lorvitro.Helper.LocationHelper;
import com.lorvitro.TestServer;
import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import com.lorvitro.utility.TCPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.GeoPoint;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    final StubServer server = TestServer.get();

    /**
     * A fix the way the service hands it on: a local broadcast that HomeActivity's receiver takes. Fixes come
     * seconds apart, so the upload before it has had its reply.
     */
    public static void fix(HomeActivity home, double lat, double lng, float accuracy, float kmh) {
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Location speeds are in metres per second, so kmh is divided by 3.6; for example, 40 km/h
        // becomes about 11.1 m/s.
        l.setSpeed(kmh / 3.6f);
        // The time is the current wall clock, so successive fixes carry increasing times.
        l.setTime(System.currentTimeMillis());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(LocationUpdatesService.ACTION_BROADCAST)
                .putExtra(LocationUpdatesService.EXTRA_LOCATION, l));
    }

    public static boolean sent(String prefix) {
        // Rows are matched by prefix because their trailing fields vary from one send to the next.
        return TestServer.get().rows.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Before
    public void setUp() {
        TestServer.newProcess();
    }

    /** The upload in flight is answered within its test, not in the next one's database. */
    @After
    public void tearDown() {
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
    }

    @Test
    public void eachGoodFixIsQueuedAsA11RowSentAndMovesTheCarMarker() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        fix(home, 31.8950, 35.1930, 800, 0);            // a poor first fix is only reported
        // A fix with 800 m accuracy produces only the #EM report row, not a #11 location row.
        TestServer.await(() -> sent("#EM,Getting first Point"));
        fix(home, 31.8951, 35.1931, 12, 0);
        // The good fix goes out as a #11 row carrying its latitude and longitude as given.
        TestServer.await(() -> sent("#11,0,31.8951,35.1931,"));
        // The value 31.8950 prints as 31.895, so this prefix is the row the poor first fix would
        // have produced; its absence shows that fix was never uploaded.
        assertFalse(sent("#11,0,31.895,35.193,"));
        // The car marker is found by scanning every marker layer on the map for an item at the
        // good fix's point.
        boolean marker = false;
        for (Object layer : AppContext.mapView.map().layers())
            if (layer instanceof ItemizedLayer)
                for (Object item : ((ItemizedLayer) layer).getItemList())
                    marker |= ((MarkerItem) item).getPoint().equals(new GeoPoint(31.8951, 35.1931));
        assertTrue(marker);
    }

    @Test
    public void enteringAnOfficeJoinsItsQueueAndLeavingItLeavesWhenTheSettingSaysSo() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        View panel = home.findViewById(R.id.register_place);
        TextView office = home.findViewById(R.id.registered_at_office);
        fix(home, 31.9033, 35.2042, 10, 3);             // inside office 3 (radius 200 m), slow
        // Joining is confirmed on both sides: a row starting #12,1, is sent, and the server's
        // queue for office 3 then holds driver 17.
        TestServer.await(() -> sent("#12,1,") && server.queue(3).contains(17));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("مكتب المنارة", office.getText().toString());

        // the server's setting (OffRegion "") keeps the place in the queue when the driver drives off
        fix(home, 31.8990, 35.2041, 10, 40);
        // Once the fix is outside the radius the office name clears, but the panel stays visible
        // and the driver stays queued.
        TestServer.await(() -> office.getText().length() == 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(server.queue(3).contains(17));

        // With the static setting switched to ON_CHANGE, the next fix outside the office sends a
        // #12,2, row and leaves the queue.
        HomeActivity.hideRegisterAtOfficeConfiguration = "ON_CHANGE";
        fix(home, 31.8980, 35.2041, 10, 40);
        TestServer.await(() -> sent("#12,2,") && !server.queue(3).contains(17));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(LocationUpdatesService.isInOfficeRegion);
    }

    @Test
    public void duringATripTheFloatingMeterShowsPriceTimeAndDistanceWhileTheAppIsInTheBackground() {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<HomeActivity> controller = TestServer.signIn("ahmad", "356938035643809");
        HomeActivity home = controller.get();
        fix(home, 31.8846, 35.1842, 10, 0);
        // The self-booked trip starts from the last known location, so the test waits for one.
        TestServer.await(() -> LocationHelper.lastKnownLocation != null);
        HomeFragment grid = (HomeFragment) home.getFragmentManager().findFragmentById(R.id.home_framelayout);
        grid.selfBookingRequest(5, "رام الله");         // a region picked in the self-trip grid
        // The trip has started once the trip fragment's price field exists and the driver status
        // is TRIP_STARTED.
        TestServer.await(() -> TripStartedFragment.trip_total_price != null
                && "TRIP_STARTED".equals(AppContext.getTariffPreferences().getString("DRIVER_STATUS", "")));
        for (int i = 0; i <= 3; i++) fix(home, 31.8846, 35.1842 + i * 0.003, 10, 40);   // about 285 m a fix
        TestServer.await(() -> true);
        // mFloatingView is private to the service, so it is read by reflection from the static
        // instance.
        View meter = ReflectionHelpers.getField(LocationUpdatesService.instance, "mFloatingView");
        // starting charge 5 + call fee 1, the 0.85 km still inside the free first kilometre
        assertEquals("6.00", text(meter, R.id.tripPrice));
        // Three steps of 0.003 degrees of longitude at this latitude come to about 0.283 km each,
        // so 0.85 km in all.
        assertEquals("0.85كم", text(meter, R.id.tripDistance));
        // The fixes arrive within moments of the start, so the duration reads zero minutes.
        assertEquals("0 دقيقة", text(meter, R.id.tripDuration));
        // The meter stays hidden while the activity is in the foreground; pausing shows it and
        // resuming hides it again.
        assertEquals(View.GONE, meter.getVisibility());
        controller.pause();
        assertEquals(View.VISIBLE, meter.getVisibility());
        controller.resume();
        assertEquals(View.GONE, meter.getVisibility());
        // With over_apps set to no in the configuration preferences, pausing no longer shows the
        // meter.
        AppContext.getConfigurationPrefferences().edit().putString("over_apps", "no").commit();
        controller.pause();
        assertEquals(View.GONE, meter.getVisibility());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aDestroyedServiceLeavesTheObserversAndEndsItsThread() {
        // The service is started directly with an empty intent, without any activity signed in.
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class, new Intent())
                .create().startCommand(0, 1);
        // The looper thread behind the service's private handler is captured before destroy, so
        // the test can wait for that thread to end.
        Thread thread = ReflectionHelpers.<Handler>getField(service.get(), "mServiceHandler").getLooper().getThread();
        service.destroy();
        // Destroying the service must leave the LocationObserver singleton with no observers.
        assertEquals(0, LocationObserver.getInstance().countObservers());
        TestServer.await(() -> !thread.isAlive());
    }
}
