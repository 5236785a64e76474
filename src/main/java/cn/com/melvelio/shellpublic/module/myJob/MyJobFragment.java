/*
 * Shows one status tab of the user's jobs as a paged, pull-to-refresh list and carries out row
 * actions. Each load starts in initRecyclerView at page 1, and MyJobPresenterImpl answers through
 * getList or error. Scrolling to the end asks for the next page until page reaches pageCount.
 * Cancel and delete go through a confirm dialog to updateStatus, and its success posts
 * UpdateMyJob. This fragment stays registered on EventBus from onCreateView to onDestroy, and it
 * clears and reloads on that event and on SignSuccess. Contact goes through the dialogue
 * presenter, and a chat opens on success.
 */
package cn.com.melvelio.shellpublic.module.myJob;

import android.Manifest;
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

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.commonlibrary.util.PermissionUtil;
import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseFragment;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.sign.SignActivity;
import cn.com.melvelio.shellpublic.module.sign.SignRecordActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.LocationUtil;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;
import cn.com.melvelio.shellpublic.view.emptyview.ErrorView;
import cn.com.melvelio.shellpublic.view.widget.CustomLoadMoreView;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.dialogue.DialogueModel;
import cn.dorvilix.module.dialogue.DialoguePresenterImpl;
import cn.dorvilix.module.dialogue.IDialogueView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.BindView;

