/*
 * Pins DateUtil's texts by calling its static methods with fixed inputs: minute counts turned into
 * durations, and a timestamp turned into month and day.
 */
package cn.com.melvelio.commonlibrary.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The time rules that the online-task screens show (limits, review days, end dates). */
public class DateUtilTest {

    @Test
    public void minutesBecomeDaysHoursAndMinutes() {
        assertEquals("45分钟", DateUtil.getFriendlyTime(45));
        assertEquals("2小时", DateUtil.getFriendlyTime(120));
        assertEquals("2小时5分钟", DateUtil.getFriendlyTime(125));
        assertEquals("1天", DateUtil.getFriendlyTime(1440));
        // Zero parts are left out, and 1501 minutes splits as one day (1440), one hour (60) and
        // one minute.
        assertEquals("1天1小时1分钟", DateUtil.getFriendlyTime(1440 + 61));
    }

    @Test
    public void reviewDaysRoundUpToWholeDays() {
        // Any part of a day counts as a whole day: 30 minutes gives one day, 2880 exactly two, and
        // one minute more gives three.
        assertEquals("1天", DateUtil.getFriendlyTime3(30));
        assertEquals("2天", DateUtil.getFriendlyTime3(2880));
        assertEquals("3天", DateUtil.getFriendlyTime3(2881));
    }

    @Test
    public void endDateShowsMonthAndDay() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, hence the constant; the expected text pads month and
        // day to two digits each.
        c.set(2026, Calendar.MARCH, 7, 10, 0);
        assertEquals("03.07", DateUtil.longToString(c.getTimeInMillis()));
    }
}
