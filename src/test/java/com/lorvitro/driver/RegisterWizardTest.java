/*
 * Drives the registration wizard in RegisterActivity, whose steps are fragments in
 * home_framelayout, and checks what the test server receives. The first test goes all the way from
 * the login's register button. The second checks back navigation and that a recreated wizard keeps
 * its step, and the third jumps straight to the documents step. The helpers act on the wizard
 * field; click and photo also run the main looper afterwards, so fragment changes and server
 * replies have happened before the next assertion.
 */
package com.lorvitro.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorvitro.TestServer;
import com.lorvitro.fragments.RegisterDocuments;
import com.lorvitro.fragments.RegisterDriverInfo;
import com.lorvitro.fragments.RegisterVehicleInfo;
import com.lorvitro.fragments.RegisterVerifyOtp;
import com.lorvitro.models.ItemModel;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterWizardTest {
    /**
     * The wizard under test. The helpers look up views and the current step in it, so each test
     * sets it before calling them.
     */
    private RegisterActivity wizard;

    /**
     * From the login's register button: mobile → OTP → driver info → vehicle → documents → register → login. A step
     * with a field missing stays put; a step opened again shows the choices stored on leaving it.
     */
    @Test
    public void aNewDriverRegistersStepByStep() {
        TestServer.newProcess();
        StubServer server = TestServer.get();
        TestServer.grantPermissions();
        // RegisterActivity.lookUps is static; clearing it makes the await below wait for a fresh
        // load rather than pass on an earlier test's data.
        RegisterActivity.lookUps = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        TestServer.await(() -> RegisterActivity.lookUps != null);
        wizard = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        text(R.id.mobileno, "0599123456");
        click(R.id.next);
        // Answering yes in the confirmation dialog sends the number, and the await lets the OTP
        // step appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        TestServer.await(() -> step() instanceof RegisterVerifyOtp);
        // The server keeps the code under the number written with 970 in place of the leading 0.
        String otp = server.otp("970599123456");
        int[] digits = {R.id.otpET1, R.id.otpET2, R.id.otpET3, R.id.otpET4};
        // No button is pressed here: filling the four digit boxes is enough to move the wizard on
        // to driver info.
        for (int i = 0; i < 4; i++) text(digits[i], otp.substring(i, i + 1));
        TestServer.await(() -> step() instanceof RegisterDriverInfo);

        text(R.id.lname, "Haddad");
        click(R.id.next);
        // Next with the first name missing keeps the wizard on this step and shows the full-name
        // message.
        assertEquals("يجب ادخال الاسم كاملا!", message());
        text(R.id.fname, "Yousef");
        wizard.findViewById(R.id.radio_male).performClick();
        text(R.id.idno, "901234567");
        ((Spinner) wizard.findViewById(R.id.year)).setSelection(36);
        ((Spinner) wizard.findViewById(R.id.month)).setSelection(5);
        ((Spinner) wizard.findViewById(R.id.day)).setSelection(7);
        spinner(R.id.CitySpinner).setSelectedItem("نابلس");
        spinner(R.id.AreaSpinner).setSelectedItem("رفيديا");
        click(R.id.next);
        // Once all fields are set, Next moves on at once, so no await is needed before the check.
        assertTrue(step() instanceof RegisterVehicleInfo);

        spinner(R.id.make).setSelectedItem("Hyundai");
        spinner(R.id.model).setSelectedItem("Sonata");
        spinner(R.id.color).setSelectedItem("فضي");
        click(R.id.next);
        // Make, model and colour without a production year are refused with the year message.
        assertEquals("يجب تحديد سنة انتاج المركبة!", message());
        spinner(R.id.year).setSelectedItem("2020");
        text(R.id.plate, "4-1234-95");
        wizard.findViewById(R.id.radio_taxi).performClick();
        click(R.id.next);
        assertTrue(step() instanceof RegisterDocuments);

        // Going back twice checks that each step shows again the choices that were stored when it
        // was left.
        click(R.id.back);
        assertTrue(step() instanceof RegisterVehicleInfo);
        assertEquals("Sonata", name(spinner(R.id.model)));
        assertEquals("2020", name(spinner(R.id.year)));
        click(R.id.back);
        assertTrue(step() instanceof RegisterDriverInfo);
        assertEquals("نابلس", name(spinner(R.id.CitySpinner)));
        assertEquals("رفيديا", name(spinner(R.id.AreaSpinner)));
        assertEquals("Yousef", ((EditText) wizard.findViewById(R.id.fname)).getText().toString());
        // Two Next taps go forward again over the kept choices to the documents step.
        click(R.id.next);
        click(R.id.next);
        assertTrue(step() instanceof RegisterDocuments);

        photo(R.id.personalBtn);
        photo(R.id.carInternalBtn);
        photo(R.id.driverIdlBtn);
        photo(R.id.carLicenseBtn);
        click(R.id.next);
        // Waits for whichever comes first, a started activity or a shown message. The OK below
        // dismisses the message dialog, after which the login is started.
        TestServer.await(() -> shadowOf(wizard).peekNextStartedActivity() != null || message() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());

        // Driver ids are tried upward from 21 until the one with this mobile number turns up; its
        // registration field holds the JSON the wizard sent.
        StubServer.Driver driver = server.driver(21);
        while (!"970599123456".equals(driver.mobile)) driver = server.driver(driver.oid + 1);
        JsonObject sent = driver.registration;
        assertEquals("Yousef Haddad", sent.get("name").getAsString());
        // Year position 36, month position 5 and day position 7, chosen earlier, are expected to
        // produce 1990/05/07.
        assertEquals("1990/05/07", sent.get("birthdate").getAsString());
        assertEquals("Hyundai", sent.get("make").getAsString());
        // The taxi radio button is sent as carType 2.
        assertEquals("2", sent.get("carType").getAsString());
        // The driver id photo went out as a long text rather than an empty value.
        assertTrue(sent.get("driverIdImg").getAsString().length() > 10);
    }

    /** Back on the first step leaves the wizard; a recreated wizard stays on its step; the driver info step's back
     * button returns to the code step. */
    @Test
    public void backAndARecreationKeepTheSteps() {
        TestServer.newProcess();
        StubServer server = TestServer.get();
        TestServer.grantPermissions();
        wizard = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Back on the mobile step finishes the wizard.
        wizard.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(wizard.isFinishing());

        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        wizard = controller.get();
        RegisterActivity.lookUps = null;
        // Loads the lookups directly here, since this wizard was not opened from the login.
        RegisterActivity.loadLookups();
        text(R.id.mobileno, "0599123456");
        click(R.id.next);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Both the OTP step and the lookups must be in place before the recreation.
        TestServer.await(() -> step() instanceof RegisterVerifyOtp && RegisterActivity.lookUps != null);
        wizard = controller.recreate().get();
        assertTrue(step() instanceof RegisterVerifyOtp);
        String otp = server.otp("970599123456");
        int[] digits = {R.id.otpET1, R.id.otpET2, R.id.otpET3, R.id.otpET4};
        for (int i = 0; i < 4; i++) text(digits[i], otp.substring(i, i + 1));
        TestServer.await(() -> step() instanceof RegisterDriverInfo);
        // Back on driver info returns to the code step, not to the mobile step.
        click(R.id.back);
        assertTrue(step() instanceof RegisterVerifyOtp);
    }

    /** The documents step registers with only the two photos it asks for, the personal and the interior one. */
    @Test
    public void documentsStepRegistersWithTheTwoRequiredPhotos() {
        TestServer.newProcess();
        TestServer.get();
        TestServer.grantPermissions();
        wizard = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Gives the documents step a mobile number under reg_mobile before the wizard jumps to
        // that step.
        AppContext.getLoginPreferences().edit().putString("reg_mobile", "970599123457").commit();
        RegisterActivity.goToRegisterDocuments();
        TestServer.await(() -> step() instanceof RegisterDocuments);
        photo(R.id.personalBtn);
        photo(R.id.carInternalBtn);
        click(R.id.next);
        // Registration ends with a message dialog, whose OK then opens the login.
        TestServer.await(() -> message() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The current step is whichever fragment sits in home_framelayout, or null when there is none.
     */
    private Fragment step() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.home_framelayout);
    }

    /**
     * Clicks, then runs one empty await, which idles the main looper once so that posted work and
     * any replies handled on it are done.
     */
    private void click(int id) {
        wizard.findViewById(id).performClick();
        TestServer.await(() -> true);
    }

    private void text(int id, String s) {
        ((TextView) wizard.findViewById(id)).setText(s);
    }

    private SearchableSpinner spinner(int id) {
        return (SearchableSpinner) wizard.findViewById(id);
    }

    /**
     * The spinners hold ItemModel values, and the tests compare them by name.
     */
    private static String name(SearchableSpinner spinner) {
        return ((ItemModel) spinner.getSelectedItem()).getName();
    }

    /** The message of the info dialog on show, or null; it is closed. */
    private static String message() {
        // Returns null when there is no dialog, when it is hidden, or when it has no
        // dialog_message view, so other dialogs are not taken for messages.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.dialog_message) == null) return null;
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Taps a photo slot's button, chooses the album and picks an image there (one of the app's own). */
    private void photo(int button) {
        click(button);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
        // The album pick is read from the started activities and answered with the logo resource;
        // the final await lets the step handle that result.
        Intent pick = shadowOf(wizard).getNextStartedActivity();
        Uri image = Uri.parse("android.resource://com.lorvitro.roccab/" + R.drawable.rocab_logo);
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        TestServer.await(() -> true);
    }
}
