/*
 * Shows a confirmation screen after a submission, telling the user how long review will take, and
 * closes on either of its two buttons.
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class SubmitResultActivity extends BaseSwipeBackActivity {

    @BindView(id = R.id.daysTv)
    private TextView daysTv;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.commitBtn, click = true)
    private Button commitBtn;

    private Context mContext;
    /**
     * Set once in initData from the launching intent.
     */
    private int reviewTime;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_submitresult);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra gives 0, which is still passed to DateUtil.getFriendlyTime3 and
        // formatted into the message string.
        reviewTime = getIntent().getIntExtra("reviewTime", 0);
        daysTv.setText(String.format(getString(R.string.onlinejob_submitresult1), DateUtil.getFriendlyTime3(reviewTime)));
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Close and commit both just finish the activity; no result is set for the caller.
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.commitBtn:
                finish();
                break;
        }
    }
}
