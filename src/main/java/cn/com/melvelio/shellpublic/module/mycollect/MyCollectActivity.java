/*
 * Shows the user's collected jobs in a paged, pull-to-refresh list. MyCollectPresenterImpl fetches
 * pages and calls back getList or error; page and pageCount track paging, and myCollectModels is
 * the list shared with MyCollectAdapter. Row clicks call back deleteItem, which confirms and
 * removes through CollectPresenterImpl, whose success reloads page 1, and clickItem, which opens
 * the job page. A CollectJob event also reloads the list; the activity registers with EventBus in
 * setRootView and unregisters in onDestroy.
 */
package cn.com.melvelio.shellpublic.module.mycollect;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseSwipeBackActivity implements IMyCollectView, MyCollectAdapter.ItemClick, ICollectView {

    @BindView(id = R.id.tittleTv)
    private TextView tittleTv;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;//刷新布局

    private MyCollectPresenterImpl myCollectPresenter;
    private CollectPresenterImpl collectPresenter;
    private MyCollectAdapter myCollectAdapter;

    private Context mContext;
    /**
     * Current page, starting at 1; reloads reset it to 1 and error steps it back when a later page
     * fails.
     */
    private int page = 1;
    /**
     * Total pages reported by the last response; load-more stops once page reaches it.
     */
    private int pageCount = 1;
    /**
     * The adapter is built with this list; getList clears or appends to it and then notifies the
     * adapter.
     */
    private List<MyCollectModel.MyCollectItemModel> myCollectModels=new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mycollect);
        mContext = this;

        // Registration lets onEventMainThread receive CollectJob events; onDestroy undoes it.
        EventBus.getDefault().register(this);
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
        // Both presenters take this activity as their view, so their callbacks land on getList,
        // error and success below.
        myCollectPresenter = new MyCollectPresenterImpl(mContext, this);
        collectPresenter = new CollectPresenterImpl(mContext, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        myCollectAdapter = new MyCollectAdapter(mContext, myCollectModels);
        myCollectAdapter.setItemClick(this);
        recyclerView.setAdapter(myCollectAdapter);

        // Triggers the first load, page 1.
        initRecyclerView();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        //设置下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 through the same path as the first load.
                initRecyclerView();
            }
        });

        //添加刷新加载更多动画
        myCollectAdapter.setLoadMoreView(new CustomLoadMoreView());

        //设置颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));

        // Shown while the list is empty; error replaces it with an ErrorView.
        myCollectAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_lq, R.string.emptyview_collect));

        myCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    /**
     * 刷新recyclerview
     */
    private void initRecyclerView(){
        // Reinstalls the load-more listener on every reload, then fetches page 1; getList clears
        // the list because page is 1.
        refreshLayout.setRefreshing(true);
        //加载更多
        myCollectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No pages left: e.g. with pageCount 3, requests at page 1 and 2 fetch pages 2 and
                // 3, and the request made at page 3 ends loading.
                if(page>=pageCount){
                    myCollectAdapter.loadMoreEnd();
                }else{
                    // page is advanced before the request; error steps it back if that fetch
                    // fails.
                    page++;
                    myCollectPresenter.getList(page);
                }
            }
        }, recyclerView);

        page = 1;
        myCollectPresenter.getList(page);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv://返回
                finish();
                break;
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                // Retries with the current page value, which error has already stepped back after
                // a failed load-more.
                myCollectPresenter.getList(page);
                break;
        }
    }

    @Override
    public void getList(HttpEntity httpEntity) {
        refreshLayout.setRefreshing(false);
        // Round-trips the untyped response data through JSON text to bind it to MyCollectModel.
        MyCollectModel myCollectModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), MyCollectModel.class);
        // pageCount follows the server's page count on every response.
        pageCount = myCollectModel.getPage();

        // A page-1 response replaces the list; later pages append to it.
        if (page == 1) {
            myCollectModels.clear();
        }

        // A missing list adds nothing, but the adapter is still refreshed and the load-more state
        // completed.
        if(myCollectModel.getList()!=null) {
            myCollectModels.addAll(myCollectModel.getList());
        }
        myCollectAdapter.notifyDataSetChanged();
        myCollectAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // Only a load-more failure rolls page back and marks the footer failed; a page-1 failure
        // only gets the error view.
        if (page > 1) {
            page--;
            myCollectAdapter.loadMoreFail();
        }
        // Every failure installs the ErrorView as the adapter's empty view, whose retry button
        // reaches widgetClick.
        myCollectAdapter.setEmptyView(new ErrorView(this,mContext));
    }

    @Override
    public void deleteItem(final MyCollectModel.MyCollectItemModel item) {
        // Removal happens only after the user confirms in the dialog.
        DialogUtil.showConfirmDialog(mContext, getString(R.string.toast_tips), getString(R.string.toast_delete_collect), R.mipmap.popup_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the delete request; on success, success below reloads page 1.
                collectPresenter.collect(item.getCollectId(), true);
            }
        });
    }

    @Override
    public void clickItem(MyCollectModel.MyCollectItemModel item) {
        // States 3, 4 and 5 are the ones the adapter overlays as unavailable; clicks on them do
        // nothing.
        if(item.getState()!=null&&(item.getState().equals("3")||item.getState().equals("4")||item.getState().equals("5"))){
            return;
        }

        // Detail URL is the job id followed by the current longitude and latitude as query
        // parameters.
        String url = new UrlConstant().getJOBDETAIL() + item.getId() + "?longitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().longitude + "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
        // The same URL is passed to WebPageActivity for display and for sharing, with the item
        // name as share content.
        ShareInfoModel shareInfoModel = new ShareInfoModel();
        shareInfoModel.setUrl(url);
        shareInfoModel.setTitle(getString(R.string.share_job_content));
        shareInfoModel.setContent(item.getName());
        shareInfoModel.setResID(R.mipmap.ic_launcher);

        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("shareInfoModel", shareInfoModel);
        intent.putExtra("url", url);
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void success(boolean iscollect, String collectId) {
        // Any completed change reloads from page 1, which makes getList clear the list first.
        page=1;
        myCollectPresenter.getList(page);
    }

    /**
     * EventBus delivers CollectJob events to this method on the main thread; each one triggers a
     * full reload.
     */
    public void onEventMainThread(PubEvent.CollectJob collectJob) {
        initRecyclerView();
    }
}
