/*
 * Drives the credit-coupon and customer top-up screens through a signed-in driver, then checks the
 * dialogs shown and the balances the test server ends with. Each test starts from signIn, which
 * leaves the side menu open. open then clicks a menu item and waits for a view that only the
 * target screen has. message captures the dialog that is current when it is called and waits for a
 * different one, so it must be called after the click whose reply it reads.
 */
package com.lorvitro.fragments;

import static com.lorvitro.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Credit coupons and customer top-ups, opened from the side menu of a signed-in driver (ahmad, 17). */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
    private HomeActivity home;
    private StubServer.Driver ahmad;

    @Before
    public void signIn() {
        // The returned home activity is the one every lookup in the tests runs against; driver(17)
        // is the server's record of the same driver, whose fields are read after each action.
        home = TestServer.signIn("ahmad", "356938035643809").get();
        ahmad = TestServer.get().driver(17);
        // Leaves the side menu open, so open can click a menu item directly.
        home.findViewById(R.id.menu_toggle_icon).performClick();
    }

    private void open(int menuItem, int screenView) {
        home.findViewById(menuItem).performClick();
        // Waits until the screen view exists, so the typing that follows finds its fields.
        await(() -> home.findViewById(screenView) != null);
    }

    private static void type(HomeActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    /** The message of the dialog that shows next. */
    private static String message() {
        // Any dialog already showing when this runs counts as old and is never returned.
        Dialog shown = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void eachCouponReplyShowsItsMessage() {
        open(R.id.creditCoupon, R.id.coupon_text);
        // Each pair is a coupon code and the expected reply message; the code is also the
        // assertion message, so a failure names the code.
        String[][] cases = {{"C100", "تم اضافة الرصيد.."}, {"NOPE", "الكوبون المدخل غير صحيح"},
                {"USED50", "الكوبون المدخل مستهلك سابقا"}, {"X40", "الكوبون المدخل خص لمكتب تكسي غير المكتب التابع له"},
                {"NBL30", "الكوبون المدخل خاص بمحافظة أخرى غير المحافظة التي تتبع لها"}, {"OLD20", "الكوبون المدخل منتهي الصلاحية"}};
        for (String[] c : cases) {
            type(home, R.id.coupon_text, c[0]);
            home.findViewById(R.id.add).performClick();
            // The coupon field keeps the last typed code between iterations; each loop pass
            // overwrites it.
            assertEquals(c[0], c[1], message());
        }
        // The server-side balance after all six codes, compared with a tolerance of 0.001 because
        // it is a double.
        assertEquals(150, ahmad.balance, 0.001);

        // Replaces the stored driver id with one other than the signed-in driver's, then resends
        // the last code, so the reply is the driver-information error.
        AppContext.getLoginPreferences().edit().putString("DriverOID", "999").commit();
        home.findViewById(R.id.add).performClick();
        assertEquals("معلومات السائق غير صحيحة", message());
    }

    @Test
    public void topUpAsksForTheCustomerThenMovesTheMoney() {
        StubServer.Customer lina = TestServer.get().customer(101);
        // The wallet before any top-up, so the final check compares against it plus 10.
        double wallet = lina.wallet;
        open(R.id.customertopup, R.id.customer_number);
        // This number belongs to no known customer, and the reply is a toast rather than a dialog.
        type(home, R.id.customer_number, "0599999999");
        type(home, R.id.topup_amount, "10");
        home.findViewById(R.id.add).performClick();
        await(() -> "الرقم المدخل غير معرف، يرجى التاكد من رقم الزبون".equals(ShadowToast.getTextOfLatestToast()));

        type(home, R.id.customer_number, "0599000101");
        type(home, R.id.topup_amount, "70");
        home.findViewById(R.id.add).performClick();
        // The confirmation dialog names the amount and the customer, and nothing moves until yes
        // is pressed.
        assertEquals("هل أنت متأكد من اضافة مبلغ وقدره 70₪ الى محفظة الزبون لينا خليل", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The last two assertions imply a driver balance of 50 before the top-up (40 + 10), so 70
        // is more than the driver holds and is refused.
        assertEquals("ليس لديك رصيد كافي لاتمام عملية الشحن", message());

        type(home, R.id.topup_amount, "10");
        home.findViewById(R.id.add).performClick();
        // Called only to wait for the confirmation dialog; its text was checked above.
        message();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("تم اضافة الرصيد..", message());
        // After a successful top-up, the add button stays disabled.
        assertFalse(home.findViewById(R.id.add).isEnabled());
        assertEquals(wallet + 10, lina.wallet, 0.001);
        assertEquals(40, ahmad.balance, 0.001);
    }
}
