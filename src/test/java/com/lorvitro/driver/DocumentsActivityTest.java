/*
 * Exercises the driver documents screen, which has four photo slots. Each slot is filled by
 * choosing the album in its prompt and returning one of the app's own drawables as the pick
 * result. Save is refused until the personal photo is set, and a save that goes through opens the
 * registration and finishes the screen. The picked images end up in DocumentsActivity's static
 * strings, and the personal one is also stored in the login preferences as PROFILE_PIC.
 */
package com.lorvitro.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.lorvitro.TestServer;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    /** Save is refused without the personal photo; with the four photos picked it keeps them, and they show again on
     * the next visit, and the registration opens. */
    @Test
    public void picksFourPhotosAndSavesThem() {
        TestServer.newProcess();
        // Robolectric keeps static fields from one test to the next, so the four image strings are
        // cleared to start with no photos.
        DocumentsActivity.personalImgStr = DocumentsActivity.internalImgStr = DocumentsActivity.driverIdStr = DocumentsActivity.vehicleLicenseStr = null;
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // With no photo set, save shows the personal-photo toast and the screen stays open.
        documents.findViewById(R.id.save).performClick();
        assertEquals("يرجى توفير صورة شخصية!", ShadowToast.getTextOfLatestToast());
        assertFalse(documents.isFinishing());

        for (int slot : new int[] {R.id.img_personal, R.id.img_internal, R.id.img_driverId, R.id.img_vehiclelicense}) {
            documents.findViewById(slot).performClick();
            // The positive button of the slot's prompt leads to the album. The empty await then
            // runs the main looper once, so the pick intent has been started before it is read.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.await(() -> true);
            Intent pick = shadowOf(documents).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Hands back an app drawable as the album's chosen image, delivered as a successful
            // activity result.
            shadowOf(documents).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("android.resource://com.lorvitro.roccab/" + R.drawable.rocab_logo)));
        }
        documents.findViewById(R.id.save).performClick();
        // With all four photos set, save starts RegisterActivity and finishes this screen.
        assertEquals(RegisterActivity.class.getName(), shadowOf(documents).getNextStartedActivity().getComponent().getClassName());
        assertTrue(documents.isFinishing());
        assertNotNull(DocumentsActivity.vehicleLicenseStr);
        assertEquals(DocumentsActivity.personalImgStr, AppContext.getLoginPreferences().getString("PROFILE_PIC", ""));

        // A freshly built screen shows the driver id photo again, from what the earlier save kept.
        DocumentsActivity again = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.img_driverId)).getDrawable());
    }

    /** The album's photo lands in the slot tapped although the screen was recreated meanwhile; save with only the
     * personal and interior photos keeps them and opens the registration. */
    @Test
    public void savesTheTwoRequiredPhotosPickedAcrossARecreation() {
        TestServer.newProcess();
        DocumentsActivity.personalImgStr = DocumentsActivity.internalImgStr = DocumentsActivity.driverIdStr = DocumentsActivity.vehicleLicenseStr = null;
        ActivityController<DocumentsActivity> controller = Robolectric.buildActivity(DocumentsActivity.class).setup();
        for (int slot : new int[] {R.id.img_personal, R.id.img_internal}) {
            controller.get().findViewById(slot).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.await(() -> true);
            Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            // Recreating the screen between the start of the pick and its result checks that the
            // tapped slot is remembered by the new instance.
            if (slot == R.id.img_personal) controller.recreate(); // while the album is in front
            // controller.get() now returns the recreated instance, so the result goes to it and
            // not to the one that started the pick.
            shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("android.resource://com.lorvitro.roccab/" + R.drawable.rocab_logo)));
        }
        DocumentsActivity documents = controller.get();
        // Only the personal and interior photos are set, and save still opens the registration.
        documents.findViewById(R.id.save).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(documents).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(DocumentsActivity.internalImgStr);
    }
}
