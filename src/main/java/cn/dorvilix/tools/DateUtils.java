package cn.dorvilix.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.melvelio.commonlibrary.util.DateUtil;

/**
 * 时间工具(聊天模块)
 */
public final class DateUtils {

    /**
     * Format of chat message times; StringUtil.stringToLong parses the same pattern back.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    private DateUtils() {
    }

    /**
     * The current time in the given format.
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        // SimpleDateFormat is not thread-safe; one instance must not be shared across threads.
        return dateFormat.format(new Date());
    }

    /**
     * e.g. "2020-01-05 14:03:09", in the default time zone.
     */
    public static String formatDefault(Date date) {
        return DateUtil.dateFormat(date, DEFAULT_PATTERN);
    }

    /**
     * True when the two times (ms) are less than five minutes apart, in either order.
     */
    public static boolean inFiveMinute(long time1, long time2) {
        // e.g. 0 and 299999 ms give true; 0 and 300000 ms give false.
        return Math.abs(time1 - time2) < FIVE_MINUTES;
    }
}
