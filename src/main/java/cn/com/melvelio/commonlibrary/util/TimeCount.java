/*
 * A countdown for a "get code" TextView: while it runs, each tick disables the view and shows the
 * remaining whole seconds; when it finishes, the resend text is restored and the view becomes
 * clickable again. Call start(), inherited from CountDownTimer, to begin.
 */
package cn.com.melvelio.commonlibrary.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.R;

public class TimeCount extends CountDownTimer{
    private TimeCount time;
    private TextView getCodeTv;
    private Context mContext;

    public TimeCount(Context context, TextView getCodeTv, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        mContext = context;
        this.getCodeTv = getCodeTv;
    }

    @Override
    public void onFinish(){
        getCodeTv.setText(mContext.getString(R.string.user_resend));
        getCodeTv.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished){
        getCodeTv.setClickable(false);
        // Integer division truncates the remaining time, so 59500 ms displays as 59.
        getCodeTv.setText(String.format(mContext.getString(R.string.user_resendinsecond),
                millisUntilFinished / 1000 + ""));
    }
}
