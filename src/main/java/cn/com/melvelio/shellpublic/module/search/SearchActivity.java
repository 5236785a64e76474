/*
 * Search screen that shows keyword chips and job results for a typed or picked keyword. initData
 * loads stored history from the local database newest first, sets up both chip lists with flow
 * layouts and the job list, and creates a JobPresenterImpl with this activity as its view. Each
 * search saves the keyword with the current time, then asks the presenter for a page; getList and
 * error are the presenter's callbacks. page, pageCount and searchStr are shared by search,
 * pull-to-refresh, load-more and reload. All of them reuse the last keyword. The first response
 * hides the keyword panel and shows the result list.
 */
package cn.com.melvelio.shellpublic.module.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.db.helper.SearchHelper;
import cn.com.melvelio.shellpublic.greendao.SearchModelDao;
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
import com.library.flowlayout.FlowLayoutManager;
import com.melvelio.shellpublic.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class SearchActivity extends BaseSwipeBackActivity implements IJobView {

    private Context mContext;

    @BindView(id = R.id.searchEdit)
    private EditText searchEdit;
    @BindView(click = true, id = R.id.cancelBtn)
    private TextView cancelBtn;
    @BindView(click = true, id = R.id.deleteIv)
    private ImageView deleteIv;

    @BindView(id = R.id.keyLayout)
    private ScrollView keyLayout;
    @BindView(id = R.id.hotRv)
    private RecyclerView hotRv;
    private SearchAdapter hotAdapter;
    private List<SearchModel> hotList = new ArrayList<>();

    @BindView(id = R.id.historyRV)
    private RecyclerView historyRV;
    private SearchAdapter historyAdapter;
    /**
     * Replaced in initData by the database query result; the history adapter holds that list, so
     * it is cleared in place to keep the adapter in step.
     */
    private List<SearchModel> historyList = new ArrayList<>();

    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    private JobAdapter jobAdapter;
    private List<JobModel.JobItemModel> jobModels = new ArrayList<>();

    private JobPresenterImpl jobPresenter;
    private SearchHelper mHelper;

    /**
     * Current page, starting at 1; a new search, a refresh or a reload sets it back to 1, and
     * load-more increases it.
     */
    private int page = 1;
    /**
     * Total page count from the last response; load-more stops once page reaches it.
     */
    private int pageCount = 1;
    /**
     * Keyword of the last search; it starts empty, so a refresh before any search sends an empty
     * keyword.
     */
    private String searchStr = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search);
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
        mHelper = DbUtil.getSearchHelper();
        // Sorted by stored time in descending order, so the most recent searches come first.
        historyList = mHelper.queryBuilder().orderDesc(SearchModelDao.Properties.Time).list();
        hotAdapter = new SearchAdapter(mContext, hotList, hotListener);
        FlowLayoutManager hotLayoutManager = new FlowLayoutManager();
        hotRv.setLayoutManager(hotLayoutManager);
        hotRv.setAdapter(hotAdapter);
        // Must run after the query above, because the adapter keeps the list it is given and a
        // later reassignment would not reach it.
        historyAdapter = new SearchAdapter(mContext, historyList, historyListener);
        FlowLayoutManager historyLayoutManager = new FlowLayoutManager();
        historyRV.setLayoutManager(historyLayoutManager);
        historyRV.setAdapter(historyAdapter);

        jobPresenter = new JobPresenterImpl(mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        jobAdapter = new JobAdapter(mContext, jobModels, false);
        recyclerView.setAdapter(jobAdapter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = ViewUtil.getViewText(searchEdit);
                    // Empty input is ignored, but the key press is still consumed because the
                    // listener returns true.
                    if (!key.equals("")) {
                        searchStr = key;
                        page = 1;
                        // Stores the keyword with the current time, which is the field the history
                        // query in initData sorts by.
                        mHelper.saveOrUpdate(new SearchModel(searchStr, System.currentTimeMillis()));
                        jobPresenter.getSearchList(searchStr, page);
                    }
                }
                // Returning true for every action, not only search, means the editor never handles
                // these actions itself.
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 of the current keyword, and getList clears the old rows
                // when page is 1.
                page = 1;
                jobPresenter.getSearchList(searchStr, page);
            }
        });
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after a response reporting 3 pages, page goes 1 to 2 to 3, and the next
                // request ends loading instead of fetching again.
                if (page >= pageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    // Page is increased before the request; error() steps it back if that request
                    // fails.
                    page = page + 1;
                    jobPresenter.getSearchList(searchStr, page);
                }
            }
        }, recyclerView);

        //设置颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources()
                .getColor(R.color.divider_f5f5f5)));
        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail URL is the job-detail base plus the item id, with the current
                // longitude and latitude as query parameters; the same URL opens the web page and
                // goes into its share info.
                String url = new UrlConstant().getJOBDETAIL() + jobModels.get(position).getId() + "?longitude=" + LocationUtil.getInstance(
                        mContext).getCurrentLocation().longitude + "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.setUrl(url);
                shareInfoModel.setTitle(getString(R.string.share_job_content));
                shareInfoModel.setContent(jobModels.get(position).getName());
                shareInfoModel.setResID(R.mipmap.ic_launcher);
                Intent intent = new Intent(mContext, WebPageActivity.class);
                intent.putExtra("shareInfoModel", shareInfoModel);
                intent.putExtra("url", url);
                ActivityUtil.startActivity(mContext, intent);
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.cancelBtn:
                //取消
                finish();
                break;
            case R.id.deleteIv:
                DialogUtil.showConfirmDialog(mContext, getString(R.string.search_delete), getString(R.string.search_deletetip), R.mipmap.popup_clean,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the database first, then the in-memory list the adapter
                                // shows, then redraws the chips.
                                mHelper.deleteAll();
                                historyList.clear();
                                historyAdapter.notifyDataSetChanged();
                            }
                        });
                break;
            case R.id.reloadBtn:
                //重新加载
                page = 1;
                // Shows the refresh spinner while page 1 of the current keyword is fetched again;
                // getList or error turns it off.
                refreshLayout.setRefreshing(true);
                jobPresenter.getSearchList(searchStr, page);
                break;
        }
    }

    SearchAdapter.OnSearchlListener hotListener = new SearchAdapter.OnSearchlListener() {
        @Override
        public void onItemClick(int position) {
            // A hot chip only shows its name in a toast and does not start a search.
            DialogUtil.showToast(mContext, hotList.get(position).getName());
        }
    };

    SearchAdapter.OnSearchlListener historyListener = new SearchAdapter.OnSearchlListener() {
        @Override
        public void onItemClick(int position) {
            // Unlike the editor search, page is not reset here, so the request uses whatever page
            // value is current.
            ViewUtil.hideKeyboard(searchEdit);
            searchStr = historyList.get(position).getName();
            searchEdit.setText(searchStr);
            mHelper.saveOrUpdate(new SearchModel(searchStr, System.currentTimeMillis()));
            jobPresenter.getSearchList(searchStr, page);
        }
    };

    @Override
    public void getList(HttpEntity httpEntity) {
        // Any successful response switches from the keyword panel to the result list.
        keyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // Set on every response, so an ErrorView left by an earlier failure is replaced with the
        // empty-result view.
        jobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wss, R.string.emptyview_search));
        refreshLayout.setRefreshing(false);
        JobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), JobModel.class);
        // The response's page field is taken as the total page count that load-more compares
        // against.
        pageCount = jobModel.getPage();
        // Page 1 replaces the list and later pages append to it. A null list appends nothing, but
        // loading is still marked complete.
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
        // Only a failed load-more rolls the page back, for example from 3 to 2, so the next
        // load-more asks for page 3 again; a failed first page keeps page at 1.
        if (page > 1) {
            page--;
            jobAdapter.loadMoreFail();
        }
        // Replaces the empty view that getList set, so an empty list after a failure shows the
        // error state.
        jobAdapter.setEmptyView(new ErrorView(this, mContext));
    }
}
