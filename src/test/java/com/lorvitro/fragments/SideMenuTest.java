/*
 * Exercises the side menu's balance, points, available time, agent debit and add-driver actions,
 * comparing the dialogs and toasts with driver 17's record on the test server. signIn leaves the
 * menu open for each test. shownDialog waits until the latest dialog is showing and holds a given
 * view. One test points the app at an unreachable address through TripStartedFragmentTest.network
 * and restores the original in finally, so a failed wait cannot leave later tests offline.
 */
package com.lorvitro.fragments;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The side menu of a signed-in driver (ahmad, 17) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private HomeActivity home;
    private StubServer.Driver ahmad;

    @Before
    public void signIn() {
        home = TestServer.signIn("ahmad", "356938035643809").get();
        ahmad = TestServer.get().driver(17);
        // Opens the menu so its items can be clicked directly.
        home.findViewById(R.id.menu_toggle_icon).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Dialog shownDialog(int id) {
        // Requiring the view id picks out the intended dialog rather than one still open from an
        // earlier step.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void balancePointsRedeemAndAvailableTime() {
        ahmad.points = 120;
        home.findViewById(R.id.get_driver_balance).performClick();
        // The Locale.ENGLISH formatting keeps a dot decimal separator whatever the default locale:
        // a balance of 50 reads "50.00 ₪".
        String shown = home.getString(R.string.driver_balance_text) + ": " + String.format(java.util.Locale.ENGLISH, "%.2f ₪", ahmad.balance);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog(), R.id.tv_msg).equals(shown));
        // Closes the balance dialog before the next menu action.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        double before = ahmad.balance;
        home.findViewById(R.id.get_driver_points).performClick();
        Dialog points = shownDialog(R.id.tv_points);
        assertEquals("120", text(points, R.id.tv_points));
        // Pressing the points dialog's cancel control is what leads to the redemption reply here.
        points.findViewById(R.id.cancel).performClick();
        Dialog redeemed = shownDialog(R.id.dialog_message);
        assertTrue(text(redeemed, R.id.dialog_message).startsWith("تم استبدال 120 نقطة"));
        // Every point is used up.
        assertEquals(0, ahmad.points);
        // 120 points add 6 to the balance, a rate of 20 points per unit of balance.
        assertEquals(before + 6, ahmad.balance, 0.001);

        home.findViewById(R.id.get_driver_available_time).performClick();
        TextView time = home.findViewById(R.id.driver_available_time);
        // The available time is shown as two two-digit fields separated by a colon.
        await(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void agentDebitNeedsTheAgentsCode() {
        // Sets the server balance that the amounts below are checked against.
        ahmad.balance = 50;
        home.findViewById(R.id.debit_driver_balance).performClick();
        Dialog debit = shownDialog(R.id.debit_driver_balance);
        ((EditText) debit.findViewById(R.id.driver_balance)).setText("60");
        ((EditText) debit.findViewById(R.id.password)).setText("4321");
        debit.findViewById(R.id.debit_driver_balance).performClick();
        // Checked at once without waiting, so 60 against a balance of 50 is refused before any
        // request.
        assertEquals("لا يمكنك ادخال رقم اكبر من رصيد السائق", ShadowToast.getTextOfLatestToast());
        ((EditText) debit.findViewById(R.id.driver_balance)).setText(".");
        debit.findViewById(R.id.debit_driver_balance).performClick();
        // A lone "." does not parse as a number.
        assertEquals(home.getString(R.string.not_double_number), ShadowToast.getTextOfLatestToast());

        ((EditText) debit.findViewById(R.id.driver_balance)).setText("20");
        ((EditText) debit.findViewById(R.id.password)).setText("1111");
        debit.findViewById(R.id.debit_driver_balance).performClick();
        // A wrong code is refused by the server, so its toast has to be awaited.
        await(() -> "حدث خطأ، الرجاء التأكد من الكود السري المدخل".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) debit.findViewById(R.id.password)).setText("4321");
        debit.findViewById(R.id.debit_driver_balance).performClick();
        await(() -> !debit.isShowing());
        assertEquals("تم خصم المبلغ بنجاح", ShadowToast.getTextOfLatestToast());
        // 50 - 20 = 30 once the right code is accepted.
        assertEquals(30, ahmad.balance, 0.001);
    }

    @Test
    public void addedDriversArePickedAndSentToTheServer() {
        home.findViewById(R.id.add_new_driver).performClick();
        await(() -> home.findViewById(R.id.driverMobile) != null);
        ((EditText) home.findViewById(R.id.fname)).setText("سعيد");
        ((EditText) home.findViewById(R.id.lname)).setText("خليل");
        ((EditText) home.findViewById(R.id.driverMobile)).setText("0531234567");
        home.findViewById(R.id.ok).performClick();
        // A number starting 053 fails the app's mobile check, and the toast is asserted at once.
        assertEquals(home.getString(R.string.wrong_mobile), ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.driverMobile)).setText("0591234567");
        home.findViewById(R.id.ok).performClick();
        assertEquals(home.getString(R.string.driver_added_successfully), ShadowToast.getTextOfLatestToast());
        await(() -> home.findViewById(R.id.Driver_Name) != null);

        Spinner drivers = home.findViewById(R.id.Driver_Name);
        // After the first add, the picker holds 2 entries.
        assertEquals(2, drivers.getCount());
        assertTrue(drivers.isEnabled());
        // Choosing entry 1 makes the new driver current, both locally and in the server's profile
        // for driver 17.
        drivers.setSelection(1);
        await(() -> "سعيد خليل".equals(AppContext.getDriverName()));
        assertEquals("0591234567", AppContext.getUserMobileNo());
        assertEquals("سعيد خليل", ahmad.name);
        assertEquals("0591234567", ahmad.mobile);

        // two more fit, a fourth does not
        for (String m : new String[]{"0561234567", "0501234567"}) {
            // Waits until the menu toggle is back before opening the menu again.
            await(() -> home.findViewById(R.id.menu_toggle_icon) != null);
            home.findViewById(R.id.menu_toggle_icon).performClick();
            home.findViewById(R.id.add_new_driver).performClick();
            await(() -> home.findViewById(R.id.driverMobile) != null);
            ((EditText) home.findViewById(R.id.fname)).setText("a");
            ((EditText) home.findViewById(R.id.lname)).setText("b");
            ((EditText) home.findViewById(R.id.driverMobile)).setText(m);
            home.findViewById(R.id.ok).performClick();
        }
        // The toast left by the last add in the loop is the limit message.
        assertEquals(home.getString(R.string.drivers_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverChangeThatFailsOnTheNetworkIsUndone() {
        home.findViewById(R.id.add_new_driver).performClick();
        await(() -> home.findViewById(R.id.driverMobile) != null);
        ((EditText) home.findViewById(R.id.fname)).setText("سعيد");
        ((EditText) home.findViewById(R.id.lname)).setText("خليل");
        ((EditText) home.findViewById(R.id.driverMobile)).setText("0591234567");
        home.findViewById(R.id.ok).performClick();
        await(() -> home.findViewById(R.id.Driver_Name) != null);
        Spinner drivers = home.findViewById(R.id.Driver_Name);
        // Saved so the finally block can point the app back at it.
        String online = ConstValues.serverIP;
        try {
            // Nothing listens on port 1 of the local address, so the profile update fails.
            TripStartedFragmentTest.network("http://127.0.0.1:1/");
            drivers.setSelection(1);
            // The failed update puts the picker back on entry 0.
            await(() -> drivers.getSelectedItemPosition() == 0);
        } finally {
            TripStartedFragmentTest.network(online);
        }
        // The failure is also reported in an alert dialog.
        assertEquals(home.getString(R.string.failed_update_driver_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
