/*
 * Shows a paged, pull-to-refresh list of news items and opens a tapped item's detail page in
 * WebPageActivity with share data attached. initData creates the presenter and an adapter over
 * infoModels, then asks for page 1. Pull-to-refresh goes back to page 1, and load-more steps to
 * the next page until pageCount is reached. The presenter answers through getList, which replaces
 * the rows on page 1 and appends them otherwise, or through error, which steps the page back.
 * initWidget wires listeners onto infoAdapter, so it relies on initData having created it first.
 */
package cn.com.melvelio.shellpublic.module.info;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.main.home.InfoModel;
import cn.com.melvelio.shellpublic.module.main.home.InfoPresenterImpl;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class InfoListActivity extends BaseSwipeBackActivity implements IInfoView {

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    private Context mContext;
    /**
     * The adapter holds this same list, so getList edits it in place and then notifies the
     * adapter.
     */
    private List<InfoModel.InfoItemModel> infoModels = new ArrayList<>();
    /**
     * page is the last page requested; pageCount is the total page count from the latest response.
     */
    private int page = 1;
    private int pageCount = 1;

    private InfoPresenterImpl infoPresenter;
    private InfoAdapter infoAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_infolist);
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

        infoPresenter = new InfoPresenterImpl(mContext, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        infoAdapter = new InfoAdapter(mContext, infoModels);
        recyclerView.setAdapter(infoAdapter);
        showProgressDialog();
        infoPresenter.getList(page);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                infoPresenter.getList(page);
            }
        });
        infoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, load-more at page 2 asks for page 3, while at page 3
                // it marks the end instead.
                if (page >= pageCount) {
                    infoAdapter.loadMoreEnd();
                } else {
                    page++;
                    infoPresenter.getList(page);
                }
            }
        }, recyclerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));

        infoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                // The detail URL is the INFODETAIL prefix followed by the item's newsId; the same
                // URL goes into both the share model and the url extra.
                shareInfoModel.setUrl(new UrlConstant().getINFODETAIL() + infoModels.get(position).getNewsId());
                shareInfoModel.setContent(infoModels.get(position).getSynopsis());
                shareInfoModel.setIcon(infoModels.get(position).getNewsThumbnailPic());
                shareInfoModel.setTitle(infoModels.get(position).getTitle());
                Intent intent = new Intent(mContext, WebPageActivity.class);
                intent.putExtra("shareInfoModel", shareInfoModel);
                intent.putExtra("url", new UrlConstant().getINFODETAIL() + infoModels.get(position).getNewsId());
                ActivityUtil.startActivity(mContext, intent);
            }
        });
        // Shown while the list is empty, until a failed request swaps in ErrorView.
        infoAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_null));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            // Retries the current page, which error has already stepped back after a failed
            // load-more.
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                infoPresenter.getList(page);
                break;
        }
    }


    @Override
    public void getList(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);
        // The generic data object is serialized and parsed again with fastjson to map it onto
        // InfoModel.
        InfoModel infoModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), InfoModel.class);
        pageCount = infoModel.getPage();
        // Page 1 comes from the first load or a refresh, so old rows are dropped; later pages are
        // appended.
        if (page == 1) {
            infoModels.clear();
        }
        if (infoModel.getList() != null) {
            infoModels.addAll(infoModel.getList());
        }
        infoAdapter.notifyDataSetChanged();
        infoAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // A failed load-more steps the page back, so if page 3 fails it returns to 2 and the next
        // load-more asks for 3 again; a failed first page stays at 1.
        if (page > 1) {
            page--;
            infoAdapter.loadMoreFail();
        }
        // The error view shows only while the adapter has no rows.
        infoAdapter.setEmptyView(new ErrorView(this, mContext));
    }
}
