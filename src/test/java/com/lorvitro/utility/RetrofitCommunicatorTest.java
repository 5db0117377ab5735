/*
 * Exercises RetrofitCommunicator against a local JDK HttpServer that echoes each request's method,
 * path and body, reached by pointing ConstValues.serverIP at it. The @After hook puts the address
 * back and stops the server. The first test checks request paths and bodies, and that callbacks
 * run on the main looper. The second builds the login request without sending it and reads its URL
 * and form body.
 */
package com.lorvitro.utility;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorvitro.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitCommunicatorTest {
    /**
     * The address is captured when the test instance is built, so stopServer can restore whatever
     * a test changes.
     */
    private final String serverIP = ConstValues.serverIP;
    private HttpServer server;

    @After
    public void stopServer() {
        ConstValues.serverIP = serverIP;
        if (server != null) server.stop(0);
    }

    /** The server answers each request with its method, path and body. */
    @Test
    public void repliesReachTheCallbacksOnTheMainThreadWithTheirBodies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress(); a backlog
        // of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).trim().getBytes(UTF_8);
            // The length sent is the byte count, not the character count, so bodies with non-ASCII
            // text are sized correctly.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The base path is the one the services append their paths to, so the echoed paths show
        // each request's full path.
        ConstValues.serverIP = "http://127.0.0.1:" + server.getAddress().getPort() + "/androiddriverapp/AndroidBookingService.svc/";

        // Callbacks may run on other threads, so a copy-on-write list takes the replies.
        List<String> replies = new CopyOnWriteArrayList<>();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Each reply starts with whether it ran on the main looper, and the expected
                    // strings require that to be true.
                    replies.add((Looper.myLooper() == Looper.getMainLooper()) + " " + response.body().string());
                } catch (Exception e) {
                    replies.add(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                replies.add(t.toString());
            }
        };
        RetrofitCommunicator communicator = new RetrofitCommunicator();
        communicator.GetDriverFinancialSummary("7", "2024-05-01", "tok", callback);
        JsonObject msg = new JsonObject();
        msg.addProperty("did", 7);
        communicator.update(msg, callback);

        TestServer.await(() -> replies.size() == 2);
        // The two calls may finish in either order; sorting puts the GET before the POST.
        replies.sort(null);
        // The financial summary call becomes a GET with its three arguments as path segments,
        // while update posts the JSON object as its body.
        assertEquals(List.of(
                "true GET /androiddriverapp/AndroidBookingService.svc/GetDriverFinancialsSummary/7/2024-05-01/tok",
                "true POST /androiddriverapp/AndroidBookingService.svc/update {\"did\":7}"), replies);
    }

    /** The sign-in's password goes in the form body, out of the address that logs keep. */
    @Test
    public void theSignInSendsThePasswordInItsBodyNotItsAddress() throws Exception {
        // The Retrofit service interface is held in a private field, so it is read by reflection.
        ServiceRequest service = ReflectionHelpers.getField(new RetrofitCommunicator(), "service");
        // request() builds the OkHttp request without sending it.
        okhttp3.Request request = service.login("ahmad", "pass 1", "356938035643809", "3").request();
        assertEquals(ConstValues.serverIP + "TaxiDriverLogin/ahmad/356938035643809/3", request.url().toString());
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        // Form encoding turns the space in the password into %20.
        assertEquals("password=pass%201", body.readUtf8());
    }
}
