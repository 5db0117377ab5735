package com.lorvitro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.DataBaseHelper;
import com.lorvitro.utility.LocationObserver;
import com.lorvitro.utility.TCPClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.GeoPoint;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    final StubServer server = TestServer.get();

    /** A fix the way the service hands it on: a local broadcast that HomeActivity's receiver takes. */
    public static void fix(HomeActivity home, double lat, double lng, float accuracy, float kmh) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setSpeed(kmh / 3.6f);
        l.setTime(System.currentTimeMillis());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(LocationUpdatesService.ACTION_BROADCAST)
                .putExtra(LocationUpdatesService.EXTRA_LOCATION, l));
    }

    public static boolean sent(String prefix) {
        return TestServer.get().rows.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * A new process: no cached preferences, no observers, no upload in flight, no fix, no office, no trip, no route
     * (these statics outlive a test, while the application and its preferences are new).
     */
    public static void newProcess() {
        for (String cached : new String[]{"tariffPref", "loginPref", "configuration", "gpsPref"})
            ReflectionHelpers.setStaticField(AppContext.class, cached, null);
        LocationObserver.getInstance().deleteObservers();
        TCPClient.booleanWaitingRespose = false;
        LocationUpdatesService.lastKnownLocation = null;
        LocationUpdatesService.isInOfficeRegion = false;
        HomeActivity.isInTrip = false;
        HomeActivity.isTripFromWebAccepted = false;
        AppContext.isRouting = false;
        AppContext.end = null;
    }

    @Test
    public void eachGoodFixIsQueuedAsA11RowSentAndMovesTheCarMarker() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        fix(home, 31.8950, 35.1930, 800, 0);            // a poor first fix is only reported
        TestServer.await(() -> sent("#EM,Getting first Point") && !TCPClient.booleanWaitingRespose);
        fix(home, 31.8951, 35.1931, 12, 0);
        // a row queued while an upload is in flight goes with the next flush: the next fix
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        fix(home, 31.8951, 35.1931, 12, 0);
        TestServer.await(() -> sent("#11,0,31.8951,35.1931,"));
        assertFalse(sent("#11,0,31.895,35.193,"));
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
        TestServer.await(() -> sent("#12,1,") && server.queue(3).contains(17));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("مكتب المنارة", office.getText().toString());

        // the server's setting (OffRegion "") keeps the place in the queue when the driver drives off
        fix(home, 31.8990, 35.2041, 10, 40);
        TestServer.await(() -> office.getText().length() == 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(server.queue(3).contains(17));

        HomeActivity.hideRegisterAtOfficeConfiguration = "ON_CHANGE";
        fix(home, 31.8980, 35.2041, 10, 40);
        TestServer.await(() -> sent("#12,2,") && !server.queue(3).contains(17));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(LocationUpdatesService.isInOfficeRegion);
    }
}
