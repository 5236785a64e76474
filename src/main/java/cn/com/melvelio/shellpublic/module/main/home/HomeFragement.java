/*
 * Home screen fragment that shows a vertical job list whose header holds an auto-scrolling banner,
 * four category entries and a horizontal news strip. initData builds the presenters, adapters and
 * layout managers, and initWidget then attaches scroll, click and load-more listeners to those
 * adapters. Three presenters call back through getList/error, getHomeList and
 * getBanner/getBannerFail. Each callback rewrites the shared jobModels, infoModels or bannerModels
 * list before refreshing its adapter. EventBus events drive reloading: a network event loads all
 * three sections, while city, settings, login and logout changes restart the job list at page 1,
 * as does the refresh icon.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AnimationUtil;
import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.loopviewpager.AutoLoopViewPager;
import cn.com.melvelio.commonlibrary.view.loopviewpager.CirclePageIndicator;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseKJFragement;
import cn.com.melvelio.shellpublic.module.info.InfoListActivity;
import cn.com.melvelio.shellpublic.module.main.jobs.IJobView;
import cn.com.melvelio.shellpublic.module.main.jobs.JobAdapter;
import cn.com.melvelio.shellpublic.module.main.jobs.JobModel;
import cn.com.melvelio.shellpublic.module.main.jobs.JobPresenterImpl;
import cn.com.melvelio.shellpublic.module.myset.MySetActivity;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobActivity;
import cn.com.melvelio.shellpublic.module.scan.ScanActivity;
import cn.com.melvelio.shellpublic.module.search.SearchActivity;
import cn.com.melvelio.shellpublic.module.setcity.SetCityActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.FullyLinearLayoutManager;
import cn.com.melvelio.shellpublic.util.LocationUtil;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Acts as the view for three presenters at once: jobs, home news and banner.
 */
public class HomeFragement extends BaseKJFragement implements IJobView,IHomeInfoView,IBannerView{
    /**
     * Set from getActivity() in both inflaterView and onActivityCreated; the presenters, adapters
     * and navigation calls below all use it.
     */
    private Context mContext;
    private View root;
    /**
     * The three fields marked click = true have matching cases in widgetClick.
     */
    @BindView(id = R.id.tittleLayout)
    private RelativeLayout tittleLayout;
    @BindView(id = R.id.inteRView)
    private RecyclerView inteRView;
    @BindView(click = true, id = R.id.cityTv)
    private TextView cityTv;
    @BindView(click = true, id = R.id.searchTv)
    private TextView searchTv;
    @BindView(click = true, id = R.id.scanIv)
    private TextView scanIv;

    private JobAdapter jobAdapter;
    private JobPresenterImpl jobPresenter;
    /**
     * Backing list handed to jobAdapter; getList clears it on page 1 and appends on later pages,
     * and the job click handler reads the clicked entry from it by position.
     */
    private List<JobModel.JobItemModel> jobModels = new ArrayList<>();

    /*--------------------------头部---------------------*/
    private AutoLoopViewPager pager;
    private CirclePageIndicator indicator;
    private GalleryPagerAdapter galleryAdapter;
    private RelativeLayout praticeLayout;
    private RelativeLayout nearLayout;
    private RelativeLayout longLayout;
    private RelativeLayout shortLayout;

    private RecyclerView infoRView;
    private ImageView moreIv;
    private ImageView updateIv;
    private TextView mysetTv;
    private HomeInfoAdapter infoAdapter;
    private InfoPresenterImpl infoPresenter;
    /**
     * Emptied and refilled by getHomeList; the news click handler reads the clicked entry from it.
     */
    private List<InfoModel.InfoItemModel> infoModels = new ArrayList<>();
    private PermissionUtil permissionUtil;
    private AnimationUtil animationUtil;
    private String cameraPermission = Manifest.permission.CAMERA;
    private BannerPresenterImpl bannerPresenter;
    /**
     * Filled only when the banner response has at least one item; otherwise a local placeholder
     * image is shown instead.
     */
    private List<BannerModel.BannerItemModel> bannerModels = new ArrayList<>();

