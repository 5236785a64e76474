/*
 * Formats and parses dates and turns durations into Chinese text. getFriendTime chooses a pattern
 * by comparing a timestamp with the current time through the isSameDay and isSameYear overloads;
 * the Date versions convert to Calendar in the default time zone and delegate. String parsing goes
 * through stringToDate, which falls back to the current time, so stringToLong always yields a
 * timestamp. The getFriendlyTime methods split a count of minutes or seconds into days, hours,
 * minutes and seconds with integer division, and each makes its own choice about which zero parts
 * to show.
 */
package cn.com.melvelio.commonlibrary.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * The older the time, the coarser the output: today gives HH:mm, the current year gives MM/dd,
     * and anything older gives yyyy/MM/dd with a trailing space.
     */
    public static String getFriendTime(long time) {
        Date date = new Date(time);
        Date now = new Date();
        if (isSameDay(date, now)) {
            return dateFormat(date, "HH:mm");
        } else if (isSameYear(date, now)) {
            return dateFormat(date, "MM/dd");
        } else {
            return dateFormat(date, "yyyy/MM/dd ");
        }
    }

    public static boolean isSameDay(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        final Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * When the year and the day of year are equal, the dates fall on the same calendar day, and
     * the month then matches as well.
     */
    public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static boolean isSameYear(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        final Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameYear(cal1, cal2);
    }

    public static boolean isSameYear(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String dateFormat(Date myDate, String formatStr) {
        Format format = new SimpleDateFormat(formatStr);
        return format.format(myDate);
    }

    /**
     * 字符串转Long
     */
    public static long stringToLong(String strTime) {
        // Parses with the pattern yyyy-MM-dd HH:mm. Text that cannot be parsed comes back from
        // stringToDate as the current time, so the null branch and the catch both fall back to
        // that same value.
        try {
            Date date = stringToDate(strTime, "yyyy-MM-dd HH:mm");
            if (date == null) {
                return System.currentTimeMillis();
            } else {
                return date.getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * 将字符串转为日期，解析失败时返回当前时间
     */
    public static Date stringToDate(String user_time, String formatType) {
        SimpleDateFormat sdf = null;
        Date d = null;
        try {
            sdf = new SimpleDateFormat(formatType);
            // A null string or a bad pattern also lands in the catch, which returns the current
            // time instead of null.
            d = sdf.parse(user_time);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
        return d;
    }

    /**
     * Long转String
     */
    public static String longToString(long strTime) {
        // Keeps only a two-digit month, a dot and a two-digit day, and drops the year and the
        // time.
        SimpleDateFormat df = new SimpleDateFormat("MM.dd");// 设置日期格式
        Date beginDate = new Date(strTime);
        return df.format(beginDate);
    }


    /**
     * 将分钟转为天时分
     */
    public static String getFriendlyTime(long timeLimti) {

        String time;

        // Takes minutes: 45 gives 45分钟, 90 gives 1小时30分钟, and 120 drops the zero minutes to give
        // 2小时.
        if (timeLimti < 60) {
            time = timeLimti + "分钟";
        } else if (timeLimti < 1440) {
            long h = timeLimti / 60;
            long minute = timeLimti - 60 * h;
            String mStr;
            if (minute == 0) {
                mStr = "";
            } else {
                mStr = minute + "分钟";
            }
            time = h + "小时" + mStr;
        } else {
            // A day has 1440 minutes. For 1500, d=1, h=(1500-1440)/60=1 and minute=0, so the
            // result is 1天1小时, and zero hours or minutes are left out.
            long d = timeLimti / (60 * 24);
            long h = (timeLimti - 60 * d * 24) / 60;
            long minute = timeLimti - 60 * d * 24 - 60 * h;
            String hStr, mStr;
            if (h == 0) {
                hStr = "";
            } else {
                hStr = h + "小时";
            }
            if (minute == 0) {
                mStr = "";
            } else {
                mStr = minute + "分钟";
            }
            time = d + "天" + hStr + mStr;
        }
        return time;
    }

    /**
     * 将秒转为天时分秒
     */
    public static String getFriendlyTime1(long timeLimti) {

        String time;

        // Takes seconds. Unlike getFriendlyTime, it keeps zero parts once a larger unit is shown,
        // so 3600 gives 1小时0分钟0秒 and 3661 gives 1小时1分钟1秒.
        if (timeLimti < 60) {
            time = timeLimti + "秒";
        } else if (timeLimti < 60 * 60) {
            long min = timeLimti / 60;
            long second = timeLimti - 60 * min;

            time = min + "分钟" + second + "秒";
        } else if (timeLimti < 60 * 60 * 24) {
            long h = timeLimti / (60 * 60);
            long min = (timeLimti - 60 * h * 60) / 60;
            long second = timeLimti - 60 * h * 60 - 60 * min;

            time = h + "小时" + min + "分钟" + second + "秒";
        } else {
            long d = timeLimti / (60 * 60 * 24);
            long h = (timeLimti - 60 * d * 60 * 24) / (60 * 60);
            long min = (timeLimti - 60 * d * 60 * 24 - 60 * h * 60) / 60;
            long second = timeLimti - 60 * d * 60 * 24 - 60 * h * 60 - 60 * min;

            time = d + "天" + h + "小时" + min + "分钟" + second + "秒";
        }
        return time;
    }

    public static String getFriendlyTime2(long timeLimti) {

        String time;

        // Takes seconds and truncates the leftover seconds: 59 gives 0分钟, 3700 gives 1小时1分钟, and
        // zero parts are kept.
        if (timeLimti < 60 * 60) {
            long min = timeLimti / 60;

            time = min + "分钟";
        } else if (timeLimti < 60 * 60 * 24) {
            long h = timeLimti / (60 * 60);
            long min = (timeLimti - 60 * h * 60) / 60;

            time = h + "小时" + min + "分钟";
        } else {
            long d = timeLimti / (60 * 60 * 24);
            long h = (timeLimti - 60 * d * 60 * 24) / (60 * 60);
            long min = (timeLimti - 60 * d * 60 * 24 - 60 * h * 60) / 60;

            time = d + "天" + h + "小时" + min + "分钟";
        }
        return time;
    }

    /**
     * Gives whole hours only, truncated: 5400 seconds gives 1小时 and 3599 gives 0小时.
     */
    public static String getFriendlyTime4(long timeLimti) {
        long h = timeLimti / (60 * 60);
        return h + "小时";
    }

    /**
     * 将分钟转为天数，不足一天按一天计
     */
    public static String getFriendlyTime3(int timeLimti) {

        String time;

        // Rounds up to whole days. Anything under 1440 minutes, zero and negative values included,
        // gives 1天; 2880 gives 2天, and 2881 gives d=2 and m=1, so 3天.
        if (timeLimti < 1440) {
            time = "1天";
        } else {
            int d = timeLimti / 1440;
            int m = timeLimti - d * 60 * 24;
            if (m == 0) {
                time = d + "天";
            } else {
                time = d + 1 + "天";
            }
        }
        return time;
    }
}
