/*
 * Checks ConstValues.GetCurrentDateStr against the local calendar. The expected string is today's
 * day, English month abbreviation and year, moved one day forward when the hour is 23.
 */
package com.lorvitro.utility;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstValuesTest {
    @Test
    public void currentDateIsTodayExceptInTheLastHourWhenItIsTomorrow() {
        Calendar expected = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so at hour 23 on a month's last day the
        // expected date is the next month's first day.
        if (expected.get(Calendar.HOUR_OF_DAY) == 23) expected.add(Calendar.DAY_OF_MONTH, 1);
        String want = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(expected.getTime());
        assertEquals(want, ConstValues.GetCurrentDateStr());
    }
}
