/*
 * Checks DateUtils' day arithmetic. daysSinceDate takes a yyyy-MM-dd string and answers by fixed
 * points measured from today, with 0 for text it cannot parse. daysBetweenCalendars counts
 * calendar days, signed by argument order, ignoring the time of day and a daylight-saving change.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Today minus the given days in the default time zone, formatted like the strings
     * daysSinceDate parses.
     */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void daysSinceDateCountsFromOneWeekAgo() {
        // The expected values: today gives 8, five days back gives 3, seven days back gives 0, and
        // unparseable text gives 0 rather than an exception.
        assertEquals(8, DateUtils.daysSinceDate(daysAgo(0)));
        assertEquals(3, DateUtils.daysSinceDate(daysAgo(5)));
        assertEquals(0, DateUtils.daysSinceDate(daysAgo(7)));
        assertEquals(0, DateUtils.daysSinceDate("not a date"));
    }

    @Test
    public void daysBetweenCalendarsIgnoresTheTimeOfDay() {
        Calendar late = Calendar.getInstance();
        // 23:30 on 1 March and 00:10 on 2 March are only 40 minutes apart, yet they count as one
        // day, and as -1 when the arguments are swapped.
        late.set(2024, Calendar.MARCH, 1, 23, 30);
        Calendar early = Calendar.getInstance();
        early.set(2024, Calendar.MARCH, 2, 0, 10);
        assertEquals(1, DateUtils.daysBetweenCalendars(late, early));
        assertEquals(-1, DateUtils.daysBetweenCalendars(early, late));
        // 8 March 2026 has 23 hours in New York: the span still counts whole days
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        Calendar before = Calendar.getInstance(newYork);
        before.set(2026, Calendar.MARCH, 7, 12, 0);
        Calendar after = Calendar.getInstance(newYork);
        after.set(2026, Calendar.MARCH, 9, 12, 0);
        // Noon on 7 March to noon on 9 March is only 47 hours there, which a plain division by 24
        // would floor to 1; the expected answer is 2.
        assertEquals(2, DateUtils.daysBetweenCalendars(before, after));
    }
}
