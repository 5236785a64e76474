/*
 * Lists the sign records for one parttimeId taken from the intent, page by page, with
 * pull-to-refresh and load-more. page and pageCount hold the paging state: refresh resets page to
 * 1, and load-more increments it until it reaches pageCount. Each response updates pageCount and
 * either replaces or extends the recordItemModels list behind the adapter. The showToast override
 * treats each message as a failed load: it swaps in an error view and undoes a failed page step.
 */
package cn.com.melvelio.shellpublic.module.sign;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/***
 * 功能:签到记录 Activity
 */

public class SignRecordActivity extends BaseSwipeBackActivity implements ISignRecordView {
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    private Context mContext;
    private SignRecordPresenterImpl signRecordPresenter;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<SignRecordModel.RecordItemModel> recordItemModels = new ArrayList<>();
    private SignRecordAdapter recordAdapter;
    /**
     * The page last requested, starting at 1; only showToast decrements it, after a failed
     * load-more.
     */
    private int page = 1;
    /**
     * The last page number reported by the server through getPage(); it stays 1 until the first
     * response.
     */
    private int pageCount = 1;
    private String parttimeId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_signrecord);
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
        parttimeId = getIntent().getStringExtra("parttimeId");
        signRecordPresenter = new SignRecordPresenterImpl(mContext, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recordAdapter = new SignRecordAdapter(mContext, recordItemModels);
        recyclerView.setAdapter(recordAdapter);
        signRecordPresenter.getList(parttimeId, page);
    }

    @Override
    public void initWidget() {
        // Sets listeners on recordAdapter, so initData must already have run; otherwise the
        // adapter is null.
        super.initWidget();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                signRecordPresenter.getList(parttimeId, page);
            }
        });
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With pageCount 3: at page 2, a load-more raises page to 3 and fetches; at page
                // 3, it ends loading instead.
                if (page >= pageCount) {
                    recordAdapter.loadMoreEnd();

                } else {
                    page += 1;
                    signRecordPresenter.getList(parttimeId, page);
                }
            }
        }, recyclerView);
        recordAdapter.setLoadMoreView(new CustomLoadMoreView());
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recordAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_null));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                // Fetches the current value of page rather than page 1; after a failed load-more,
                // that is the last loaded page, because showToast stepped it back.
                signRecordPresenter.getList(parttimeId, page);
                break;
        }
    }

    @Override
    public void getList(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);
        SignRecordModel signRecordModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), SignRecordModel.class);
        // pageCount is updated on every response, refreshes included, so later load-more checks
        // use the newest value.
        pageCount = signRecordModel.getPage();
        // Page 1 replaces the list, so a refresh does not duplicate rows; later pages are
        // appended, and a null list adds nothing.
        if (page == 1) {
            recordItemModels.clear();
        }
        if (signRecordModel.getList() != null) {
            recordItemModels.addAll(signRecordModel.getList());
        }
        recordAdapter.notifyDataSetChanged();
        recordAdapter.loadMoreComplete();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        // Every message, on any page, also swaps the empty view for an ErrorView and stops the
        // refresh spinner.
        recordAdapter.setEmptyView(new ErrorView(SignRecordActivity.this, mContext));
        refreshLayout.setRefreshing(false);
        // For example, a failed request for page 3 sets page back to 2, so the next load-more asks
        // for page 3 again.
        if (page > 1) {
            page--;
            recordAdapter.loadMoreFail();
        }
    }
}
