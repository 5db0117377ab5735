/*
 * Tests driver registration. RegisterActivity starts DocumentsActivity for a result. There six
 * photos are picked through ACTION_PICK with content Uris registered on the shadow resolver. The
 * documents' result code is handed back to the form, which then validates its fields and sends the
 * registration. The test reads what the server received from the StubServer driver record.
 * DocumentsActivity keeps the photos in static fields, so the tests clear them first. Separate
 * tests cover saving with missing photos and choosing a region without a vehicle type.
 */
package com.lorvitro.rocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lorvitro.TestServer;
import com.lorvitro.roccab.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.stream.IntStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Order matters: the second test picks only the first three, leaving the vehicle licence,
     * driver licence and driver id photos empty.
     */
    private static final int[] PHOTOS = {R.id.img_personal, R.id.img_external, R.id.img_internal,
            R.id.img_vehiclelicense, R.id.img_driverlicense, R.id.img_driverId};

    /** A picture in the gallery, as the picker hands it back: a content Uri that the resolver opens. */
    private static Uri photo(Application app, int i) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The red channel is 40 * i, so indexes 0 to 5 give 0 to 200: each picture differs and
        // stays within 255.
        bitmap.eraseColor(Color.rgb(40 * i, 0, 255));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery.example/images/" + i);
        // Resolving the returned Uri yields these PNG bytes, as a gallery provider would.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answers "" when no dialog shows or it has no message view, so the await condition can
        // call it at any time.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null
                ? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : "";
    }

    @Test
    public void aNewDriverSendsTheFormAndPhotosAndSeesTheServersAnswer() {
        StubServer server = TestServer.get();
        TestServer.newProcess();
        // The photo fields are static, so they are cleared and the test starts with no photos.
        DocumentsActivity.personalImgStr = DocumentsActivity.externalImgStr = DocumentsActivity.internalImgStr = null;
        DocumentsActivity.driverIdStr = DocumentsActivity.driverLicenseStr = DocumentsActivity.vehicleLicenseStr = null;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("TariffPref", 0).edit().putString("country", "palestine.zip").commit();
        // This IMEI must come back as "imei" in the sent registration.
        app.getSharedPreferences("GPSPref", 0).edit().putString("DeviceImeiNo", "356938035649999").commit();

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.driver_lastname, "ناصر");
        type(register, R.id.driver_mobile, "0597770001");
        type(register, R.id.driver_model, "Skoda");
        type(register, R.id.driver_plateno, "55-123-45");
        ((Spinner) register.findViewById(R.id.driver_type)).setSelection(1);
        register.findViewById(R.id.documents).performClick();
        // The documents screen is built from the intent the form started, so its result goes back
        // to this request.
        IntentForResult documentsRequest = shadowOf(register).getNextStartedActivityForResult();
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, documentsRequest.intent).setup().get();
        for (int i = 0; i < PHOTOS.length; i++) {
            documents.findViewById(PHOTOS[i]).performClick();
            // The chooser's positive button leads to the gallery pick; idling the looper lets the
            // pick intent be started before it is read.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult pick = shadowOf(documents).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The picked photo is delivered the way a gallery returns one: RESULT_OK with the Uri
            // as data.
            shadowOf(documents).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(photo(app, i)));
        }
        documents.findViewById(R.id.save).performClick();
        assertTrue(documents.isFinishing());
        for (Intent started; (started = shadowOf(documents).getNextStartedActivity()) != null; )
            assertFalse("back to the form that waits for the photos, not a new one",
                    String.valueOf(started.getComponent()).contains(RegisterActivity.class.getName()));
        // Android would deliver the documents' result to the form; here it is handed over by hand
        // with the same result code.
        shadowOf(register).receiveResult(documentsRequest.intent, shadowOf(documents).getResultCode(), null);
        View send = register.findViewById(R.id.register);
        assertEquals(View.VISIBLE, send.getVisibility());

        // a required field left empty, no city chosen: refused, nothing sent
        send.performClick();
        assertNotNull(((EditText) register.findViewById(R.id.driver_firstname)).getError());
        assertEquals("يجب تحديد المنطقة", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        type(register, R.id.driver_firstname, "سامي");
        ((Spinner) register.findViewById(R.id.driver_city)).setSelection(1);
        send.performClick();
        TestServer.await(() -> shownMessage().startsWith("أهلا وسهلا بك في طاقم فريق ركاب"));
        // The new driver is found by mobile among ids 21 to 200; ids with no driver give null and
        // are skipped.
        StubServer.Driver driver = IntStream.rangeClosed(21, 200).mapToObj(server::driver)
                .filter(d -> d != null && "0597770001".equals(d.mobile)).findFirst().get();
        JsonObject sent = driver.registration;
        // First name "سامي" and last name "ناصر" are sent joined by one space.
        assertEquals("سامي ناصر", sent.get("name").getAsString());
        // City spinner position 1 is sent as cityId 1.
        assertEquals(1, sent.get("cityId").getAsInt());
        assertEquals("تكسي", sent.get("serviceType").getAsString());
        assertEquals("356938035649999", sent.get("imei").getAsString());
        // "/9j/" is how Base64 JPEG data starts, so the picked PNG photo was sent as JPEG.
        assertTrue(sent.get("vehicleLicenseImg").getAsString().startsWith("/9j/"));

        // the same mobile again: the server's own answer is shown as it is
        ShadowDialog.getLatestDialog().dismiss();
        // The same mobile is sent again; the server's refusal text is expected unchanged in the
        // dialog.
        send.performClick();
        TestServer.await(() -> shownMessage().equals("رقم الموبايل مسجل مسبقا"));
    }

    @Test
    public void savingWithoutTheDriversDocumentsAsksForThemAndStays() {
        TestServer.newProcess();
        DocumentsActivity.personalImgStr = DocumentsActivity.externalImgStr = DocumentsActivity.internalImgStr = null;
        DocumentsActivity.driverIdStr = DocumentsActivity.driverLicenseStr = DocumentsActivity.vehicleLicenseStr = null;
        Application app = RuntimeEnvironment.getApplication();
        // Built without a request intent; only the save check matters here.
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {   // the personal, external and internal photos only
            documents.findViewById(PHOTOS[i]).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(documents).receiveResult(shadowOf(documents).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(photo(app, i)));
        }
        documents.findViewById(R.id.save).performClick();
        // The first missing photo in the check is the driver id, so its message is the one shown.
        assertEquals("يرجى توفير صورة هوية السائق!", ShadowToast.getTextOfLatestToast());
        assertFalse(documents.isFinishing());
    }

    @Test
    public void jerichoCanBeChosenAsTheRegion() {
        TestServer.newProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("TariffPref", 0).edit().putString("country", "palestine.zip").commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner cities = register.findViewById(R.id.driver_city);
        // Position 5 is read back as the region name, so the list reaches that far for this
        // country.
        cities.setSelection(5);
        assertEquals("اريحا", cities.getSelectedItem().toString());
        register.findViewById(R.id.register).performClick();
        // The vehicle type was never chosen, so that message shows. The region one does not, which
        // proves the region counts as chosen.
        assertTrue(ShadowToast.showedToast("يجب تحديد نوع المركبة"));
        assertFalse(ShadowToast.showedToast("يجب تحديد المنطقة"));
    }
}
