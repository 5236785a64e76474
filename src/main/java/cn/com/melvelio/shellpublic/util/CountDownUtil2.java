package cn.com.melvelio.shellpublic.util;

import android.widget.TextView;

/**
 * 倒计时 (review column of the my-online-jobs list): shows text + the time left as
 * "X天X小时X分" in the TextView, refreshed once a second, until 0分. Minutes are rounded up, so
 * the last minute still shows "1分".
 */
public class CountDownUtil2 extends CountDownUtil {

    public CountDownUtil2(TextView textView, long millisInFuture, String text) {
        super(textView, millisInFuture, text);
    }

    @Override
    protected String format(long millis) {
        // Rounds up to whole minutes. 1 ms and 60000 ms both show "1分", 60001 ms shows "2分", and 0
        // shows "0分".
        long minutes = (millis + 59999) / 60000;
        long day = minutes / 1440;
        long hour = minutes % 1440 / 60;
        long minute = minutes % 60;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append("天");
        }
        if (day > 0 || hour > 0) {
            builder.append(hour).append("小时");
        }
        // Minutes are always shown. Larger units appear only from the largest non-zero one, e.g.
        // "1天0小时5分".
        builder.append(minute).append("分");
        return builder.toString();
    }
}
