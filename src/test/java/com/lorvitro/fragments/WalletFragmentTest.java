package com.lorvitro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.widget.TextView;

import com.lorvitro.TestServer;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WalletFragment and DocumentsFragment, which nothing opens, placed where their buttons lead: HomeActivity's frame. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    /** The wallet shows the driver's balance from the server; its page opens in a browser; coupon and back lead on. */
    @Test
    public void walletShowsTheBalanceAndLeadsOn() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        open(home, new WalletFragment());
        TextView amount = home.findViewById(R.id.walletAmount);
        TestServer.await(() -> amount.getText().length() > 0);
        assertEquals(TestServer.get().driver(17).balance, Double.parseDouble(amount.getText().toString().split(" ")[0]), 0.001);
        assertTrue(amount.getText().toString().endsWith(" ₪"));

        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.paymentChannels).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("taxi-wallet.example", page.getData().getHost());
        assertEquals("0590000017", page.getData().getQueryParameter("mobile"));

        home.findViewById(R.id.coupon).performClick();
        TestServer.await(() -> current(home) instanceof AddCreditCouponFragment);
    }

    /** The driver leaves the app on the wallet before its balance reply comes: the reply no longer crashes the app. */
    @Test
    public void walletLeftBeforeTheBalanceReply() {
        ActivityController<HomeActivity> controller = TestServer.signIn("ahmad", "356938035643809");
        FragmentManager fm = controller.get().getFragmentManager();
        fm.beginTransaction().replace(R.id.home_framelayout, new WalletFragment()).commit();
        fm.executePendingTransactions();
        controller.pause().stop().destroy();
        long replied = System.currentTimeMillis() + 2000;
        TestServer.await(() -> System.currentTimeMillis() > replied);
    }

    /** The documents screen's close returns to the home fragment. */
    @Test
    public void documentsCloseReturnsHome() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        open(home, new DocumentsFragment());
        home.findViewById(R.id.close).performClick();
        TestServer.await(() -> current(home) instanceof HomeFragment);
    }

    private static void open(HomeActivity home, Fragment fragment) {
        home.getFragmentManager().beginTransaction().replace(R.id.home_framelayout, fragment).commit();
        TestServer.await(() -> current(home) == fragment);
    }

    private static Fragment current(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.home_framelayout);
    }
}
