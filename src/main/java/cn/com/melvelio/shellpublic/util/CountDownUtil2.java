package cn.com.melvelio.shellpublic.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.Const;

/**
 * 倒计时 (review column of the my-online-jobs list): shows text + the time left as
 * "X天X小时X分" in the TextView, refreshed once a second, until 0分. Minutes are rounded up, so
 * the last minute still shows "1分".
 */
public class CountDownUtil2 extends CountDownTimer {

    private TextView textView;
    private String text;

    /**
     * @param textView       where the count-down is shown
     * @param millisInFuture time left in ms; 0 or less shows the finished state at once
     * @param text           prefix shown before the time, e.g. "审核剩余："
     */
    public CountDownUtil2(TextView textView, long millisInFuture, String text) {
        super(millisInFuture, Const.COUNTDOW_NINTERVAL);
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(text + format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText(text + format(0));
    }

    private static String format(long millis) {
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
        builder.append(minute).append("分");
        return builder.toString();
    }
}
