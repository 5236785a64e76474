package cn.com.melvelio.shellpublic.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.Const;

/**
 * 倒计时 (submit column of the my-online-jobs list): shows text + the time left as "HH:mm:ss"
 * (hours may pass 24) in the TextView, once a second, until 00:00:00.
 */
public class CountDownUtil1 extends CountDownTimer {

    private TextView textView;
    private String text;

    /**
     * @param textView       where the count-down is shown
     * @param millisInFuture time left in ms; 0 or less shows the finished state at once
     * @param text           prefix shown before the time, e.g. "提交剩余："
     */
    public CountDownUtil1(TextView textView, long millisInFuture, String text) {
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
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
