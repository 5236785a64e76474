/*
 * Shows a paged, pull-to-refresh job list whose request depends on the type extra. Type 2 asks for
 * a location-based list and shows the current address bar, and any other type asks for the list of
 * that type. initRecyclerView drives both the first load and every pull refresh by going back to
 * page 1. Load-more steps the page until pageCount, and the presenter answers through getList or
 * error. A tapped job opens its detail page in WebPageActivity with the current coordinates in the
 * URL. initWidget wires listeners onto jobAdapter, so it relies on initData having created it
 * first.
 */
package cn.com.melvelio.shellpublic.module.joblist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AnimationUtil;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.main.jobs.IJobView;
import cn.com.melvelio.shellpublic.module.main.jobs.JobAdapter;
import cn.com.melvelio.shellpublic.module.main.jobs.JobModel;
import cn.com.melvelio.shellpublic.module.main.jobs.JobPresenterImpl;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.LocationUtil;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Describe:职位列表
 */
public class JobListActivity extends BaseSwipeBackActivity implements IJobView {

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.tittleTv)
    private TextView tittleTv;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.addressTv)
    private TextView addressTv;
    @BindView(id = R.id.locationLayout)
    private RelativeLayout locationLayout;
    @BindView(id = R.id.refreshIv)
    private ImageView refreshIv;
    @BindView(id = R.id.reLocationLayout, click = true)
    private LinearLayout reLocationLayout;

    private Context mContext;
    /**
     * jobAdapter holds this same list, so getList edits it in place before notifying the adapter.
     */
    private List<JobModel.JobItemModel> jobModels = new ArrayList<>();
    /**
     * page is the last page requested; pageCount is the total page count from the latest response.
     */
    private int page = 1;
    private int pageCount = 1;

    private JobPresenterImpl jobPresenter;
    private JobAdapter jobAdapter;
    private PermissionUtil permissionUtil;
    private String finePermission = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Read from the type extra with a default of 1; the value 2 selects the location-based request
     * and the location bar.
     */
    private int type;
    private String tittle;
    private AnimationUtil animationUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_joblist);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 1);
        tittle = getIntent().getStringExtra("tittle");
        // The title extra replaces the layout's title only when it is present.
        if (tittle != null) {
            tittleTv.setText(tittle);
        }
        permissionUtil = new PermissionUtil(mContext);
        jobPresenter = new JobPresenterImpl(mContext, this);
        animationUtil = new AnimationUtil(mContext);
        animationUtil.initRotateAnimation1();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The flag tells the adapter whether it is showing the location-based list.
        jobAdapter = new JobAdapter(mContext, jobModels, (type == 2));
        recyclerView.setAdapter(jobAdapter);
        // Starts the first load, so it must come after the presenter and adapter are created
        // above.
        initRecyclerView();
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
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));

        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: for id 42 at longitude 120.1 and latitude 30.2 the URL is the JOBDETAIL
                // prefix plus "42?longitude=120.1&latitude=30.2", which goes into both the share
                // model and the url extra.
                String url = new UrlConstant().getJOBDETAIL() + jobModels.get(position).getId()
                        + "?longitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().longitude
                        + "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.setUrl(url);
                shareInfoModel.setTitle(getString(R.string.share_job_content));
                shareInfoModel.setContent(jobModels.get(position).getName());
                // The share image is the app's launcher icon resource rather than an image taken
                // from the job.
                shareInfoModel.setResID(R.mipmap.ic_launcher);
                Intent intent = new Intent(mContext, WebPageActivity.class);
                intent.putExtra("shareInfoModel", shareInfoModel);
                intent.putExtra("url", url);
                ActivityUtil.startActivity(mContext, intent);
            }
        });
    }

    /**
     * Shows the refresh spinner, installs the load-more listener, resets to page 1 and requests
     * the first page for the current type.
     */
    private void initRecyclerView() {
        refreshLayout.setRefreshing(true);
        // Installed again on each call, replacing the listener from the previous refresh.
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, load-more at page 3 marks the end, while at page 2 it
                // asks for page 3.
                if (page >= pageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    page++;
                    // Load-more follows the same type split as the first page.
                    if (type == 2) {
                        jobPresenter.getOtherList(page);
                    } else {
                        jobPresenter.getOtherList(type, page);
                    }
                }
            }
        }, recyclerView);
        // Going back to page 1 makes getList clear the old rows when the answer arrives.
        page = 1;
        if (type == 2) {
            // When the permission is missing, a toast is shown if a rationale is due, and a
            // request is made otherwise; either way the list request below goes ahead without
            // waiting.
            if (!permissionUtil.getIsPermission(finePermission)) {
                if (permissionUtil.shouldShowRequestPermissionRationale(finePermission)) {
                    DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_locationpermission));
                } else {
                    permissionUtil.requestPermission(finePermission);
                }
            }
            // The location bar is made visible only on this type-2 path.
            locationLayout.setVisibility(View.VISIBLE);
            addressTv.setText(LocationUtil.getInstance(mContext).getLocationAddress());
            jobPresenter.getOtherList(page);
        } else {
            jobPresenter.getOtherList(type, page);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            // Re-reads the stored address and reloads page 1 through the location-based request.
            case R.id.reLocationLayout:
                refreshLayout.setRefreshing(true);
                refreshIv.startAnimation(animationUtil.getRotateAnimation3());
                addressTv.setText(LocationUtil.getInstance(mContext).getLocationAddress());
                page = 1;
                jobPresenter.getOtherList(page);
                // The icon stops rotating after a fixed 1000 ms, whether or not the request has
                // finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshIv.clearAnimation();
                    }
                }, 1000);
                break;
            // Retries the current page, already stepped back by error after a failed load-more,
            // using the same type split.
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                if (type == 2) {
                    jobPresenter.getOtherList(page);
                } else {
                    jobPresenter.getOtherList(type, page);
                }
                break;
        }
    }

    @Override
    public void getList(HttpEntity httpEntity) {
        // Reset on every success, so an ErrorView left by an earlier failure gives way to the
        // normal empty view.
        jobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_job));
        refreshLayout.setRefreshing(false);
        // The generic data object is serialized and parsed again with fastjson to map it onto
        // JobModel.
        JobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), JobModel.class);
        pageCount = jobModel.getPage();
        // Page 1 comes from the first load, a refresh or a relocate, so old rows are dropped;
        // later pages are appended.
        if (page == 1) {
            jobModels.clear();
        }
        if (jobModel.getList() != null) {
            jobModels.addAll(jobModel.getList());
        }
        jobAdapter.notifyDataSetChanged();
        jobAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // A failed load-more steps the page back, so if page 3 fails it returns to 2 and the next
        // load-more asks for 3 again; a failed first page stays at 1.
        if (page > 1) {
            page--;
            jobAdapter.loadMoreFail();
        }
        jobAdapter.setEmptyView(new ErrorView(this, mContext));
    }
}
