/*
 * Lists the certificates stored in the user's resume and opens the edit screen to add or change
 * one. updateData reads the skills JSON from the stored user info, turns it into ResumeSkillModel
 * objects and refreshes the adapter. The list reloads when an UpdateResume event arrives: the
 * handler asks the presenter for the resume, and the getResume callback reads the stored info
 * again. The EventBus registration made in setRootView is removed in onDestroy.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.RecycleViewDivider;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.view.emptyview.EmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class CertificateListActivity extends BaseSwipeBackActivity
        implements IGetResumeView, SkillAdapter.EditClick {

    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.addBtn, click = true)
    private TextView addBtn;
    @BindView(id = R.id.cerRV)
    private RecyclerView cerRV;

    private GetResumePresenterImpl getInfoPresenter;
    private Context mContext;
    private ResumeModel resumeModel;
    /**
     * Handed to the adapter once in initData, so updateData refills this list in place instead of
     * replacing it.
     */
    private List<ResumeSkillModel> skillModels = new ArrayList<>();
    private SkillAdapter skillAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_certificatelist);
        EventBus.getDefault().register(this);
        mContext = this;
    }

    /**
     * Called on the main thread for each UpdateResume event posted while this activity is
     * registered.
     */
    public void onEventMainThread(PubEvent.UpdateResume event) {
        getInfoPresenter.getResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void initData() {
        super.initData();
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        cerRV.setNestedScrollingEnabled(false);
        cerRV.setLayoutManager(linearLayoutManager);
        cerRV.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.space_5), getResources().getColor(R.color.color_f2f2f2)));
        skillAdapter = new SkillAdapter(mContext, skillModels, true);
        skillAdapter.setEditClick(this);
        skillAdapter.setEmptyView(new EmptyView(mContext, R.mipmap.qsy_wjz, R.string.emptyview_skill));
        cerRV.setAdapter(skillAdapter);
        updateData();
    }


    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void updateData() {
        resumeModel = ConfigPreferences.getInstance(mContext).getUserInfo();
        // The skills field holds all certificates as one JSON array string.
        JSONArray jsonarray = JSON.parseArray(resumeModel.getSkills());
        // An empty or missing array empties the list, so deleting the last certificate clears it.
        skillModels.clear();
        if (jsonarray != null && jsonarray.size() > 0) {
            // Round-tripping through a string turns the generic array into typed ResumeSkillModel
            // objects and keeps the array's order. The edit screen relies on that order when it
            // uses the list position as an index.
            skillModels.addAll(JSONObject.parseArray(jsonarray.toJSONString(), ResumeSkillModel.class));
        }
        skillAdapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.addBtn:
                // Starts the edit screen with no extras, so it sees no item and position -1 and
                // adds a new certificate.
                ActivityUtil.startActivity(mContext, CertificateEditActivity.class);
                break;
        }
    }

    @Override
    public void editItem(ResumeSkillModel itemModel, int position) {
        Intent intent = new Intent(mContext, CertificateEditActivity.class);
        intent.putExtra("itemModel", itemModel);
        // The adapter position doubles as the index into the stored skills array.
        intent.putExtra("position", position);
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        updateData();
    }
}
