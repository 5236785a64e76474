package cn.com.melvelio.shellpublic.util;

import android.widget.TextView;

/**
 * 倒计时 (submit column of the my-online-jobs list): shows text + the time left as "HH:mm:ss"
 * (hours may pass 24) in the TextView, once a second, until 00:00:00.
 */
public class CountDownUtil1 extends CountDownUtil {

    public CountDownUtil1(TextView textView, long millisInFuture, String text) {
        super(textView, millisInFuture, text);
    }

    @Override
    protected String format(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24. For example, 90061 s shows "25:01:01" and 0 shows "00:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