    /**
     * Scroll distance in pixels, 260dp converted in initData, over which the title bar fades from
     * transparent to titleColor.
     */
    private int tittleScrolHeight;
    /**
     * Opaque main colour; its red, green and blue parts are reused with a scroll-based alpha.
     */
    private Integer titleColor;
    private Bundle savedInstanceState;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mContext = getActivity();
        root = View.inflate(mContext, R.layout.fragment_home, null);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
        // get events from view inflation until the fragment is destroyed.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored, but nothing in this class reads it.
        this.savedInstanceState = savedInstanceState;
        mContext = getActivity();
    }

    /**
     * Uses jobAdapter and infoAdapter, so initData must already have created them when this runs.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        inteRView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FullyLinearLayoutManager layoutManager = (FullyLinearLayoutManager) recyclerView.getLayoutManager();
                // The cast needs the FullyLinearLayoutManager set in initData; any other layout
                // manager would throw a ClassCastException here.
                int newDY = layoutManager.getScrollY();

                // Fade the title bar in as the list scrolls past the header
                if (newDY < tittleScrolHeight) {
                    // Example: with tittleScrolHeight at 780 px and newDY at 390, scale is 0.5 and
                    // alpha 127.5, cast to 127; at newDY 0 the bar is fully transparent.
                    float scale = (float) newDY / tittleScrolHeight;
                    float alpha = (255 * scale);
                    tittleLayout.setBackgroundColor(Color.argb((int) alpha, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)));
                } else {
                    // From the threshold on, the bar stays fully opaque.
                    tittleLayout.setBackgroundColor(titleColor);
                }
            }
        });
        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The URL is the job detail base plus the job id, followed by the current
                // longitude and latitude as query parameters; the same string is both the share
                // link and the page to load.
                String url = new UrlConstant().getJOBDETAIL() + jobModels.get(position).getId()+"?longitude="+ LocationUtil.getInstance(mContext).getCurrentLocation().longitude+"&latitude="+LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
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
        jobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // jobPageCount holds the page field of the latest response. Example: with 3 pages
                // and page 3 loaded, the next request calls loadMoreEnd instead of fetching page
                // 4.
                if (jobPage >= jobPageCount) {
                    jobAdapter.loadMoreEnd();
                } else {
                    jobPage++;
                    jobPresenter.getList(jobPage);
                }
            }
        }, inteRView);
        jobAdapter.setLoadMoreView(new CustomLoadMoreView());

        infoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                // The news detail URL is the info detail base plus the news id; it is built once
                // for sharing and again for loading.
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
    }

    /**
     * Inflates the list header and keeps references to the banner pager, indicator, category
     * layouts, news list and action icons; the fragment itself is their click listener, and
     * widgetClick has a case for each clickable one.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_head, null);
        pager = (AutoLoopViewPager) view.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        praticeLayout = (RelativeLayout) view.findViewById(R.id.praticeLayout);
        praticeLayout.setOnClickListener(this);
        nearLayout = (RelativeLayout) view.findViewById(R.id.nearLayout);
        nearLayout.setOnClickListener(this);
        longLayout = (RelativeLayout) view.findViewById(R.id.longLayout);
        longLayout.setOnClickListener(this);
        shortLayout = (RelativeLayout) view.findViewById(R.id.shortLayout);
        shortLayout.setOnClickListener(this);
        infoRView = (RecyclerView) view.findViewById(R.id.infoRView);
        moreIv = (ImageView) view.findViewById(R.id.moreIv);
        moreIv.setOnClickListener(this);
        updateIv = (ImageView) view.findViewById(R.id.updateIv);
        updateIv.setOnClickListener(this);
        mysetTv = (TextView) view.findViewById(R.id.mysetTv);
        mysetTv.setOnClickListener(this);
        return view;
    }

    /**
     * Does the setup that initWidget relies on: presenters, the title fade values, and both
     * adapters with their layout managers.
     */
    @Override
    protected void initData() {
        super.initData();
        permissionUtil = new PermissionUtil(mContext);
        animationUtil = new AnimationUtil(mContext);
        animationUtil.initRotateAnimation1();
        jobPresenter = new JobPresenterImpl(mContext, this);
        infoPresenter = new InfoPresenterImpl(mContext, this);
        bannerPresenter = new BannerPresenterImpl(mContext, this);

        tittleScrolHeight = ViewUtil.dip2px(mContext, 260);
        titleColor = getResources().getColor(R.color.color_main);
        // The city text comes from saved preferences; the SetCity event refreshes it later.
        cityTv.setText(ConfigPreferences.getInstance(mContext).getCity());
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        inteRView.setNestedScrollingEnabled(false);
        inteRView.setLayoutManager(linearLayoutManager);
        inteRView.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL,
                (int) getResources().getDimension(R.dimen.space_1),
                getResources().getColor(R.color.divider_f5f5f5)));
        jobAdapter = new JobAdapter(mContext, jobModels, false);
        // The header becomes the job list's first row, so the banner and news strip scroll
        // together with the jobs.
        jobAdapter.setHeaderView(getHeadView());
        jobAdapter.setEnableLoadMore(false);
        inteRView.setAdapter(jobAdapter);

        infoAdapter = new HomeInfoAdapter(mContext, infoModels);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(mContext);
        infoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        infoLayoutManager.setSmoothScrollbarEnabled(true);
        infoRView.setNestedScrollingEnabled(false);
        infoRView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.space_5), getResources().getColor(R.color.color_white)));
        infoRView.setLayoutManager(infoLayoutManager);
        infoRView.setAdapter(infoAdapter);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Manual refresh: empties the list at once, spins the icon until getList or error
            // clears its animation, and reloads from page 1.
            case R.id.updateIv:
                jobModels.clear();
                jobAdapter.notifyDataSetChanged();
                updateIv.startAnimation(animationUtil.getRotateAnimation3());
                jobPage = 1;
                jobPresenter.getList(jobPage);
                break;
            case R.id.cityTv:
                ActivityUtil.startActivity(mContext, SetCityActivity.class);
                break;
            case R.id.searchTv:
                ActivityUtil.startActivity(mContext, SearchActivity.class);
                break;
            case R.id.scanIv:
                // Without camera permission, a toast is shown and the app's settings page opened
                // if the system says a rationale should be shown; otherwise the permission is
                // requested. ScanActivity opens only once the permission is held.
                if (!permissionUtil.getIsPermission(cameraPermission)) {
                    if (permissionUtil.shouldShowRequestPermissionRationale(cameraPermission)) {
                        DialogUtil.showErrorToast(mContext,mContext.getString(R.string.toast_camerapermission));
                        permissionUtil.toAppDetail(mContext);
                    } else {
                        permissionUtil.requestPermission(cameraPermission);
                    }
                } else {
                    ActivityUtil.startActivity(mContext, ScanActivity.class);
                }
                break;
            case R.id.praticeLayout:
                // The three layouts open the same job list screen with type codes 1 to 3;
                // shortLayout opens the online job screen instead.
                ActivityUtil.startJobListActivity(mContext, 1);
                break;
            case R.id.nearLayout:
                ActivityUtil.startJobListActivity(mContext, 2);
                break;
            case R.id.longLayout:
                ActivityUtil.startJobListActivity(mContext, 3);
                break;
            case R.id.shortLayout:
                ActivityUtil.startActivity(mContext, OnlineJobActivity.class);
                break;
            case R.id.moreIv:
                ActivityUtil.startActivity(mContext, InfoListActivity.class);
                break;
            case R.id.mysetTv:
                // The settings entry sends signed-out users to the login screen first.
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(mContext, MySetActivity.class);
                }
                break;
        }
    }

    /**
     * jobPage is the page last requested and jobPageCount caps load-more. Both start at 1, so
     * load-more ends at once until a response reports more pages.
     */
    private int jobPage = 1;
    private int jobPageCount = 1;

    /**
     * Job response callback: stops the refresh spin and turns the data into a JobModel by a JSON
     * round trip. Old rows are cleared only when jobPage is 1, so later pages append. A null list
     * adds nothing, but the adapter is still refreshed and load-more marked complete.
     */
    @Override
    public void getList(HttpEntity httpEntity) {
        updateIv.clearAnimation();
        JobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), JobModel.class);
        jobPageCount = jobModel.getPage();
        if (jobPage == 1) {
            jobModels.clear();
        }
        if (jobModel.getList() != null) {
            jobModels.addAll(jobModel.getList());
        }
        jobAdapter.notifyDataSetChanged();
        jobAdapter.loadMoreComplete();
    }

    /**
     * On a failed job request the refresh spin stops, and the rows and jobPage stay as they were.
     */
    @Override
    public void error() {
        updateIv.clearAnimation();
    }

    /**
     * Clearing first means a null or empty response leaves the news strip empty, not stale.
     */
    @Override
    public void getHomeList(HttpEntity httpEntity) {
        infoModels.clear();
        InfoModel infoModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), InfoModel.class);
        if (infoModel.getList() != null) {
            infoModels.addAll(infoModel.getList());
        }
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Falls back to a single local banner image when the response is null or has no items,
     * otherwise shows the remote banners. Either way the pager gets a new adapter, the indicator
     * is rebound to it and auto-scroll starts.
     */
    @Override
    public void getBanner(HttpEntity httpEntity) {
        bannerModels.clear();
        BannerModel bannerModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), BannerModel.class);
        if (bannerModel == null || bannerModel.getList() == null || bannerModel.getList().size() <= 0) {
            List<Integer> list = new ArrayList<>();
            list.add(R.mipmap.banner01);
            galleryAdapter = new GalleryPagerAdapter(list);
        } else {
            bannerModels.addAll(bannerModel.getList());
            galleryAdapter = new GalleryPagerAdapter(mContext, bannerModels);
        }
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        indicator.setPadding(5, 5, 10, 5);
        pager.startAutoScroll();
    }

    /**
     * Same placeholder setup as the empty-response case in getBanner.
     */
    @Override
    public void getBannerFail() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.banner01);
        galleryAdapter = new GalleryPagerAdapter(list);
        pager.setAdapter(galleryAdapter);
        indicator.setViewPager(pager);
        indicator.setPadding(5, 5, 10, 5);
        pager.startAutoScroll();
    }

    /**
     * Within this class the banner and news are requested only here, so the header fills in once a
     * network event arrives; jobs also restart from page 1.
     */
    public void onEventMainThread(PubEvent.NetReceive netReceive) {
        bannerPresenter.getBanner();
        infoPresenter.getHomeList();
        jobPage = 1;
        jobPresenter.getList(jobPage);
    }

    /**
     * On a city change the new city is shown and jobs reload from page 1, which getList treats as
     * a fresh list.
     */
    public void onEventMainThread(PubEvent.SetCity setCity) {
        cityTv.setText(ConfigPreferences.getInstance(mContext).getCity());
        jobPage = 1;
        jobPresenter.getList(jobPage);
    }

    /**
     * Settings, login and logout events each just restart the job list at page 1.
     */
    public void onEventMainThread(PubEvent.UpdateMySet updateMySet) {
        jobPage = 1;
        jobPresenter.getList(jobPage);
    }

    public void onEventMainThread(PubEvent.Login loginSuccess) {
        jobPage = 1;
        jobPresenter.getList(jobPage);
    }

    public void onEventMainThread(PubEvent.Logout logout) {
        jobPage = 1;
        jobPresenter.getList(jobPage);
    }
}
