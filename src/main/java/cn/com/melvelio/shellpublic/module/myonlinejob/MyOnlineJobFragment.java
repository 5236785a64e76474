/*
 * Shows the user's taken jobs for one tab as a paged, pull-to-refresh list. onCreateView binds the
 * views, registers for EventBus events, reads the "type" argument and builds the presenter and
 * adapter before any request goes out. Every reload goes through initRecyclerView, which stops the
 * adapter's countdowns, resets to page 1 and asks the presenter. The presenter answers through
 * getList or error, which merge the page into jobModels, the list the adapter renders, and update
 * page, pageCount and the load-more footer. Tapping a row opens that job's detail screen, and an
 * UpdateOnlineJob event forces a full reload.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseFragment;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobDetailActivity;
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

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.BindView;

public class MyOnlineJobFragment
        extends BaseFragment
        implements IMyOnlineJobView, View.OnClickListener {

    /**
     * Filled by AnnotateUtil.initBindView in onCreateView, so these are null before it runs.
     */
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private Context mContext;

    /**
     * Tab key from the fragment arguments, sent as queryTab on every request.
     */
    private String type;

    private MyOnlineJobAdapter jobAdapter;
    /**
     * Shared with the adapter: getList changes it in place and then notifies the adapter.
     */
    private List<MyOnlineJobModel.OnlineJobItemModel> jobModels = new ArrayList<>();

    private MyOnlineJobPresenterImpl jobPresenter;
    /**
     * page is the last page requested; pageCount is the total reported by the server and starts at
     * 1, so load-more ends at once until a response says otherwise.
     */
    private int page = 1, pageCount = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myonlinejob, container, false);
        // Must come before any use of the bound views below.
        AnnotateUtil.initBindView(this, rootView);
        mContext = getContext();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The fragment must be created with an arguments Bundle; if it has no "type" entry, type
        // is null.
        type = getArguments().getString("type");
        // initData must run first: it creates jobAdapter, which initWidget configures, and it
        // sends the first request.
        initData();
        initWidget();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the countdowns the adapter started for rows that are going away.
        jobAdapter.cancelAllTimers();
        super.onDestroy();
    }

    public void initWidget() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 through the same path as the first load.
                initRecyclerView();
            }
        });
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0,
                (int) getResources().getDimension(R.dimen.space_10), getResources()
                .getColor(R.color.divider_f5f5f5)));

        // Shown by the adapter while jobModels is empty; error() later replaces it with an
        // ErrorView.
        jobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string
                .emptyview_onlinejob));

        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, OnlineJobDetailActivity.class);
                // position indexes jobModels directly because the adapter renders that same list.
                intent.putExtra("taskId", jobModels.get(position).getTaskId());
                ActivityUtil.startActivity(mContext, intent);
            }
        });
    }

    public void initData() {
        jobPresenter = new MyOnlineJobPresenterImpl(mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        jobAdapter = new MyOnlineJobAdapter(mContext, jobModels);
        recyclerView.setAdapter(jobAdapter);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Countdowns started for the old rows are stopped before the list is reloaded.
        jobAdapter.cancelAllTimers();

        refreshLayout.setRefreshing(true);
        // The listener is set again on every reload; it asks for page + 1 until page reaches
        // pageCount, e.g. with pageCount 3 it fetches pages 2 and 3, then calls loadMoreEnd.
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (page >= pageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    page++;
                    jobPresenter.getList(type, page);
                }
            }
        }, recyclerView);
        // page is reset before the request, so getList sees page 1 and clears the old rows.
        page = 1;
        jobPresenter.getList(type, page);
    }

    @Override
    public void getList(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);

        // getData() is serialised to a JSON string and parsed back to get a typed
        // MyOnlineJobModel.
        MyOnlineJobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity
                .getData()), MyOnlineJobModel.class);
        // The response's page field is taken as the total page count.
        pageCount = jobModel.getPage();
        // Only a first-page response replaces the rows, so during a refresh the old rows stay on
        // screen until it arrives.
        if (page == 1) {
            jobModels.clear();
        }
        // A missing list adds nothing, but the footer is still marked complete.
        if (jobModel.getList() != null) {
            jobModels.addAll(jobModel.getList());
        }
        jobAdapter.notifyDataSetChanged();
        jobAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        // The error view is only shown while the list is empty; rows already loaded stay on
        // screen, and a failed later page is asked again by a tap on the load-more footer.
        jobAdapter.setEmptyView(new ErrorView(this, mContext));
        refreshLayout.setRefreshing(false);
        // Stepping page back makes the next load-more ask for the same page: if page 3 fails, page
        // returns to 2 and the retry raises it to 3 again.
        if (page > 1) {
            page--;
            jobAdapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Asks the main screen to switch to tab 1 and closes the activity holding this
                // fragment.
                EventBus.getDefault().post(new PubEvent.SwitchMainTab(1));
                getActivity().finish();
                break;
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                // Re-requests the current page; after a first-page failure page is still 1, so a
                // success clears and refills the list.
                jobPresenter.getList(type, page);
                break;
        }
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so the
     * reload can update views directly.
     */
    public void onEventMainThread(PubEvent.UpdateOnlineJob updateOnlineJob) {
        initRecyclerView();
    }
}
