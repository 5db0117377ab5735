/*
 * Feeds messages into the app's Firebase messaging service, then opens the notifications screen
 * from the side menu and checks the order of its rows, deletion of one row and clearing of all.
 * The in-app list and AppContext's stored notifications are compared at each step. The tests lay
 * out the RecyclerView by hand before counting rows, and each test starts from a fresh sign-in
 * with the location observers cleared.
 */
package com.lorvitro.fragments;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.services.FirebaseCloudMessagingService;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages pushed to a signed-in driver are kept and listed in the side menu's notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {
    private HomeActivity home;

    @Before
    public void signIn() {
        // Home screens of earlier tests are never destroyed here; only this test's one listens.
        LocationObserver.getInstance().deleteObservers();
        home = TestServer.signIn("ahmad", "356938035643809").get();
    }

    private static void push(String title, String text) {
        // The data payload carries a type of new_message along with the title and text fields the
        // service reads.
        Bundle data = new Bundle();
        data.putString("type", "new_message");
        data.putString("title", title);
        data.putString("text", text);
        // A new service is created for each push, and onMessageReceived is called directly with a
        // RemoteMessage built from the bundle.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private RecyclerView list() {
        RecyclerView rv = home.findViewById(R.id.notifications_list);
        // Measuring and laying out makes the list create and bind its row views, so getChildCount
        // counts rows; the 2000-pixel height must hold every row expected.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMessagesAreListedNewestFirstDeletedAndCleared() {
        push("تنبيه", "الرسالة الأولى");
        push("تنبيه", "الرسالة الثانية");
        push("تنبيه", "الرسالة الثالثة");
        // Storage may lag the pushes, so the test waits until all three are kept.
        await(() -> AppContext.getNotifications() != null && AppContext.getNotifications().size() == 3);

        home.findViewById(R.id.menu_toggle_icon).performClick();
        home.findViewById(R.id.notification_list).performClick();
        await(() -> home.findViewById(R.id.notifications_list) != null);
        RecyclerView rv = list();
        assertEquals(3, rv.getChildCount());
        // The last message pushed is the first row.
        assertEquals("الرسالة الثالثة", text(rv.getChildAt(0), R.id.body));
        // An unread message shows its isNew marker.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.isNew).getVisibility());

        // Tapping a row's body opens a dialog with that message, and yes deletes it.
        rv.getChildAt(0).findViewById(R.id.body).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("الرسالة الثالثة", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        ask.findViewById(R.id.yes).performClick();
        await(() -> list().getChildCount() == 2);
        assertEquals("الرسالة الثانية", text(list().getChildAt(0), R.id.body));
        // kept oldest first, so the list opens newest first again after the tap
        assertEquals("الرسالة الأولى", AppContext.getNotifications().get(0).getMessageBody());
        // The oldest message is still marked "N" in getIsKnew.
        assertEquals("N", AppContext.getNotifications().get(0).getIsKnew());

        home.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        await(() -> list().getChildCount() == 0);
        // Clearing empties the stored list as well as the screen.
        assertEquals(0, AppContext.getNotifications().size());
    }

    @Test
    public void clearingWhenNothingIsStored() {
        home.findViewById(R.id.menu_toggle_icon).performClick();
        home.findViewById(R.id.notification_list).performClick();
        await(() -> home.findViewById(R.id.clear) != null);
        home.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Clearing with nothing stored leaves both the list and the storage empty without error.
        assertEquals(0, list().getChildCount());
        assertEquals(0, AppContext.getNotifications().size());
    }
}
