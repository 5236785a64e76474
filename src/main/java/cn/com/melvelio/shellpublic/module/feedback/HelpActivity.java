/*
 * Shows a paged list of help questions and the entry points to submitting feedback and to feedback
 * history, both of which require login. initData builds the adapter over questionItemModels and
 * asks QuestionPresenterImpl for page 1. The presenter answers through getList or error. Load-more
 * moves page forward, and refresh clears the list and starts again from page 1. The page and
 * pageCount fields and the item list are shared between the scroll listener, the click handlers
 * and the presenter callbacks, so every change to one must keep the others consistent.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AnimationUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class HelpActivity extends BaseSwipeBackActivity implements IQuestionView {
    private Context mContext;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.nameTv)
    private TextView nameTv;
    @BindView(click = true, id = R.id.updateLayout)
    private LinearLayout updateLayout;
    @BindView(click = true, id = R.id.feedbackLayout)
    private RelativeLayout feedbackLayout;
    @BindView(click = true, id = R.id.historyLayout)
    private RelativeLayout historyLayout;
    @BindView(id = R.id.updateIv)
    private ImageView updateIv;
    private AnimationUtil animationUtil;
    private QuestionPresenterImpl questionPresenter;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    private QuestionAdapter questionAdapter;
    /**
     * The adapter is built over this list, and item clicks index it by adapter position, so it
     * must always hold exactly the rows the adapter shows; changes become visible only after
     * notifyDataSetChanged.
     */
    private List<QuestionModel.QuestionItemModel> questionItemModels = new ArrayList<>();
    /**
     * Last page requested, counting from 1; error() steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Total page count from the latest response; starting at 1 makes load-more end at once if no
     * response has arrived yet.
     */
    private int pageCount = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_help);
        // initData and initWidget both read mContext, which is set only here.
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        animationUtil = new AnimationUtil(mContext);
        animationUtil.initRotateAnimation1();
        questionPresenter = new QuestionPresenterImpl(mContext, this);
        nameTv.setText(String.format(getString(R.string.feedback_name), ConfigPreferences.getInstance(mContext).getName()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        questionAdapter = new QuestionAdapter(mContext,
                questionItemModels);
        recyclerView.setAdapter(questionAdapter);
        // The presenter dismisses this dialog in both its success and failure paths.
        showProgressDialog();
        questionPresenter.getList(page);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Uses questionAdapter, which is created in initData, so initData must run before this
        // method or these calls hit null.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1)
                , getResources().getColor(R.color.divider_f5f5f5)));
        questionAdapter.setLoadMoreView(new CustomLoadMoreView());
        questionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With pageCount 3, page 3 ends loading, while page 2 becomes 3 and requests the
                // third page.
                if (page >= pageCount) {
                    questionAdapter.loadMoreEnd();
                } else {
                    // Page is advanced before the request; a failed load sets it back in error().
                    page++;
                    questionPresenter.getList(page);
                }
            }
        }, recyclerView);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail URL is the question-detail base URL with the clicked item's id
                // appended.
                ActivityUtil.startWebActivity(mContext, new UrlConstant().getQUESTIONDETAIL() + questionItemModels.get(position).getQuestionId());
            }
        });
        // The library shows this only while the list is empty; error() swaps in an ErrorView.
        questionAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_null));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.updateLayout:
                // The rotation is cleared in getList or error once the request settles.
                updateIv.startAnimation(animationUtil.getRotateAnimation3());
                // Clearing before resetting page keeps the fresh page-1 results from being
                // appended after the old rows.
                questionItemModels.clear();
                questionAdapter.notifyDataSetChanged();
                page = 1;
                questionPresenter.getList(page);
                break;
            case R.id.historyLayout:
                // Without login, both history and feedback lead to the login screen instead.
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, FBHistoryctivity.class);
                }
                break;
            case R.id.feedbackLayout:
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, FeedBackctivity.class);
                }
                break;
            case R.id.reloadBtn:
                // Restarts paging so a later load-more continues from page 2.
                page = 1;
                questionPresenter.getList(page);
                break;
        }
    }


    //IQuestionView
    @Override
    public void getList(HttpEntity httpEntity) {
        updateIv.clearAnimation();
        QuestionModel questionModel = JSONObject.parseObject(JSONObject.toJSONString(
                httpEntity.getData()), QuestionModel.class);
        // Overwritten on every response, so the last reply decides when load-more ends.
        pageCount = questionModel.getPage();
        // A null list adds nothing but still completes the load-more below.
        if (questionModel.getList() != null) {
            questionItemModels.addAll(questionModel.getList());
        }
        questionAdapter.notifyDataSetChanged();
        // Re-arms the load-more listener for the next page.
        questionAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        updateIv.clearAnimation();
        // page above 1 means a load-more failed. For example, failing page 2 resets page to 1, so
        // the next scroll retries page 2. A failed first load keeps page at 1.
        if (page > 1) {
            page--;
            questionAdapter.loadMoreFail();
        }
        // Set on every failure, but it is visible only when no rows are loaded.
        questionAdapter.setEmptyView(new ErrorView(this, mContext));
    }
}
