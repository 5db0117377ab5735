package com.lorvitro.rocab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvitro.TestServer;
import com.lorvitro.adapter.RecyclerRegionAdapter;
import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.TripAcceptedFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.roccab.R;
import com.lorvitro.services.FirebaseCloudMessagingService;
import com.lorvitro.services.LocationUpdatesService;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.TCPClient;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What a driver does on the way through a trip: fixes, pushes, taps (tests' own steps, shared by the trip tests). */
public final class Steps {
    static long clock = System.currentTimeMillis();
    public static ActivityController<HomeActivity> controller;

    /** Signs in, waits for the home screen, the router and a first fix away from the taxi offices. */
    public static HomeActivity home(String user, String imei) {
        AppContext.hopper = null;
        TCPClient.booleanWaitingRespose = false;
        LocationUpdatesService.isInOfficeRegion = false;
        RecyclerRegionAdapter.didClickOnItem = false;
        TripStartedFragment.dialog = null;
        controller = TestServer.signIn(user, imei);
        HomeActivity home = controller.get();
        TestServer.await(() -> screen(home) instanceof HomeFragment && AppContext.hopper != null);
        fix(31.8980, 35.1990, 0);
        return home;
    }

    public static Fragment screen(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.home_framelayout);
    }

    /** A location fix as HomeActivity's receiver takes it, ten seconds after the last one. */
    public static void fix(double lat, double lng, float speed) {
        clock += 10_000;
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setSpeed(speed);
        l.setTime(clock);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.lorvitro.rocab.broadcast").putExtra("com.lorvitro.rocab.location", l));
        idle();
    }

    /** A push as Firebase delivers it. */
    public static void push(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        new FirebaseCloudMessagingService().onMessageReceived(new RemoteMessage(b));
        idle();
    }

    /** A new booking on the server, offered by push; answers its id once the offer shows. */
    public static int offer(HomeActivity home, String booking) {
        int id = TestServer.get().addBooking(booking);
        push("type", "new_booking", "bookingid", "" + id, "order", "0");
        TestServer.await(() -> home.bookingDialog != null && home.bookingDialog.getBookingId().equals("" + id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return id;
    }

    public static int accept(HomeActivity home, String booking) {
        int id = offer(home, booking);
        home.bookingDialog.findViewById(R.id.ib_accept).performClick();
        TestServer.await(() -> screen(home) instanceof TripAcceptedFragment);
        return id;
    }

    /** Starts the accepted trip with a region picked from the grid. */
    public static void start(HomeActivity home, String region) {
        home.findViewById(R.id.Driver_Start).performClick();
        idle();
        tap(screen(home).getView(), region);
        TestServer.await(() -> screen(home) instanceof TripStartedFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view that shows the text (a region cell, a button). */
    public static boolean tap(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits until the server has received a row that starts so (and holds the rest). */
    public static String row(String start, String... parts) {
        String[] found = new String[1];
        TestServer.await(() -> {
            for (String r : TestServer.get().rows) {
                boolean all = r.startsWith(start);
                for (String p : parts) all &= r.contains(p);
                if (all) found[0] = r;
            }
            if (found[0] == null) LocationUpdatesService.instance.sendData();
            return found[0] != null;
        });
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
