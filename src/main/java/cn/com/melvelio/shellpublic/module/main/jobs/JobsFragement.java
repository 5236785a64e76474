/*
 * Shows a paged, filterable list of jobs and opens a job's detail page when a row is tapped. Four
 * option dialogs (area, job type, sort, filter) each write one of the query strings `area`,
 * `jobType`, `sort` or `filter` and then call `initRecyclerView`. That method resets `page` to 1
 * and asks `jobPresenter` for the first page. The presenter answers through `getList` or `error`,
 * which update `jobModels`, the list the adapter was built over, and the `page`/`pageCount` pair
 * that drives load-more. `initWidget` dereferences the adapter and the four dialogs that
 * `initData` creates, so those objects must exist before it runs. EventBus handlers reload the
 * area, type and city data, and reload the list when the network returns.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.module.getdata.DictPayTypeModel;
import cn.com.melvelio.shellpublic.module.getdata.GetDataPresenterImpl;
import cn.com.melvelio.shellpublic.module.getdata.IGetdataView;
import cn.com.melvelio.shellpublic.module.search.SearchActivity;
import cn.com.melvelio.shellpublic.module.setcity.SetCityActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.AreaConfig;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.JobTypeConfig;
import cn.com.melvelio.shellpublic.util.LocationUtil;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.joboption.JobAreaModel;
import cn.com.melvelio.shellpublic.view.joboption.JobCityDialog;
import cn.com.melvelio.shellpublic.view.joboption.JobFilterDialog;
import cn.com.melvelio.shellpublic.view.joboption.JobSortDialog;
import cn.com.melvelio.shellpublic.view.joboption.JobSortModel;
import cn.com.melvelio.shellpublic.view.joboption.JobTypeDialog;
import cn.com.melvelio.shellpublic.view.joboption.JobTypeModel;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Acts as both the job-list view, answered through `getList` and `error`, and the dictionary-data
 * view, answered through `getDict` with the pay types used by the filter dialog.
 */
public class JobsFragement extends BaseKJFragement implements IJobView, IGetdataView {
    /**
     * Assigned from `getActivity()` in both `inflaterView` and `onActivityCreated`; every
     * resource, dialog and preference lookup here goes through it.
     */
    private Context mContext;
    private View root;
    private Bundle savedInstanceState;

    private JobPresenterImpl jobPresenter;
    private GetDataPresenterImpl getDataPresenter;
    private JobAdapter jobAdapter;
    /**
     * This same list object is handed to `JobAdapter`, cleared and appended in place by `getList`,
     * and indexed by row position in the item-click handler, so it must not be reassigned.
     */
    private List<JobModel.JobItemModel> jobModels = new ArrayList<>();

    /**
     * `page` is the page most recently requested and `pageCount` is the total from the last
     * response. For example, with `pageCount` 3, load-more requests pages 2 and 3, and the next
     * attempt calls `loadMoreEnd`.
     */
    private int page = 1;
    private int pageCount = 1;

    /**
     * The four query values are sent with every `getList` call. `area` and `jobType` start empty
     * and are replaced whole by the dialog callbacks. `sort` starts at "1", the code of the first
     * sort option built in `initData`. `filter` holds a JSON object string.
     */
    private String area = "";
    private String jobType = "";
    private String sort = "1";  //排序
    private String filter = "";   //筛选

    private JobCityDialog jobCityDialog;
    private JobTypeDialog jobTypeDialog;
    private JobSortDialog jobSortDialog;
    private JobFilterDialog jobFilterDialog;

    /**
     * Holds the districts of the configured city, rebuilt by `getAreaList` and passed to
     * `jobCityDialog` as its choices.
     */
    private List<JobAreaModel> areaModels = new ArrayList<>();

    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    /**
     * Views bound with click = true are the ids that `widgetClick` switches on.
     */
    @BindView(click = true, id = R.id.searchIv)
    private ImageView searchIv;
    @BindView(click = true, id = R.id.mycityTv)
    private TextView mycityTv;
    @BindView(click = true, id = R.id.cityLayout)
    private RelativeLayout cityLayout;
    @BindView(click = true, id = R.id.typeLayout)
    private RelativeLayout typeLayout;
    @BindView(click = true, id = R.id.sortLayout)
    private RelativeLayout sortLayout;
    @BindView(click = true, id = R.id.filterLayout)
    private RelativeLayout filterLayout;
    @BindView(id = R.id.cityTv)
    private TextView cityTv;
    @BindView(id = R.id.typeTv)
    private TextView typeTv;
    @BindView(id = R.id.sortTv)
    private TextView sortTv;
    @BindView(id = R.id.filterTv)
    private TextView filterTv;

