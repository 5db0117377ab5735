/*
 * Robolectric tests of the screen a driver sees after accepting a booking: sending the customer an
 * SMS, reading the order's items, working a route booking's stations into a started trip, and
 * keeping a typed price with its order row while the list scrolls. Each test signs a driver in
 * with Steps.home and accepts a booking on the shared stub server, which returns its id. It then
 * clicks views and waits on toasts, dialogs or server state through TestServer.await before
 * asserting.
 */
package com.lorvitro.fragments;

import static com.lorvitro.rocab.Steps.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.dialog.RouteStationsDialog;
import com.lorvitro.dialog.ViewOrderDetailsDialog;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TripAcceptedFragmentTest {
    /**
     * The stub server is shared through TestServer.get(); what the app sent is checked by looking
     * up server.booking with the id that accept returned.
     */
    final StubServer server = TestServer.get();

    @Test
    public void theDriverAlertsTheWaitingCustomerAndReadsTheOrder() {
        HomeActivity home = home("ahmad", "356938035643809");
        // The booking text gives customer 101, pickup and drop names and coordinates, a source, a
        // type and two items; accept returns the id the server assigned.
        int id = accept(home, "{customer:101,from:'مطعم الريف',to:'الطيرة',fromLat:31.898,fromLng:35.199,toLat:31.915,toLng:35.192,src:'c',type:'2',items:['فلافل','حمص']}");
        View view = screen(home).getView();
        // The mobile number is not part of the booking text, so it reaches the screen by way of
        // customer 101's record.
        assertEquals("0599000101", ((TextView) view.findViewById(R.id.customer_mobile_number)).getText().toString());
        assertEquals("الطيرة", ((TextView) view.findViewById(R.id.tv_to_loc)).getText().toString());

        view.findViewById(R.id.send_sms).performClick();
        // The send is awaited through its toast, and only after that are the SMS count of one, the
        // hidden send button and the visible waiting counter checked.
        TestServer.await(() -> home.getString(R.string.send_sms_to_customer).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.booking(id).sms);
        assertEquals(View.GONE, view.findViewById(R.id.send_sms).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.waiting_counter).getVisibility());

        view.findViewById(R.id.view_order_details).performClick();
        // The dialog comes from Robolectric's latest-dialog record; its list holds one row per
        // order item, two here.
        ViewOrderDetailsDialog order = (ViewOrderDetailsDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.order_items)).getAdapter().getItemCount());
    }

    @Test
    public void aRouteBookingListsItsStationsAndTheTripWorksThroughThem() {
        HomeActivity home = home("ahmad", "356938035643809");
        // With route:1 the booking carries a route whose station list opens from route_details.
        accept(home, "{customer:102,from:'دوار المنارة',to:'جامعة بيرزيت',fromLat:31.898,fromLng:35.199,toLat:31.9234,toLng:35.219,src:'o',route:1}");
        home.findViewById(R.id.route_details).performClick();
        // The stations dialog is awaited rather than read at once, because it shows some time
        // after the click.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RouteStationsDialog);
        RouteStationsDialog stations = (RouteStationsDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) stations.findViewById(R.id.route_stations)).getAdapter().getItemCount());
        // Accepting the stations, letting the main looper run, and then tapping a region on the
        // current screen is the sequence that starts the trip.
        stations.findViewById(R.id.ib_accept).performClick();
        idle();
        tap(screen(home).getView(), "رام الله");
        // The wait covers both the switch to TripStartedFragment and the route point panel
        // becoming visible, since either can lag behind the tap.
        TestServer.await(() -> screen(home) instanceof TripStartedFragment
                && home.findViewById(R.id.routePoint).getVisibility() == View.VISIBLE);
        assertEquals("سلمى", ((TextView) home.findViewById(R.id.routePointName)).getText().toString());
        // While a route point is pending, the end-trip button is expected to stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.Driver_End).getVisibility());

        // Arriving at the route point is confirmed by a toast, and pickup by the pickup button's
        // own text changing.
        home.findViewById(R.id.routePointArrive).performClick();
        TestServer.await(() -> "تم ارسال الاشعار".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.routePointPickup).performClick();
        TestServer.await(() -> "تم التوصيل".equals(((TextView) home.findViewById(R.id.routePointPickup)).getText().toString()));
    }

    @Test
    public void aPriceTypedForTheOrderStaysWithItsItemWhenTheListScrolls() {
        HomeActivity home = home("ahmad", "356938035643809");
        // Twenty items are more than the 300-pixel box below can show, so scrolling forces the
        // first row's view out and recycles it.
        accept(home, "{customer:101,from:'مطعم الريف',to:'الطيرة',fromLat:31.898,fromLng:35.199,toLat:31.915,toLng:35.192,src:'c',type:'2',"
                + "items:['1','2','3','4','5','6','7','8','9','10','11','12','13','14','15','16','17','18','19','20']}");
        start(home, "البيرة");
        home.findViewById(R.id.show_trip_options_img).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.order_items);
        // A fixed 300x300 measure and layout gives the dialog's list real children to type into
        // and room to scroll.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 300);
        ((TextView) rv.getChildAt(0).findViewById(R.id.itemPrice)).setText("5");
        // After a 5000-pixel scroll the first row is gone from view; the saved total must still
        // read 5, so the typed price stayed with its item and not with the reused row view.
        rv.scrollBy(0, 5000);
        assertEquals("5", AppContext.getTariffPreferences().getString("OrderTotalPrice", ""));
    }
}