public class MyJobFragment extends BaseFragment implements IMyJobView, IDialogueView, MyJobAction, View.OnClickListener {
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    private Context mContext;
    private View rootView;
    /**
     * Status filter from the "type" argument; it is sent as the request's status and decides which
     * empty view appears.
     */
    private String type;
    /**
     * Rows shared with myJobAdapter: getList fills it, event reloads clear it, and item clicks
     * index it by position.
     */
    private List<MyJobModel.JobItemModel> myJobModels = new ArrayList<>();
    private MyJobAdapter myJobAdapter;
    private MyJobPresenterImpl myJobPresenter;
    private DialoguePresenterImpl dialoguePresenter;
    /**
     * page is the last page requested; pageCount is the page value from the latest response and
     * caps load-more.
     */
    private int page = 1, pageCount = 1;
    private String receiveUserId;
    private PermissionUtil permissionUtil;
    private String cameraPermission = Manifest.permission.CAMERA;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myjob, container, false);
        // Binding must run before initData, which uses recyclerView and refreshLayout.
        AnnotateUtil.initBindView(this, rootView);
        EventBus.getDefault().register(this);
        mContext = getContext();
        // Requires arguments carrying "type"; getList later calls equals on it.
        type = getArguments().getString("type");
        // initData creates myJobAdapter, so it must come before initWidget, which configures that
        // adapter.
        initData();
        initWidget();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    public void initWidget() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull reloads from page 1 through the same path as the first load.
                initRecyclerView();
            }
        });
        myJobAdapter.setLoadMoreView(new CustomLoadMoreView());

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_10), getResources().getColor(R.color.divider_f5f5f5)));
        myJobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes myJobModels; the detail URL appends the rId and the current
                // coordinates, e.g. .../<rId>?longitude=116.4&latitude=39.9.
                String url = new UrlConstant().getMYJOBDETAIL() + myJobModels.get(position).getrId()
                        + "?longitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().longitude + "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.setUrl(url);
                shareInfoModel.setTitle(getString(R.string.share_job_content));
                shareInfoModel.setContent(myJobModels.get(position).getName());
                shareInfoModel.setResID(R.mipmap.ic_launcher);
                Intent intent = new Intent(mContext, WebPageActivity.class);
                intent.putExtra("shareInfoModel", shareInfoModel);
                intent.putExtra("url", url);
                ActivityUtil.startActivity(mContext, intent);
            }
        });
    }

    public void initData() {
        permissionUtil = new PermissionUtil(mContext);

        myJobPresenter = new MyJobPresenterImpl(mContext, this);
        dialoguePresenter = new DialoguePresenterImpl(mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        myJobAdapter = new MyJobAdapter(mContext, myJobModels);
        myJobAdapter.setMyJobAction(this);
        recyclerView.setAdapter(myJobAdapter);
        initRecyclerView();
    }

    /**
     * Restarts the list: the load-more listener is set again on each call, then page 1 is
     * requested. Rows are replaced only when that response reaches getList.
     */
    private void initRecyclerView() {
        refreshLayout.setRefreshing(true);
        myJobAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, scrolling asks for page 2 and then page 3; at page 3
                // load-more ends without a request.
                if (page >= pageCount) {
                    myJobAdapter.loadMoreEnd();
                } else {
                    page++;
                    myJobPresenter.getList(type, page);
                }
            }
        }, recyclerView);
        // Reset before the request so the response is handled as page 1 and replaces the list.
        page = 1;
        myJobPresenter.getList(type, page);
    }

    @Override
    public void getList(HttpEntity httpEntity) {

        // Types "0" and "1" get an empty view whose button goes to this fragment's onClick; the
        // other types get an empty view without a button.
        if (type.equals("0") || type.equals("1"))
            myJobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_myjob, R.string.btn_find, this));
        else
            myJobAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_myjob));
        refreshLayout.setRefreshing(false);
        // The response data is serialized back to JSON and parsed as MyJobModel, whatever type
        // getData() holds.
        MyJobModel jobModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), MyJobModel.class);
        // The response's page value becomes the load-more limit.
        pageCount = jobModel.getPage();
        // Page 1 replaces the rows; later pages append to them.
        if (page == 1)
            myJobModels.clear();

        if (jobModel.getList() != null) {
            myJobModels.addAll(jobModel.getList());
        }
        myJobAdapter.notifyDataSetChanged();
        // Ends the current load-more so that further scrolling can trigger the next one.
        myJobAdapter.loadMoreComplete();
    }

    @Override
    public void error() {
        refreshLayout.setRefreshing(false);
        // Undoes the load-more increment so the next scroll retries the failed page, e.g. page 2
        // fails, page goes back to 1, and the next request asks for 2 again.
        if (page > 1) {
            page--;
            myJobAdapter.loadMoreFail();
        }
        // The error view's reload button is handled in onClick, which requests the current page.
        myJobAdapter.setEmptyView(new ErrorView(this, mContext));
    }

    @Override
    public void updateSuccess() {
        // Every status tab, this one too, reloads from page 1.
        EventBus.getDefault().post(new PubEvent.UpdateMyJob());
    }

    @Override
    public void contact(String adminUserId) {
        receiveUserId = adminUserId;
        // The dialogue presenter answers through success(), which opens the chat.
        dialoguePresenter.getDialoguleId(adminUserId);
    }

    @Override
    public void cancel(final String rId) {
        // The update is sent only if the dialog is confirmed, with state "1" here and "2" for
        // delete; the list reloads only after the server answers through updateSuccess.
        DialogUtil.showConfirmDialog(mContext, getString(R.string.myjob_cancel), getString(R.string.myjob_canceltip), R.mipmap.popup_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myJobPresenter.updateStatus(rId, "1");
            }
        });
    }

    @Override
    public void delete(final String rId) {
        DialogUtil.showConfirmDialog(mContext, getString(R.string.myjob_delete), getString(R.string.myjob_deletetip), R.mipmap.popup_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myJobPresenter.updateStatus(rId, "2");
            }
        });
    }

    @Override
    public void resign(String jobId, String jobName) {
        // Opens the job detail by jobId, not the record's rId, with the current coordinates;
        // jobName becomes the share text.
        String url = new UrlConstant().getJOBDETAIL() + jobId
                + "?longitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().longitude + "&latitude=" + LocationUtil.getInstance(mContext).getCurrentLocation().latitude;
        ShareInfoModel shareInfoModel = new ShareInfoModel();
        shareInfoModel.setUrl(url);
        shareInfoModel.setTitle(getString(R.string.share_job_content));
        shareInfoModel.setContent(jobName);
        shareInfoModel.setResID(R.mipmap.ic_launcher);
        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("shareInfoModel", shareInfoModel);
        intent.putExtra("url", url);
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void sign(final String rId) {
        // If access is denied and a rationale applies, a toast shows and the app's settings page
        // opens; otherwise the system is asked. SignActivity opens only when camera access is
        // already granted.
        if (!permissionUtil.getIsPermission(cameraPermission)) {
            if (permissionUtil.shouldShowRequestPermissionRationale(cameraPermission)) {
                DialogUtil.showErrorToast(mContext, mContext.getString(R.string.toast_camerapermission));
                permissionUtil.toAppDetail(mContext);
            } else {
                permissionUtil.requestPermission(cameraPermission);
            }
        } else {
            ActivityUtil.startActivity(mContext, SignActivity.class);
        }
    }

    @Override
    public void signRecord(String jobId) {
        Intent intent = new Intent(mContext, SignRecordActivity.class);
        // The record screen receives the job id under the key "parttimeId".
        intent.putExtra("parttimeId", jobId);
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener for both the empty view and the error view; nextBtn
        // switches the main screen to tab 1 and closes the host activity.
        switch (v.getId()) {
            case R.id.nextBtn:
                EventBus.getDefault().post(new PubEvent.SwitchMainTab(1));
                getActivity().finish();
                break;
            case R.id.reloadBtn:
                // Retries with the current page value rather than resetting to 1.
                refreshLayout.setRefreshing(true);
                myJobPresenter.getList(type, page);
                break;
        }
    }

    /**
     * EventBus delivers onEventMainThread calls on the main thread, so views can be touched here;
     * a successful sign reloads from page 1.
     */
    public void onEventMainThread(PubEvent.SignSuccess signSuccess) {
        refreshLayout.setRefreshing(true);
        // Clearing first empties the screen while the reload runs.
        myJobModels.clear();
        myJobAdapter.notifyDataSetChanged();
        initRecyclerView();
    }

    /**
     * Posted by updateSuccess; the same reload runs as after signing.
     */
    public void onEventMainThread(PubEvent.UpdateMyJob updateMyJob) {
        refreshLayout.setRefreshing(true);
        myJobModels.clear();
        myJobAdapter.notifyDataSetChanged();
        initRecyclerView();
    }

    /**
     * The dialogue lookup started in contact() succeeded; the returned model goes to ChatActivity.
     */
    @Override
    public void success(DialogueModel dialogueModel) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("dialogueModel", dialogueModel);
        ActivityUtil.startActivity(mContext, intent);
    }
}