    /**
     * Registering with EventBus here, paired with unregistering in `onDestroy`, is what lets the
     * `onEventMainThread` handlers below receive events.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        mContext = getActivity();
        root = View.inflate(mContext, R.layout.fragment_jobs, null);
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mContext = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each dialog gets the same four hooks: a selection callback that stores a query value and
     * reloads from page 1, show and dismiss callbacks that recolour its header label and flip its
     * arrow icon, and an option callback that routes to `shwDialog`.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the full first-page load with the current criteria.
                initRecyclerView();
            }
        });
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_1), getResources().getColor(R.color.divider_f5f5f5)));
        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail URL is the detail base, then the job id, then the current longitude
                // and latitude as query parameters. The tapped `position` is used directly as the
                // index into `jobModels`.
                String url = new UrlConstant().getJOBDETAIL() + jobModels.get(position).getId() +
                        "?longitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().longitude +
                        "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;

                // The same URL is passed both inside the share model and as its own extra, so the
                // web page can load it and offer it for sharing.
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
        jobCityDialog.setOnCityClickListener(new JobCityDialog.OnCityClickListener() {
            @Override
            public void onCityClick(List<String> checkList) {
                // A null selection leaves `area` unchanged and triggers no reload.
                if (checkList != null) {
                    area = StringUtil.listToArray(checkList);
                    initRecyclerView();
                }
            }
        });
        jobCityDialog.setOnDismissListener(new JobCityDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                cityTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
                cityTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_down), null);
            }
        });
        jobCityDialog.setOnShowListener(new JobCityDialog.OnShowListener() {
            @Override
            public void onShow() {
                // While a dialog is open, its header turns the highlight colour and shows the up
                // arrow; the matching dismiss listener restores the normal colour and the down
                // arrow.
                cityTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ff7d00));
                cityTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_up), null);
            }
        });
        jobCityDialog.setOnOptionListener(new JobCityDialog.OnOptionListener() {
            @Override
            public void onClick(int type) {
                // Option codes 1 to 4 select which dialog `shwDialog` toggles, as listed in its
                // Javadoc.
                shwDialog(type);
            }
        });
        jobTypeDialog.setOnTypeClickListener(new JobTypeDialog.OnTypeClickListener() {
            @Override
            public void onTypeClick(List<String> selectList) {
                // Unlike the city callback, this one has no null check before converting the
                // selection and reloading.
                jobType = StringUtil.listToArray(selectList);
                initRecyclerView();
            }
        });
        jobTypeDialog.setOnDismissListener(new JobTypeDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
                typeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_down), null);
            }
        });
        jobTypeDialog.setOnShowListener(new JobTypeDialog.OnShowListener() {
            @Override
            public void onShow() {
                typeTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ff7d00));
                typeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_up), null);
            }
        });
        jobTypeDialog.setOnOptionListener(new JobTypeDialog.OnOptionListener() {
            @Override
            public void onClick(int type) {
                shwDialog(type);
            }
        });
        jobSortDialog.setOnSortClickListener(new JobSortDialog.OnSortClickListener() {
            @Override
            public void onSortClick(String checkId, String lable) {
                // The header shows the chosen label, while `sort` keeps the code sent to the
                // server.
                sortTv.setText(lable);
                sort = checkId;
                initRecyclerView();
            }
        });
        jobSortDialog.setOnDismissListener(new JobSortDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
                sortTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_down), null);
            }
        });
        jobSortDialog.setOnShowListener(new JobSortDialog.OnShowListener() {
            @Override
            public void onShow() {
                sortTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ff7d00));
                sortTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_up), null);
            }
        });
        jobSortDialog.setOnOptionListener(new JobSortDialog.OnOptionListener() {
            @Override
            public void onClick(int type) {
                shwDialog(type);
            }
        });
        jobFilterDialog.setOnClickListener(new JobFilterDialog.OnClickListener() {
            @Override
            public void onClick(String sexCode, String idenCode, List<String> selectPaytypeList) {
                // The filter is sent as one JSON object string. For example, sex code "1" and
                // identity code "2" produce an object with "sex":"1", "identity":"2", and
                // "payType" set from the formatted pay-type list.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sex", sexCode);
                jsonObject.put("identity", idenCode);
                jsonObject.put("payType", StringUtil.listFomatToString(selectPaytypeList));
                filter = jsonObject.toJSONString();
                initRecyclerView();
            }
        });
        jobFilterDialog.setOnDismissListener(new JobFilterDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_333333));
                filterTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_down), null);
            }
        });
        jobFilterDialog.setOnShowListener(new JobFilterDialog.OnShowListener() {
            @Override
            public void onShow() {
                filterTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_ff7d00));
                filterTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.expand_up), null);
            }
        });
        jobFilterDialog.setOnOptionListener(new JobFilterDialog.OnOptionListener() {
            @Override
            public void onClick(int type) {
                shwDialog(type);
            }
        });
    }

    /**
     * 获取基本数据
     */
    private void initRecyclerView() {
        // Shows the spinner, registers the load-more listener, then requests page 1. `getList`
        // clears old rows only when `page` is 1, so any criteria change replaces the list rather
        // than appending to it.
        refreshLayout.setRefreshing(true);
        // The listener reads the fields when load-more fires, so later pages are fetched with
        // whatever criteria are current at that moment.
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // `pageCount` comes from the last response, so once the last known page has been
                // requested, load-more is closed instead of sending another request.
                if (page >= pageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    // page is increased before the request; error() sets it back if that request
                    // fails.
                    page++;
                    jobPresenter.getList(area, jobType, sort, filter, page);
                }
            }
        }, recyclerView);
        // Resetting `page` before the request is what makes `getList` and `error` treat the result
        // as a first page.
        page = 1;
        jobPresenter.getList(area, jobType, sort, filter, page);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenters need this fragment as their view and `mContext` as the context;
        // `mContext` was set earlier in `inflaterView`.
        jobPresenter = new JobPresenterImpl(mContext, this);
        getDataPresenter = new GetDataPresenterImpl(mContext, this);
        // The header shows the city name stored in preferences; the `SetCity` event handler
        // refreshes it.
        mycityTv.setText(ConfigPreferences.getInstance(mContext).getCity());
        /*
            recycleView
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // 创建Adapter，并指定数据集
        jobAdapter = new JobAdapter(mContext, jobModels, false);
        // 设置Adapter
        recyclerView.setAdapter(jobAdapter);
        /*
        地区
         */
        jobCityDialog = new JobCityDialog(mContext, R.style.JobDialogStyle);
        // `areaModels` must be filled before it is handed to the city dialog.
        getAreaList();
        jobCityDialog.setCityData(areaModels);
        /*
        类型
         */
        jobTypeDialog = new JobTypeDialog(mContext, R.style.JobDialogStyle);
        // Job types come from a JSON string held by `JobTypeConfig` and are parsed into models for
        // the dialog; the `UpdateTypeData` handler repeats this.
        String json = JobTypeConfig.getInstance(mContext).getType();
        List<JobTypeModel> jobTypeModels = JSONArray.parseArray(json, JobTypeModel.class);
        jobTypeDialog.setTypeData(jobTypeModels);
        /*
        排序
         */
        jobSortDialog = new JobSortDialog(mContext, R.style.JobDialogStyle);
        // Each sort option pairs a server code with a label. The codes are "1", "0" and "2" in
        // display order, and the default `sort` value "1" matches the first option.
        List<JobSortModel> jobSortModels = new ArrayList<>();
        jobSortModels.add(new JobSortModel("1", "最新发布"));
        jobSortModels.add(new JobSortModel("0", "最快上岗"));
        jobSortModels.add(new JobSortModel("2", "离我最近"));
        jobSortDialog.setSortData(jobSortModels);
        /*
        筛选
         */
        jobFilterDialog = new JobFilterDialog(mContext, R.style.JobDialogStyle);

    }

    /**
     * 生成地区数据
     */
    private void getAreaList() {
        // Clearing first means the old districts are gone even when the method returns early with
        // nothing found.
        areaModels.clear();
        // Walks a three-level tree of provinces, cities and districts. It picks the province whose
        // zone code equals the stored province code, then the city matching the stored city code,
        // and copies that city's districts. For example, province P with cities C1 and C, and
        // stored codes P and C: C1 is skipped and C's districts are copied.
        String provinceCode = ConfigPreferences.getInstance(mContext).getProvince();
        String cityCode = ConfigPreferences.getInstance(mContext).getCityCode();
        String json = AreaConfig.getInstance(mContext).getArea();
        List<JobAreaModel> models = JSONArray.parseArray(json, JobAreaModel.class);
        if (models == null || models.size() == 0) {
            return;
        }
        for (JobAreaModel model : models) {
            if (model == null || model.getZoneCode() == null || !model.getZoneCode().equals(provinceCode)) {
                continue;
            }
            if (model.getNextArray() == null || model.getNextArray().size() == 0) {
                // A matching province with no cities ends the whole search with `areaModels`
                // empty, rather than moving on to the next province.
                return;
            }
            for (JobAreaModel jobAreaModel : model.getNextArray()) {
                if (jobAreaModel == null || jobAreaModel.getZoneCode() == null || !jobAreaModel.getZoneCode().equals(cityCode)) {
                    continue;
                }
                if (jobAreaModel.getNextArray() == null || jobAreaModel.getNextArray().size() == 0) {
                    return;
                }
                for (JobAreaModel areaModel : jobAreaModel.getNextArray()) {
                    areaModels.add(areaModel);
                }
                // Stops scanning cities once the matching one has been copied; the outer loop
                // still goes on through the remaining provinces.
                break;
            }
        }
    }


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The `nextBtn` and `reloadBtn` cases use ids that are not among the views bound in
            // this class.
            case R.id.nextBtn:
                DialogUtil.showToast(mContext, "去逛逛");
                break;
            case R.id.searchIv:
                ActivityUtil.startActivity(mContext, SearchActivity.class);
                break;
            case R.id.reloadBtn:
                // Repeats a request with the current `page` value and criteria; unlike
                // `initRecyclerView`, it does not reset to page 1.
                refreshLayout.setRefreshing(true);
                jobPresenter.getList(area, jobType, sort, filter, page);
                break;
            case R.id.cityLayout:
                jobCityDialog.show();
                break;
            case R.id.typeLayout:
                jobTypeDialog.show();
                break;
            case R.id.mycityTv:
                ActivityUtil.startActivity(mContext, SetCityActivity.class);
                break;
            case R.id.sortLayout:
                jobSortDialog.show();
                break;
            case R.id.filterLayout:
                jobFilterDialog.show();
                break;
        }

    }

    @Override
    public void getList(HttpEntity entity) {
        // The empty view is reset on each successful response, so an error view left by `error()`
        // is replaced.
        jobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_job));
        refreshLayout.setRefreshing(false);
        // The response data is converted to a JSON string and parsed back as a `JobModel`. The
        // page count it carries becomes the load-more limit.
        JobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(entity.getData()), JobModel.class);
        pageCount = jobModel.getPage();
        // Page 1 replaces the rows; later pages append. A null list adds nothing but still
        // completes the load.
        if (page == 1) {
            jobModels.clear();
        }
        if (jobModel.getList() != null) {
            jobModels.addAll(jobModel.getList());
        }
        jobAdapter.notifyDataSetChanged();
        // Marks the current load-more as finished so the adapter can request the next page.
        jobAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // `page > 1` means a load-more request failed. Its increment is rolled back so the next
        // scroll retries the same page. A first-page failure leaves `page` at 1 and only swaps in
        // the error view.
        if (page > 1) {
            page--;
            jobAdapter.loadMoreFail();
        }
        jobAdapter.setEmptyView(new ErrorView(this, mContext));
    }

    /**
     * 互斥显示dialog
     * 1：地区
     * 2：职位类型
     * 3：排序
     * 4：筛选
     *
     * @param type
     */
    private void shwDialog(int type) {
        // For a given code, dismisses the other three dialogs, then toggles the chosen one. For
        // example, code 3 with the city dialog open dismisses the city dialog, then shows the sort
        // dialog if it was closed, or dismisses it if it was open.
        switch (type) {
            case 1:
                if (jobTypeDialog.isShowing()) {
                    jobTypeDialog.dismiss();
                }
                if (jobSortDialog.isShowing()) {
                    jobSortDialog.dismiss();
                }
                if (jobFilterDialog.isShowing()) {
                    jobFilterDialog.dismiss();
                }
                if (jobCityDialog.isShowing()) {
                    jobCityDialog.dismiss();
                } else {
                    jobCityDialog.show();
                }
                break;
            case 2:
                if (jobCityDialog.isShowing()) {
                    jobCityDialog.dismiss();
                }
                if (jobSortDialog.isShowing()) {
                    jobSortDialog.dismiss();
                }
                if (jobFilterDialog.isShowing()) {
                    jobFilterDialog.dismiss();
                }
                if (jobTypeDialog.isShowing()) {
                    jobTypeDialog.dismiss();
                } else {
                    jobTypeDialog.show();
                }
                break;
            case 3:
                if (jobCityDialog.isShowing()) {
                    jobCityDialog.dismiss();
                }
                if (jobTypeDialog.isShowing()) {
                    jobTypeDialog.dismiss();
                }
                if (jobFilterDialog.isShowing()) {
                    jobFilterDialog.dismiss();
                }
                if (jobSortDialog.isShowing()) {
                    jobSortDialog.dismiss();
                } else {
                    jobSortDialog.show();
                }
                break;
            case 4:
                if (jobCityDialog.isShowing()) {
                    jobCityDialog.dismiss();
                }
                if (jobTypeDialog.isShowing()) {
                    jobTypeDialog.dismiss();
                }
                if (jobSortDialog.isShowing()) {
                    jobSortDialog.dismiss();
                }
                if (jobFilterDialog.isShowing()) {
                    jobFilterDialog.dismiss();
                } else {
                    jobFilterDialog.show();
                }
                break;

        }
    }

    @Override
    public void getDict(HttpEntity entity) {
        // Only responses whose data contains the "balance_type" key are used; any other dictionary
        // reply is ignored. The data is serialized once for the key check and again for mapping.
        if (!JSON.parseObject(JSON.toJSONString(entity.getData())).containsKey("balance_type")) {
            return;
        }
        DictPayTypeModel model = JSONObject.parseObject(JSONObject.toJSONString(entity.getData()), DictPayTypeModel.class);
        // This supplies the pay-type choices that the filter dialog's callback later returns as
        // `selectPaytypeList`.
        jobFilterDialog.setPayTypeData(model.getBalance_type());
    }

    /************事件接受************/
    //更新地区数据
    public void onEventMainThread(PubEvent.UpdateAreaData updateAreaData) {
        // Rebuilds `areaModels` from the stored province, city and area configuration.
        getAreaList();
    }

    //更新职位类型数据
    public void onEventMainThread(PubEvent.UpdateTypeData updateTypeData) {
        // Re-reads and re-parses the stored job types, then replaces the type dialog's data.
        String json = JobTypeConfig.getInstance(mContext).getType();
        List<JobTypeModel> jobTypeModels = JSONArray.parseArray(json, JobTypeModel.class);
        jobTypeDialog.setTypeData(jobTypeModels);
    }

    //网络已恢复
    public void onEventMainThread(PubEvent.NetReceive netReceive) {
        // After connectivity returns, reloads the first page and requests the pay types again.
        initRecyclerView();
        getDataPresenter.getPayType();
    }

    //修改城市
    public void onEventMainThread(PubEvent.SetCity setCity) {
        // The header label is refreshed from preferences, which already hold the newly chosen
        // city.
        mycityTv.setText(ConfigPreferences.getInstance(mContext).getCity());
        getAreaList();
        // getAreaList() has already updated the shared list; this call makes the dialog take in the
        // new districts.
        jobCityDialog.setCityData(areaModels);
        // The previous area selection is cleared before reloading, since its district codes came
        // from the old city's list.
        area = "";
        initRecyclerView();
    }
}
