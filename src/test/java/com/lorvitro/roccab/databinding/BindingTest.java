/*
 * Checks the generated data-binding classes against layouts inflated under Robolectric. The first
 * test checks that a binding's fields are the views with the matching ids. The second checks that
 * DataBindingUtil.setContentView returns the landscape binding class when the configuration is
 * landscape. The third sets a report and a click handler on a binding, then checks that the
 * report's values show and that clicks reach the handler. Bound expressions run on the main
 * looper, so that test idles the looper before reading any text.
 */
package com.lorvitro.roccab.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lorvitro.interfaces.ShowDatePickerDialog;
import com.lorvitro.models.DailyDriverReport;
import com.lorvitro.roccab.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * Each inflation uses the application context that Robolectric builds for the test, so no
     * activity is needed for a layout that is only bound.
     */
    private static LayoutInflater inflater() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerLayoutInflatesIntoItsBindingWithItsViews() {
        FragmentRegisterMobilenoBinding binding = FragmentRegisterMobilenoBinding.inflate(inflater());

        // The layout's root is itself one of the binding's slots, so that field and getRoot() are
        // the same object.
        assertSame(binding.getRoot(), binding.layoutVerifyotp);
        assertEquals(R.id.mobileno, binding.mobileno.getId());
        assertEquals(R.id.country_flag, binding.countryFlag.getId());
        // This field is checked by the text the layout gives it rather than by its id.
        assertEquals("+970", binding.countryCode.getText().toString());
        assertEquals(R.id.next, binding.next.getId());
    }

    /**
     * The land qualifier makes Robolectric resolve R.layout.login from the landscape resources,
     * and the test expects the binding class generated for that variant.
     */
    @Test
    @Config(qualifiers = "land")
    public void loginContentViewGetsTheLandBindingInLandscape() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist before content is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginBinding binding = DataBindingUtil.setContentView(activity, R.layout.login);

        assertTrue(binding instanceof LoginBindingLandImpl);
        // assertSame against findViewById shows that the binding holds the very views in the
        // activity's window, not views from a second inflation.
        assertSame(activity.findViewById(R.id.signbtn), binding.signbtn);
        assertSame(activity.findViewById(R.id.remeber_login), binding.remeberLogin);
    }

    @Test
    public void bookingReportShowsTheReportAndPassesClicksToTheHandler() {
        List<String> calls = new ArrayList<>();
        FragmentBookingReportBinding binding = FragmentBookingReportBinding.inflate(inflater());
        // The handler records each callback's name in the order it is called, so the final
        // assertion checks both which methods the clicks reached and their order.
        binding.setShowDatePickerDialog(new ShowDatePickerDialog() {
            @Override public void ShowDatePickerDialog() { calls.add("picker"); }
            @Override public void GetDailyBookingRequest() { calls.add("reload"); }
        });
        DailyDriverReport report = new DailyDriverReport();
        report.setReportDate("2024-05-01");
        report.setCompletedTrips("7");
        report.setTotalBalance("-12.5");
        binding.setDailyDriverReport(report);
        // Setting variables only schedules a rebind on the main looper; idling the looper runs the
        // pending expressions so the texts are filled in.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        // The report date is also the text of the clickable date view, so the same walk that
        // gathers every text also returns that view.
        View date = collectTexts(binding.getRoot(), texts, "2024-05-01");
        assertTrue(texts.toString(), texts.contains("7") && texts.contains("-12.5"));
        date.performClick();
        // A second walk into a throwaway list finds the view showing this label and clicks it; the
        // test expects that click to call GetDailyBookingRequest.
        collectTexts(binding.getRoot(), new ArrayList<>(), "بحث").performClick();
        assertEquals(List.of("picker", "reload"), calls);
    }

    /** Adds every TextView's text under view to texts; returns the one showing wanted. */
    private static View collectTexts(View view, List<String> texts, String wanted) {
        // When several views show wanted, the last one in depth-first order is returned, because
        // each later match overwrites found.
        View found = null;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            // contentEquals compares with the CharSequence directly, so styled text matches on its
            // characters alone.
            if (wanted.contentEquals(((TextView) view).getText())) found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inChild = collectTexts(((ViewGroup) view).getChildAt(i), texts, wanted);
                if (inChild != null) found = inChild;
            }
        }
        // Null when no TextView under view shows wanted.
        return found;
    }
}
