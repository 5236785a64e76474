/*
 * Lists online tasks page by page with pull-to-refresh and load-more, sorted by newest or by price
 * and filtered by task types picked in a dialog. Every reload goes through initRecyclerView, which
 * resets to page 1 and asks OnlineJobPresenterImpl for the list. The answer arrives in getList or
 * error, which update the shared jobModels list, the page counters and the refresh spinner. Task
 * types for the dialog are fetched once in initData and arrive in getDict. A posted
 * UpdateOnlineJob event also reloads the list, and tapping a row opens the detail screen with the
 * task id.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.view.widget.FlowRadioGroup;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getdata.DictOJTypeModel;
import cn.com.melvelio.shellpublic.module.getdata.GetDataPresenterImpl;
import cn.com.melvelio.shellpublic.module.getdata.IGetdataView;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 描述：兼职-灵活用工
 */

public class OnlineJobActivity extends BaseSwipeBackActivity implements IOnlineJobView, IGetdataView {

    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.flowRG)
    private FlowRadioGroup flowRG;
    @BindView(id = R.id.newRBtn)
    private RadioButton newRBtn;
    @BindView(id = R.id.priceRBtn)
    private RadioButton priceRBtn;
    @BindView(click = true, id = R.id.typeLayout)
    private RelativeLayout typeLayout;
    @BindView(id = R.id.typeTv)
    private TextView typeTv;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;

    private Context mContext;
    private OnlineJobTypeDialog onlineJobTypeDialog;
    private OnlineJobPresenterImpl jobPresenter;
    private GetDataPresenterImpl getDataPresenter;
    private OnlineJobAdapter jobAdapter;
    /**
     * The same list is given to the adapter; getList edits it in place and then notifies the
     * adapter, and item clicks read rows from it by position.
     */
    private List<OnlineJobModel.OnlineJobItemModel> jobModels = new ArrayList<>();
    /**
     * Type filter as formatted by StringUtil from the dialog's choice; it stays null until a
     * choice is made and is sent as it is.
     */
    private String type;
    /**
     * page is the last page requested and pageCount the count reported by the latest response;
     * both start at 1, so load-more ends at once until a response raises pageCount.
     */
    private int page = 1;
    private int pageCount = 1;
    /**
     * Sort key sent with each request: "1" when newRBtn is checked, "2" for priceRBtn.
     */
    private String orderType = "1";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_onlinejob);
        // Matched by the unregister in onDestroy; without this registration onEventMainThread
        // would never receive UpdateOnlineJob.
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        //兼职
        jobPresenter = new OnlineJobPresenterImpl(mContext, this);
        //全局数据
        getDataPresenter = new GetDataPresenterImpl(mContext, this);

        //岗位列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置平滑滚动
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        jobAdapter = new OnlineJobAdapter(mContext, jobModels);
        recyclerView.setAdapter(jobAdapter);
        //初始化列表
        initRecyclerView();
        //任务类型弹框
        onlineJobTypeDialog = new OnlineJobTypeDialog(mContext, R.style.JobDialogStyle);
        // The reply is delivered to getDict, which fills the type dialog.
        getDataPresenter.getOnlineJobType();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRecyclerView();
            }
        });

        //自定义LoadMoreView
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int)getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));

        jobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_onlinejob));
        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, OnlineJobDetailActivity.class);
                intent.putExtra("taskId", jobModels.get(position).getId());
                ActivityUtil.startActivity(mContext, intent);
            }
        });
        flowRG.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                if (checkedId == R.id.newRBtn){
                    orderType = "1";
                    initRecyclerView();
                }else if (checkedId == R.id.priceRBtn){
                    orderType = "2";
                    initRecyclerView();
                }
            }
        });

        // The chosen types replace the filter and the list reloads from page 1 with the current
        // sort.
        onlineJobTypeDialog.setOnTypeClickListener(new OnlineJobTypeDialog.OnTypeClickListener() {
            @Override
            public void onTypeClick(List<String> selectList) {
                type = StringUtil.listFomatToString(selectList);
                initRecyclerView();
            }
        });
        onlineJobTypeDialog.setOnDismissListener(new OnlineJobTypeDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
                typeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_down), null);
            }
        });
        onlineJobTypeDialog.setOnShowListener(new OnlineJobTypeDialog.OnShowListener() {
            @Override
            public void onShow() {
                typeTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ff7d00));
                typeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_up), null);
            }
        });
        // Option 1 toggles the dialog, while options 2 and 3 close it and check the newest or
        // price button. Once the group reports that change, the listener above sets orderType and
        // reloads.
        onlineJobTypeDialog.setOnOptionListener(new OnlineJobTypeDialog.OnOptionListener() {
            @Override
            public void onClick(int option) {
                switch (option){
                    case 1:
                        if (onlineJobTypeDialog.isShowing()){
                            onlineJobTypeDialog.dismiss();
                        }else{
                            onlineJobTypeDialog.show();
                        }
                        break;
                    case 2:
                        if (onlineJobTypeDialog.isShowing()){
                            onlineJobTypeDialog.dismiss();
                        }
                        if (!newRBtn.isChecked()){
                            newRBtn.setChecked(true);
                        }
                        break;
                    case 3:
                        if (onlineJobTypeDialog.isShowing()){
                            onlineJobTypeDialog.dismiss();
                        }
                        if (!priceRBtn.isChecked()){
                            priceRBtn.setChecked(true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts a fresh load: shows the spinner, re-registers the load-more listener, resets page to
     * 1 and requests the first page with the current type and sort.
     */
    private void initRecyclerView() {
        refreshLayout.setRefreshing(true);
        //加载更多
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, scrolling to the end requests page 2, then page 3; at
                // page 3 the footer switches to its end state and no request is sent.
                if (page >= pageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    page++;
                    jobPresenter.getList(type, orderType, page);
                }
            }
        }, recyclerView);
        page = 1;
        jobPresenter.getList(type, orderType, page);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.typeLayout:
                onlineJobTypeDialog.show();
                break;
            // Requests the current page again without resetting it; after a failed first page,
            // page is still 1, so this repeats the first load.
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                jobPresenter.getList(type, orderType, page);
                break;
        }
    }

    @Override
    public void getDict(HttpEntity httpEntity) {
        // The data is turned into a JSON string and parsed again to map it onto DictOJTypeModel.
        DictOJTypeModel typeModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), DictOJTypeModel.class);
        onlineJobTypeDialog.setTypeData(typeModel.getOnlinetask_type());
    }

    @Override
    public void getList(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);
        OnlineJobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), OnlineJobModel.class);

        // pageCount is refreshed from every response, so load-more always compares against the
        // latest count.
        pageCount = jobModel.getPage();
        // Only a first-page answer clears old rows, so a refresh or new filter replaces the list
        // while later pages append to it.
        if (page == 1){
            jobModels.clear();
        }
        if (jobModel.getList() != null){
            jobModels.addAll(jobModel.getList());
        }
        jobAdapter.notifyDataSetChanged();
        jobAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        // After a failure the empty view shows an error view with a retry button instead of the
        // empty notice; a failed later page is asked again by a tap on the load-more footer.
        jobAdapter.setEmptyView(new ErrorView(this, mContext));
        refreshLayout.setRefreshing(false);
        // Rolls page back after a failed later page so the next load-more asks for that page
        // again; for example, a failure on page 2 sets page to 1 and the retry increments it to 2.
        if (page > 1) {
            page--;
            jobAdapter.loadMoreFail();
        }
    }

    //接收到分发到事件
    public void onEventMainThread(PubEvent.UpdateOnlineJob updateOnlineJob) {
        // EventBus delivers this on the main thread, so the reload can touch views directly; it
        // restarts from page 1 with the current filter and sort.
        initRecyclerView();
    }
}
