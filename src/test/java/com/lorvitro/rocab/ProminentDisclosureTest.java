/*
 * Tests ProminentDisclosure's three buttons. Accept requests fine location, and only a granted
 * answer opens LoginActivity and finishes the screen. The privacy link shows a WebDialog that
 * loads the policy page. Reject shows a notice dialog whose OK button closes it and leaves the
 * screen open.
 */
package com.lorvitro.rocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.lorvitro.TestServer;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.WebDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProminentDisclosureTest {
    @Test
    public void acceptAsksForFineLocationAndOnlyAGrantOpensLogin() {
        ProminentDisclosure activity = Robolectric.buildActivity(ProminentDisclosure.class).setup().get();
        activity.findViewById(R.id.accept_location).performClick();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A denial starts nothing and keeps the screen open, so accept can be pressed again.
        TestServer.answerPermissions(activity, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.accept_location).performClick();
        // Only this second answer, a grant, leads on to LoginActivity.
        TestServer.answerPermissions(activity, true);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyAndRejectExplainsWhyLocationIsNeeded() {
        ProminentDisclosure activity = Robolectric.buildActivity(ProminentDisclosure.class).setup().get();
        activity.findViewById(R.id.privacypolicy).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof WebDialog && web.isShowing());
        // The WebView is read as the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://company.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        web.dismiss();

        activity.findViewById(R.id.reject_location).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("لا يمكن استخدام تطبيق ركاب بدون تفعيل خاصية قراءة الموقع باستمرار",
                ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // OK closes only the notice; the activity stays, since location is still not granted.
        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
        assertFalse(activity.isFinishing());
    }
}
