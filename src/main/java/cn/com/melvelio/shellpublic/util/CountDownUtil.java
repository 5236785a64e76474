package cn.com.melvelio.shellpublic.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.Const;

/**
 * 倒计时: shows text + the time left as "X天X小时X分X秒" in the TextView, once a second, until 0
 * (leading zero units are left out, e.g. "5分08秒").
 */
public class CountDownUtil extends CountDownTimer {

    /**
     * Read on every tick; the prefix is put before each formatted time, so it may be empty but not
     * null.
     */
    private TextView textView;
    private String text;

    /**
     * @param textView       where the count-down is shown
     * @param millisInFuture time left in ms; 0 or less shows the finished state at once
     * @param text           prefix shown before the time, e.g. "提交剩余："
     */
    public CountDownUtil(TextView textView, long millisInFuture, String text) {
        // CountDownTimer ticks at this interval. The time shown is formatted from the remaining
        // milliseconds, so it never drifts from the real time left.
        super(millisInFuture, Const.COUNTDOWN_INTERVAL);
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(text + format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // The last onTick may still show a time above zero, so the end always shows the zero
        // state, "0秒".
        textView.setText(text + format(0));
    }

    /** The time left as shown after the prefix. */
    protected String format(long millis) {
        // Partial seconds are dropped. For example, 65999 ms gives 65 s and shows "1分05秒".
        long seconds = millis / 1000;
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder builder = new StringBuilder();
        // Each unit is shown once a larger unit is shown, even when it is 0. For example, 86400000
        // ms shows "1天0小时0分00秒" and 90061000 ms shows "1天1小时1分01秒".
        if (day > 0) {
            builder.append(day).append("天");
        }
        if (day > 0 || hour > 0) {
            builder.append(hour).append("小时");
        }
        if (day > 0 || hour > 0 || minute > 0) {
            builder.append(minute).append("分");
            // Seconds get a leading zero only when a minute part comes before them. Below one
            // minute they show unpadded, e.g. "8秒".
            builder.append(String.format("%02d", second)).append("秒");
        } else {
            builder.append(second).append("秒");
        }
        return builder.toString();
    }
}
