/*
 * Drives the app's push handling end to end. push() builds a data message from key-value pairs,
 * hands it to a newly created FirebaseCloudMessagingService and waits. The tests then read the
 * views, shared preferences, notifications and stub-server records that the push changed. Each
 * test starts from TestServer.newProcess() and ends only once TCPClient.booleanWaitingRespose is
 * false, so an upload still in flight is answered within the test that sent it. The booking test
 * borrows fix and sent from LocationUpdatesServiceTest to place the car and to check the rows that
 * reached the server.
 */
package com.lorvitro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.lorvitro.services.LocationUpdatesServiceTest.fix;
import static com.lorvitro.services.LocationUpdatesServiceTest.sent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvitro.TestServer;
import com.lorvitro.models.Notification;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.TCPClient;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCloudMessagingServiceTest {
    /**
     * The shared stub server; the tests read its driver, booking and queue records.
     */
    final StubServer server = TestServer.get();

    @Before
    public void setUp() {
        TestServer.newProcess();
    }

    @After
    public void tearDown() {
        // Waiting here keeps a reply that is still pending from arriving in the next test's fresh
        // process.
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
    }

    static void push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments pair up as key then value; for example, ("type", "queue_in") gives a bundle
        // with the single entry type=queue_in. An odd count makes keyValues[i + 1] run past the
        // end of the array.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        // Each push gets a new service instance built through its create lifecycle, which receives
        // the message as onMessageReceived would be called by the platform.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        TestServer.await(() -> true);
    }

    @Test
    public void queueBlockAndMessagePushesAct_andThePushTokenIsRegisteredAndItsRefreshNoted() {
        // The signed-in driver is record 17 on the stub server, as the token check below reads.
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        SharedPreferences config = home.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        // no push service here, so no token: the app registers the device with an empty one
        TestServer.await(() -> !config.getBoolean("needsToUpdateToken", true));
        // An empty string rather than null shows that registration ran and stored no token.
        assertEquals("", server.driver(17).pushToken);

        // This is the office-queue panel: queue_in shows it and sets the service's in-office flag,
        // while queue_out hides it and clears the flag.
        View panel = home.findViewById(R.id.register_place);
        push("type", "queue_in");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(LocationUpdatesService.isInOfficeRegion);
        push("type", "queue_out");
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(LocationUpdatesService.isInOfficeRegion);

        // A message push is stored in the app's notification list, checked through its last entry.
        // It is also posted as a system notification whose title is the push's title.
        push("type", "new_message", "title", "تنبيه", "text", "الطريق مغلق");
        List<Notification> saved = AppContext.getNotifications();
        assertEquals("الطريق مغلق", saved.get(saved.size() - 1).getMessageBody());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the first notification posted, which in this test comes from the message push.
        assertEquals("تنبيه", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        // A block push shows the blocking view and stores BLOCK_APP as APP_STATUS in the tariff
        // preferences.
        push("type", "block_service");
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_blocked).getVisibility());
        assertEquals("BLOCK_APP", AppContext.getTariffPreferences().getString("APP_STATUS", ""));

        // A token refresh sets needsToUpdateToken back to true, after the sign-in flow cleared it
        // above.
        Robolectric.buildService(FirebaseTokenRefreshService.class).create().get().onTokenRefresh();
        assertTrue(config.getBoolean("needsToUpdateToken", false));
    }

    @Test
    public void aBookingPushOffersItWithItsRouteLength_theRouteIsDrawn_andAWebCancelSendsA6Row() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        // The car is placed before the booking exists, so the offer can measure the road from this
        // fix to the pickup coordinates.
        fix(home, 31.8846, 35.1842, 10, 0);
        // addBooking returns the booking's id, which the push and the later checks pass as text.
        int id = server.addBooking("{\"customer\":101,\"from\":\"دوار المنارة\",\"to\":\"البيرة\",\"fromLat\":31.9029,"
                + "\"fromLng\":35.1965,\"toLat\":31.9150,\"toLng\":35.2094}");
        push("type", "new_booking", "bookingid", "" + id, "order", "0");
        // The dialog field is set before the dialog shows, so the test waits for the field and
        // then advances the clock.
        TestServer.await(() -> home.bookingDialog != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the offer opens a second later
        assertTrue(home.bookingDialog.isShowing());
        // the road distance from the car to the customer, by GraphHopper on the downloaded graph
        TestServer.await(() -> ((TextView) home.bookingDialog.findViewById(R.id.tv_customer_name)).getText().toString()
                .equals("رحلة: لينا خليل (2.74)كم"));

        // Accepting the offer is confirmed on both sides: the driver status becomes TRIP_ACCEPTED
        // and the server's booking record holds status A.
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> "TRIP_ACCEPTED".equals(AppContext.getTariffPreferences().getString("DRIVER_STATUS", "")));
        assertEquals("A", server.booking(id).status);
        // routing to the pickup, as AppContext.generateTariff turns it on for an accepted booking
        AppContext.end = new GeoPoint(31.9029, 35.1965);
        AppContext.isRouting = true;
        // A fresh fix with routing turned on makes the app compute a path to the end point and add
        // it to the map as a layer.
        fix(home, 31.8846, 35.1842, 10, 0);
        TestServer.await(() -> AppContext.pathLayer != null && AppContext.mapView.map().layers().contains(AppContext.pathLayer));
        // The stored pre-pickup distance is in metres. Here it is about 2742 m, matching the 2.74
        // km shown in the offer, within 0.1.
        assertEquals(2742.4, Double.parseDouble(AppContext.getTariffPreferences().getString("DistanceBeforePickup", "")), 0.1);

        // The cancel is pushed only after any earlier upload has had its reply.
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        push("type", "cancel_booking", "bookingid", "" + id);
        // A cancel pushed from the server side makes the app send a row made of #6, the booking id
        // and 0.
        TestServer.await(() -> sent("#6," + id + ",0,"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.cancelTripDialog.isShowing());
    }

    /**
     * Two message pushes share a title. Each notification's pending intent must carry its own
     * message text in the notification bundle, and the later message must be among the posted
     * notifications.
     */
    @Test
    public void aMessagesNotificationOpensThatMessage_notAnEarlierOne() {
        push("type", "new_message", "title", "تنبيه", "text", "الطريق مغلق");
        push("type", "new_message", "title", "تنبيه", "text", "الطريق مفتوح");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications())
            assertEquals(shadowOf(n).getContentText(), shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("notification").getString("message"));
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "الطريق مفتوح".equals(shadowOf(n).getContentText())));
    }
}
