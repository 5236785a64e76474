/*
 * Shows one online job's details and, from the same button, lets a logged-in user either take the
 * job or open the screen for submitting it. initData reads the task id from the intent, wires the
 * step list and asks the presenter for the detail. The presenter calls back getDetail, which fills
 * the views, starts the submit countdown and picks the button label from the take state. A click
 * then branches on that label, and a successful take (takeSuccess) or an UpdateOnlineJob event
 * closes this screen. EventBus registration lasts from setRootView to onDestroy.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DateUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.myonlinejob.MyOnlineJobModel;
import cn.com.melvelio.shellpublic.module.onlinejobsubmit.OnlineJobSubmitActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.CountDownUtil;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class OnlineJobDetailActivity extends BaseSwipeBackActivity implements IOnlineJobDetailView {

    /**
     * Only closeIv and getBtn are bound with click = true, so only their taps reach widgetClick;
     * the other views are bound by id alone.
     */
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.countdLayout)
    private RelativeLayout countdLayout;
    @BindView(id = R.id.timeTv)
    private TextView timeTv;
    @BindView(id = R.id.nameTv)
    private TextView nameTv;
    @BindView(id = R.id.moneyTv)
    private TextView moneyTv;
    @BindView(id = R.id.timesTv)
    private TextView timesTv;
    @BindView(id = R.id.endTv)
    private TextView endTv;
    @BindView(id = R.id.descTv)
    private TextView descTv;
    @BindView(id = R.id.daysTv)
    private TextView daysTv;
    @BindView(id = R.id.stepRV)
    private RecyclerView stepRV;
    @BindView(id = R.id.deviceTv)
    private TextView deviceTv;
    @BindView(id = R.id.deviceView)
    private View deviceView;
    @BindView(id = R.id.descLayout)
    private LinearLayout descLayout;
    @BindView(id = R.id.getBtn, click = true)
    private Button getBtn;
    private Context mContext;
    private OnlineJobPresenterImpl onlineJobPresenter;
    private OnlineJobStepAdapter stepAdapter;
    /**
     * This list instance is handed to stepAdapter, so getDetail refills it in place and then
     * notifies the adapter instead of creating a new one.
     */
    private List<OnlineJobDetailModel.Step> stepList = new ArrayList<>();
    private String taskId;
    /**
     * Last detail loaded, null until the first getDetail callback; the commit branch of
     * widgetClick and takeSuccess both read fields from it.
     */
    private OnlineJobDetailModel model;
    /**
     * Countdown writing into timeTv; it is cancelled whenever it is replaced and in onDestroy so
     * that no timer outlives the screen.
     */
    private CountDownUtil time;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_onlinejobdetail);
        // Registered here and unregistered in onDestroy, so UpdateOnlineJob events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // The id arrives as the "taskId" extra and is passed unchanged to both getDetail and
        // takeOnlineJob.
        taskId = getIntent().getStringExtra("taskId");
        onlineJobPresenter = new OnlineJobPresenterImpl(mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // With nested scrolling off, the step list does not handle nested scroll events itself.
        stepRV.setNestedScrollingEnabled(false);
        stepRV.setLayoutManager(linearLayoutManager);
        stepAdapter = new OnlineJobStepAdapter(mContext, stepList);
        stepRV.setAdapter(stepAdapter);
        // The request is sent only after the adapter is attached, so the callback can fill
        // stepList and notify a ready adapter.
        onlineJobPresenter.getDetail(taskId);
    }


    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.getBtn:
                if (ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    // The label set in getDetail decides the action: btn_commit (takeState1) opens
                    // the submit screen with values from the loaded model, and any other clickable
                    // label (btn_getonlinejob for takeState0) asks the presenter to take the job.
                    // Labels for the later states come with the button disabled.
                    if (ViewUtil.getViewText(getBtn).equals(getString(R.string.btn_commit))) {
                        Intent intent = new Intent(mContext, OnlineJobSubmitActivity.class);
                        intent.putExtra("submitEndTimeCountDownMills", model.getSubmitEndTimeCountDownMills());
                        intent.putExtra("submitScreenshotRequired", model.getSubmitScreenshotRequired());
                        intent.putExtra("takeId", model.getTakeId());
                        intent.putExtra("reviewTime", model.getReviewTime());
                        ActivityUtil.startActivity(mContext, intent);
                    } else {
                        onlineJobPresenter.takeOnlineJob(taskId);
                    }
                } else {
                    // Without a login, no request is sent and only the login screen opens.
                    ActivityUtil.startLoginActivity(mContext);
                }
                break;
        }
    }

    @Override
    public void getDetail(OnlineJobDetailModel model) {
        this.model = model;
        // The timer is restarted only for a positive remaining time; the old one is cancelled
        // first so that two timers never write to timeTv at once.
        if (model.getSubmitEndTimeCountDownMills() > 0) {
            if (time != null) {
                time.cancel();
            }
            time = new CountDownUtil(timeTv, model.getSubmitEndTimeCountDownMills(), mContext.getString(R.string.onlinejob_submittime1));
            time.start();
        }
        // The countdown row appears only in takeState1, the same state that shows the commit
        // button.
        countdLayout.setVisibility(model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState1) ? View.VISIBLE : View.GONE);
        nameTv.setText(model.getTaskName());
        // The price is divided by 100 as a float before formatting, for example 1250 becomes 12.5
        // and is shown as "12.5".
        moneyTv.setText(String.format(mContext.getString(R.string.onlinejob_moneyformat), model.getTaskPrice() / 100.0f + ""));
        timesTv.setText(String.format(mContext.getString(R.string.onlinejob_remaintimesformat), model.getRemainingNum() + ""));
        endTv.setText(String.format(mContext.getString(R.string.onlinejob_endformat), DateUtil.longToString(model.getEndTimeMills())));
        daysTv.setText(String.format(mContext.getString(R.string.onlinejob_timeformat), DateUtil.getFriendlyTime(model.getSubmitTimeLimit())));
        // A null or empty device requirement hides the whole device row instead of showing an
        // empty format.
        if (model.getDeviceRequired() == null || model.getDeviceRequired().equals("")) {
            deviceView.setVisibility(View.GONE);
        } else {
            deviceView.setVisibility(View.VISIBLE);
            deviceTv.setText(String.format(mContext.getString(R.string.onlinejob_deviceformat), model.getDeviceRequired()));
        }
        // Same rule for the description: null or "" hides descLayout.
        if (model.getDescription() == null || model.getDescription().equals("")) {
            descLayout.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descTv.setText(model.getDescription());
        }
        // The adapter holds this same list, so it must be cleared and refilled here rather than
        // reassigned.
        stepList.clear();
        stepList.addAll(model.getSteps());
        stepAdapter.notifyDataSetChanged();
        // takeState0 gives "take" and takeState1 gives "commit", both enabled; takeState2 gives
        // "submitted" and takeStates 3 to 5 give "end", all disabled. A null or any other state
        // leaves the button as it was.
        if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState0)) {
            getBtn.setText(getString(R.string.btn_getonlinejob));
            getBtn.setEnabled(true);
        } else if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState1)) {
            getBtn.setText(getString(R.string.btn_commit));
            getBtn.setEnabled(true);
        } else if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState2)) {
            getBtn.setText(getString(R.string.btn_submited));
            getBtn.setEnabled(false);
        } else if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState3)) {
            getBtn.setText(getString(R.string.btn_end));
            getBtn.setEnabled(false);
        } else if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState4)) {
            getBtn.setText(getString(R.string.btn_end));
            getBtn.setEnabled(false);
        } else if (model.getTakeState() != null && model.getTakeState().equals(MyOnlineJobModel.takeState5)) {
            getBtn.setText(getString(R.string.btn_end));
            getBtn.setEnabled(false);
        }
    }

    @Override
    public void takeSuccess(String takeId, long submitEndTimeCountDownMills) {
        Intent intent = new Intent(mContext, OnlineJobSubmitActivity.class);
        intent.putExtra("submitEndTimeCountDownMills", submitEndTimeCountDownMills);
        intent.putExtra("submitScreenshotRequired", model.getSubmitScreenshotRequired());
        intent.putExtra("takeId", takeId);
        intent.putExtra("reviewTime", model.getReviewTime());
        ActivityUtil.startActivity(mContext, intent);
        finish();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread; any
     * UpdateOnlineJob event simply closes this screen.
     */
    public void onEventMainThread(PubEvent.UpdateOnlineJob event) {
        finish();
    }
}
