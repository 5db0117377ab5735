/*
 * Checks how TCPClient's queue of rows copes with a lost network and a missing stored driver id.
 * network() swaps the server address and clears AppContext's cached communicator, so the next send
 * builds a communicator for the new address. The first test points at a closed local port, then
 * restores the address in a finally block so later sends reach the stub server. Rows written to
 * the TaxiData table while offline stay there until a later fix flushes them and the reply empties
 * the table.
 */
package com.lorvitro.utility;

import static com.lorvitro.services.LocationUpdatesServiceTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvitro.TestServer;
import com.lorvitro.models.BulkData;
import com.lorvitro.rocab.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {

    static void network(String serverIP) {
        ConstValues.serverIP = serverIP;
        ReflectionHelpers.setStaticField(AppContext.class, "communicator", null);
    }

    static boolean offlineRowSent() {
        // The offline status row is recognised by its #1 prefix and its ending of status 2 and the
        // word offline.
        return TestServer.get().rows.stream().anyMatch(r -> r.startsWith("#1,") && r.endsWith(",2,offline"));
    }

    @Test
    public void queuedRowsStayWithoutANetworkAndGoOutLater_thenTheReplyRemovesThem() {
        TestServer.newProcess();
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        DataBaseHelper db = new DataBaseHelper(home);
        String online = ConstValues.serverIP;
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        try {
            network("http://127.0.0.1:1/");
            new InsertGPSData().putDriverStatus(home, AppContext.getDateTime(), 2, "offline");
            // The send has failed once the app shows its connection-error toast.
            TestServer.await(() -> "يرجى التاكد من إتصالك بالانترنت!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            network(online);
        }
        // After the failure no reply is awaited and the row has not been sent, yet it is still
        // stored in TaxiData.
        assertFalse(TCPClient.booleanWaitingRespose);
        assertFalse(offlineRowSent());
        assertTrue(db.getTableRecordsNumber("TaxiData") > 0);

        fix(home, 31.8951, 35.1931, 12, 0);             // the next fix flushes the queue
        TestServer.await(() -> offlineRowSent() && !TCPClient.booleanWaitingRespose);
        // The server's reply removes the flushed rows, so the table ends up empty.
        assertEquals(0, db.getTableRecordsNumber("TaxiData"));
    }

    @Test
    public void aSendWhileNoDriverIdIsStoredLeavesLaterSendsGoingOut() {
        HomeActivity home = TestServer.signIn("ahmad", "356938035643809").get();
        TestServer.await(() -> !TCPClient.booleanWaitingRespose);
        String id = AppContext.getDriverId();
        // An empty DriverOID makes writeData throw NumberFormatException, which the test expects
        // and ignores.
        AppContext.getLoginPreferences().edit().putString("DriverOID", "").commit();
        try {
            TCPClient.writeData(new BulkData());
        } catch (NumberFormatException expected) {
        }
        // With the id restored, a later status row must still reach the server.
        AppContext.getLoginPreferences().edit().putString("DriverOID", id).commit();
        new InsertGPSData().putDriverStatus(home, AppContext.getDateTime(), 2, "later");
        TestServer.await(() -> TestServer.get().rows.stream().anyMatch(r -> r.endsWith(",2,later")));
    }
}
