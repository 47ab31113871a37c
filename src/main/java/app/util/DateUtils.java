/*
 * Calendar arithmetic that counts whole days or hours between instants, plus a day count for a
 * date string measured against a cut-off one week ago.
 */
package app.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Copies both inputs with their time zones so the caller's calendars are not modified. It then
     * zeroes the time of day and rounds the millisecond difference to whole days, so 23:30 one day
     * to 00:10 the next counts as 1, and a day that daylight saving shortens still counts whole.
     * The result is negative when d2 is before d1.
     */
    public static int daysBetweenCalendars(Calendar d1, Calendar d2) {
        Calendar start = Calendar.getInstance();
        start.setTimeZone(d1.getTimeZone());
        start.setTimeInMillis(d1.getTimeInMillis());
        Calendar end = Calendar.getInstance();
        end.setTimeZone(d2.getTimeZone());
        end.setTimeInMillis(d2.getTimeInMillis());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Both dates are placed in the device's default time zone before the comparison.
     */
    public static int daysBetweenDates(Date d1, Date d2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(d1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(d2);
        return daysBetweenCalendars(calendar1, calendar2);
    }

    /**
     * Parses yyyy-MM-dd in the default zone and counts days from midnight seven days ago, plus
     * one. If today is the 10th, the 5th gives 3, today gives 8, and the 3rd or any earlier date
     * gives 0. Empty, null or unparsable input also gives 0.
     */
    public static long daysSinceDate(String date) {

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                d = formatter.parse(date);
                Calendar start = Calendar.getInstance();
                start.setTime(d);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                Calendar startDateWeek = Calendar.getInstance();
                startDateWeek.add(Calendar.DAY_OF_YEAR, -7);
                startDateWeek.set(Calendar.HOUR_OF_DAY, 0);
                startDateWeek.set(Calendar.MINUTE, 0);
                startDateWeek.set(Calendar.SECOND, 0);
                startDateWeek.set(Calendar.MILLISECOND, 0);
                long diff = start.getTime().getTime() - startDateWeek.getTime().getTime();
                if (diff > 0) {
                    return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) + 1;
                } else {
                    return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The result is truncated toward zero, so 90 minutes ago gives 1, and a future time gives zero
     * or a negative count.
     */
    public static int hoursSince(long dateTimeMills) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(dateTimeMills);
        Calendar calendar2 = Calendar.getInstance();
        return (int) TimeUnit.MILLISECONDS.toHours(calendar2.getTimeInMillis() - calendar1.getTimeInMillis());
    }
}
