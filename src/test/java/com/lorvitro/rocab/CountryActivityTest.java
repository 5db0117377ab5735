/*
 * Checks the country picker. Pressing next with nothing chosen only shows a prompt toast and
 * starts nothing, while choosing the spinner's third entry saves the jordan zip and map names in
 * the TariffPref preferences. That choice then opens ProminentDisclosure and finishes the picker.
 */
package com.lorvitro.rocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Spinner;
import com.lorvitro.TestServer;
import com.lorvitro.roccab.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {
    @Test
    public void choosingACountrySavesItsFilesAndOpensTheDisclosure() {
        TestServer.newProcess();
        // The activity is built through create, start and resume in one setup() call, after
        // TestServer.newProcess().
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        activity.findViewById(R.id.next_label).performClick();
        assertEquals("الرجاء اختيار الدولة التي تريد العمل فيها", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((Spinner) activity.findViewById(R.id.countryList)).setSelection(2);
        // Spinner position 2 is the entry whose saved files are jordan.zip and jordan.map; the
        // arrow is clicked here, where the label was clicked before.
        activity.findViewById(R.id.next_arrow).performClick();
        // The preferences are read straight from the application's TariffPref file in private mode
        // (0), independent of the app's own accessors.
        SharedPreferences tariff = RuntimeEnvironment.getApplication().getSharedPreferences("TariffPref", 0);
        assertEquals("jordan.zip", tariff.getString("country", ""));
        assertEquals("jordan.map", tariff.getString("countryMapName", ""));
        assertEquals(ProminentDisclosure.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The picker finishes itself once the disclosure screen is started.
        assertTrue(activity.isFinishing());
    }
}
