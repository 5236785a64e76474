/*
 * Shows the user's past feedback entries as a paged list, where pull-to-refresh reloads page 1 and
 * scrolling to the end asks for the next page until the server's page count is reached. initData
 * creates the presenter and adapter and requests the first page, and initWidget then wires the
 * refresh, load-more, click and empty-view handlers onto that adapter, so it relies on initData
 * having run first. The presenter answers through getHistory on success or error on failure, and
 * both update the shared page counter and list. Tapping a row opens FBChatctivity with that row's
 * feedbackId.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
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
 * 历史反馈
 */
public class FBHistoryctivity extends BaseSwipeBackActivity implements IFBHistoryView {

    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    private Context mContext;

    /**
     * Backing list handed to the adapter; getHistory changes it in place and then calls
     * notifyDataSetChanged, and the item click handler indexes it by adapter position.
     */
    private List<FBHistoryModel.HistoryItemModel> historyItemModels = new ArrayList<>();
    private FBHistoryAdapter historyAdapter;
    /**
     * 1-based number of the page last requested; every request sends this value.
     */
    private int page = 1;
    /**
     * Replaced by each successful response; load-more stops once page reaches it.
     */
    private int pageCount = 1;//总页数

    private FBHistoryPresenterImpl historyPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fbhistory);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        historyPresenter = new FBHistoryPresenterImpl(mContext, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new FBHistoryAdapter(mContext, historyItemModels);
        recyclerView.setAdapter(historyAdapter);

        // First load at page 1; the answer arrives in getHistory or error.
        historyPresenter.getHistory(page);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes getHistory clear the list instead of appending, so
                // refreshed rows are not duplicated.
                page = 1;
                historyPresenter.getHistory(page);
            }
        });

        // 设置上拉加载更多
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With page 3 and pageCount 3 the adapter is told there is no more; with page 2
                // and pageCount 3, page becomes 3 and that page is requested.
                if (page >= pageCount) {
                    historyAdapter.loadMoreEnd();
                } else {
                    page++;
                    historyPresenter.getHistory(page);
                }
            }
        }, recyclerView);
        historyAdapter.setLoadMoreView(new CustomLoadMoreView());

        // 配置SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));

        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, FBChatctivity.class);
                // position comes from the adapter and is used directly as an index into
                // historyItemModels.
                intent.putExtra("feedbackId", historyItemModels.get(position).getFeedbackId());
                ActivityUtil.startActivity(mContext, intent);
            }
        });

        historyAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_k, R.string.emptyview_null1));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.reloadBtn:
                // Triggered from the error view's reload button; re-requests the current page,
                // which error has already stepped back after a failed load-more.
                refreshLayout.setRefreshing(true);
                historyPresenter.getHistory(page);
                break;
            default:
                break;
        }
    }

    @Override
    public void getHistory(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);

        FBHistoryModel historyModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), FBHistoryModel.class);
        pageCount = historyModel.getPage();
        // Only a first-page response replaces the list, while later pages are appended after the
        // rows already shown.
        if (page == 1) {
            historyItemModels.clear();
        }
        // A null list still leaves the current rows in place and completes the load-more state.
        if (historyModel.getList() != null) {
            historyItemModels.addAll(historyModel.getList());
        }
        historyAdapter.notifyDataSetChanged();
        // Re-arms the adapter so the load-more listener can fire again for the next page.
        historyAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // Undoes the increment from load-more: if loading page 3 fails, page returns to 2 so the
        // next load-more retries page 3.
        if (page > 1) {
            page--;
            historyAdapter.loadMoreFail();
        }
        // Replaces the empty view set in initWidget, so an empty list now shows the error view.
        historyAdapter.setEmptyView(new ErrorView(this, mContext));
    }
}
