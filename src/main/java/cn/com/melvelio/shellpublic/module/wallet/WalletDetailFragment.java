/*
 * Shows one page-by-page list of wallet entries for the "type" given in the fragment arguments,
 * with pull-to-refresh, load-more and a tap that opens the entry in BillDetailActivity. Requests
 * go through WalletListPresenterImpl, which calls back into getList on success or showToast on
 * failure. The fields page, pageCount and walletDetailItems are shared by the listeners and both
 * callbacks, and the adapter reads walletDetailItems directly. Each reply is also posted on
 * EventBus as UpdateWallet, and a WithdrawSuccess event reloads the first page.
 */
package cn.com.melvelio.shellpublic.module.wallet;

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

public class WalletDetailFragment extends BaseFragment implements IWalletListView, View.OnClickListener {

    private View rootView;
    private Context mContext;

    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    private WalletAdapter walletAdapter;
    private WalletListPresenterImpl walletListPresenter;
    private String type;
    /**
     * This is the same list instance handed to WalletAdapter, so it must be changed in place
     * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<WalletDetailModel.WalletDetailItem> walletDetailItems = new ArrayList<>();

    /**
     * One-based number of the page last requested; 1 means the list is replaced rather than
     * appended to.
     */
    private int page = 1;
    /**
     * Last page number from the most recent reply; starting at 1 makes load-more stop until a
     * reply says there are more pages.
     */
    private int pageCount = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        // Fills the @BindView fields from rootView; refreshLayout and recyclerView are null before
        // this call.
        AnnotateUtil.initBindView(this, rootView);

        EventBus.getDefault().register(this);

        mContext = getContext();

        // Requires arguments holding "type"; the same value is sent with every request.
        type = getArguments().getString("type");

        // initData must run first, because it creates walletAdapter and walletListPresenter, which
        // initWidget uses.
        initData();

        initWidget();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initWidget() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Going back to page 1 makes getList clear the old entries instead of appending to
                // them.
                page = 1;

                walletListPresenter.getList(type, page);
            }
        });

        walletAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                                @Override
                                                public void onLoadMoreRequested() {
                                                    // With pageCount 3, scrolling to the end while page
                                                    // is 3 ends load-more instead of asking for page 4.
                                                    if (page >= pageCount) {
                                                        walletAdapter.loadMoreEnd();
                                                    } else {
                                                        // page goes up before the reply comes; a failed
                                                        // request takes it back down, so a retry asks for
                                                        // the same page.
                                                        page++;

                                                        walletListPresenter.getList(type, page);
                                                    }
                                                }
                                            },
                recyclerView);


        walletAdapter.setLoadMoreView(new CustomLoadMoreView());

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5), (int) mContext.getResources().getDimension(R.dimen.space_75), 0));

        walletAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, BillDetailActivity.class);
                // The position indexes walletDetailItems directly, since the adapter was built on
                // that list; putExtra needs the item to be Serializable or Parcelable.
                intent.putExtra("detailItem", walletDetailItems.get(position));
                ActivityUtil.startActivity(mContext, intent);
            }
        });

        // Shown while the list is empty; showToast swaps it for an ErrorView after a failure.
        walletAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.zwmx, R.string.emptyview_wallet));
    }

    public void initData() {
        walletListPresenter = new WalletListPresenterImpl(mContext, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        walletAdapter = new WalletAdapter(mContext, walletDetailItems);
        recyclerView.setAdapter(walletAdapter);


        // Shows the spinner for the first request, which asks for page 1.
        refreshLayout.setRefreshing(true);
        walletListPresenter.getList(type, page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Reload asks again for the current page.
            case R.id.reloadBtn:
                refreshLayout.setRefreshing(true);
                walletListPresenter.getList(type, page);
                break;
        }
    }

    @Override
    public void getList(HttpEntity httpEntity) {

        // The spinner is turned off here on success, and in showToast on failure.
        refreshLayout.setRefreshing(false);

        // Serialises the untyped data to a JSON string and parses it back, turning it into a
        // WalletDetailModel.
        WalletDetailModel walletDetailModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), WalletDetailModel.class);

        EventBus.getDefault().post(new PubEvent.UpdateWallet(walletDetailModel));

        // Used by the load-more listener as the last page number.
        pageCount = walletDetailModel.getPage();

        // Example: after a refresh resets page to 1, the three old pages are cleared and replaced
        // by the new first page; for page 2 or higher the new items are appended.
        if (page == 1) {
            walletDetailItems.clear();
        }
        if (walletDetailModel.getList() != null) {
            walletDetailItems.addAll(walletDetailModel.getList());
        }

        walletAdapter.notifyDataSetChanged();
        // Ends the current load-more so the adapter can ask for the next page.
        walletAdapter.loadMoreComplete();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        // ErrorView receives this fragment, which implements View.OnClickListener; onClick handles
        // reloadBtn.
        walletAdapter.setEmptyView(new ErrorView(this, mContext));
        refreshLayout.setRefreshing(false);
        // Only load-more requests are rolled back: a failed page 2 sets page to 1; a failed page 1
        // leaves page unchanged.
        if (page > 1) {
            page--;
            walletAdapter.loadMoreFail();
        }
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name; registration
     * happens in onCreateView.
     */
    public void onEventMainThread(PubEvent.WithdrawSuccess withdrawSuccess) {
        page = 1;
        walletListPresenter.getList(type, page);
    }
}
