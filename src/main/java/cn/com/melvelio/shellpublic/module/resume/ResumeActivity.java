/*
 * Shows a read-only summary of the user's resume and sends each edit or add control to its own
 * editing screen. It first renders the resume cached in ConfigPreferences, then asks
 * GetResumePresenterImpl for the current one. That result comes back through getResume and goes
 * through the same setUserInfo, which rewrites every section. An EventBus UpdateResume event
 * repeats the fetch, so edits saved on other screens appear here. For each section, setUserInfo
 * shows either the filled layout or its add prompt.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.view.widget.RoundImageView;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.BitmapUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class ResumeActivity extends BaseSwipeBackActivity implements IGetResumeView {


    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.previewTv)
    private TextView previewTv;
    @BindView(id = R.id.hightTv)
    private TextView hightTv;
    @BindView(click = true, id = R.id.eduEditTv)
    private TextView eduEditTv;
    @BindView(id = R.id.headRv)
    private RoundImageView headRv;
    @BindView(id = R.id.schoolquaTv)
    private TextView schoolquaTv;
    @BindView(id = R.id.schoolTv)
    private TextView schoolTv;
    @BindView(id = R.id.majorTv)
    private TextView majorTv;
    @BindView(id = R.id.schoolyearTv)
    private TextView schoolyearTv;
    @BindView(click = true, id = R.id.cerEditTv)
    private TextView cerEditTv;
    @BindView(id = R.id.userNameTv)
    private TextView userNameTv;
    @BindView(id = R.id.sexIv)
    private ImageView sexIv;
    @BindView(id = R.id.birTv)
    private TextView birTv;
    @BindView(id = R.id.roleTv)
    private TextView roleTv;
    @BindView(id = R.id.weightTv)
    private TextView weightTv;
    @BindView(click = true, id = R.id.evaEditTv)
    private TextView evaEditTv;
    @BindView(id = R.id.evaTv)
    private TextView evaTv;
    @BindView(id = R.id.certiTv)
    private TextView certiTv;
    @BindView(id = R.id.cerRV)
    private RecyclerView cerRV;
    @BindView(click = true, id = R.id.contactEditTv)
    private TextView contactEditTv;
    @BindView(click = true, id = R.id.infoEditTv)
    private TextView infoEditTv;
    @BindView(id = R.id.phoneTv)
    private TextView phoneTv;
    @BindView(id = R.id.qqTv)
    private TextView qqTv;
    @BindView(id = R.id.wxTv)
    private TextView wxTv;
    @BindView(id = R.id.eduLayout)
    private LinearLayout eduLayout;

    @BindView(id = R.id.cerLayout)
    private LinearLayout cerLayout;

    @BindView(id = R.id.evaLayout)
    private LinearLayout evaLayout;

    /**
     * Each add layout is the empty-state twin of the section layout above it; setUserInfo makes
     * one of the pair visible and hides the other.
     */
    @BindView(click = true, id = R.id.addEduLayout)
    private RelativeLayout addEduLayout;
    @BindView(click = true, id = R.id.addCerLayout)
    private RelativeLayout addCerLayout;
    @BindView(click = true, id = R.id.addEvaLayout)
    private RelativeLayout addEvaLayout;

    /**
     * Set in setRootView and used for every presenter, preference and navigation call below.
     */
    private Context mContext;

    /**
     * Created in initData; onEventMainThread calls it, so that handler relies on initData having
     * run first.
     */
    private GetResumePresenterImpl getInfoPresenter;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_resume);
        // Balanced by the unregister in onDestroy; without this registration onEventMainThread
        // never receives UpdateResume.
        EventBus.getDefault().register(this);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The certificate RecyclerView gets its vertical layout manager once, before any adapter
        // is set, because setUserInfo only swaps adapters.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        cerRV.setNestedScrollingEnabled(false);
        cerRV.setLayoutManager(linearLayoutManager);

        // Renders the cached copy right away; getResume later replaces it with the presenter's
        // result through the same setUserInfo.
        setUserInfo(ConfigPreferences.getInstance(mContext).getUserInfo());
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
        // The result is not returned here; it arrives later through getResume.
        getInfoPresenter.getResume();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Education and evaluation each have two controls opening the same editor. Certificates
        // differ: the edit link opens CertificateListActivity, while the add prompt opens
        // CertificateEditActivity directly.
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.previewTv:
                ActivityUtil.startActivity(mContext, ResumePreviewActivity.class);
                break;
            case R.id.infoEditTv:
                ActivityUtil.startActivity(mContext, InfoEditActivity.class);
                break;
            case R.id.contactEditTv:
                ActivityUtil.startActivity(mContext, ContactEditActivity.class);
                break;
            case R.id.eduEditTv:
                ActivityUtil.startActivity(mContext, EduEditActivity.class);
                break;
            case R.id.cerEditTv:
                ActivityUtil.startActivity(mContext, CertificateListActivity.class);
                break;
            case R.id.evaEditTv:
                ActivityUtil.startActivity(mContext, EvaluateEditActivity.class);
                break;
            case R.id.addEduLayout:
                ActivityUtil.startActivity(mContext, EduEditActivity.class);
                break;
            case R.id.addCerLayout:
                ActivityUtil.startActivity(mContext, CertificateEditActivity.class);
                break;
            case R.id.addEvaLayout:
                ActivityUtil.startActivity(mContext, EvaluateEditActivity.class);
                break;
        }
    }

    @Override
    public void getResume(final ResumeModel resumeModel) {
        // Presenter callback; re-renders the whole screen from the fetched model.
        setUserInfo(resumeModel);
    }

    /**
     * 更新简历
     */
    public void onEventMainThread(PubEvent.UpdateResume event) {
        // Any UpdateResume post, delivered on the main thread, starts a fresh fetch whose result
        // lands in getResume.
        getInfoPresenter.getResume();
    }

    /**
     * getSexCode, getIdentity and getIsHealthCard must be non-null, since equals is called on each
     * of them directly.
     */
    private void setUserInfo(ResumeModel resumeModel) {
        userNameTv.setText(resumeModel.getName());
        // The avatar's fallback image follows the sex code saved in preferences, not the one in
        // resumeModel; "2" picks the woman loader and anything else the man loader.
        if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2")) {
            BitmapUtil.GlideLoadWoman(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        } else {
            BitmapUtil.GlideLoadMan(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        }

        // Sex icon: "1" shows the man icon, "2" the woman icon, and any other code hides the icon
        // entirely.
        if (resumeModel.getSexCode().equals("1")) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(R.mipmap.man_32);
        } else if (resumeModel.getSexCode().equals("2")) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(R.mipmap.woman_32);
        } else {
            sexIv.setVisibility(View.GONE);
        }

        birTv.setText(String.format(getString(R.string.resume_birformat), resumeModel.getBirthday()));
        // Identity "1" shows the first role string; every other value, including an empty one,
        // shows the second.
        roleTv.setText(String.format(getString(R.string.resume_roleformat), resumeModel.getIdentity().equals("1") ? getString(R.string.resumeedit_role1) : getString(R.string.resumeedit_role2)));
        hightTv.setText(String.format(getString(R.string.resume_hightformat), resumeModel.getHeight()));
        weightTv.setText(String.format(getString(R.string.resume_weightformat), resumeModel.getWeight()));
        // Health card "1" shows the first certificate string; any other value shows the second.
        certiTv.setText(String.format(getString(R.string.resume_certiformat), resumeModel.getIsHealthCard().equals("1") ? getString(R.string.resumeedit_healthcer1) : getString(R.string.resumeedit_healthcer2)));

        phoneTv.setText(String.format(getString(R.string.resume_phoneformat), resumeModel.getPhone()));
        qqTv.setText(String.format(getString(R.string.resume_qqformat), resumeModel.getQq()));
        wxTv.setText(String.format(getString(R.string.resume_wxformat), resumeModel.getWeixin()));

        // Educations arrive as a JSON array string; a null parse result or an empty array shows
        // the add prompt instead.
        JSONArray eduArray = JSON.parseArray(resumeModel.getEducations());
        if (eduArray != null && eduArray.size() > 0) {
            eduLayout.setVisibility(View.VISIBLE);
            addEduLayout.setVisibility(View.GONE);

            // Only the first entry is displayed, even when several exist; it is re-serialized and
            // parsed into ResumeEduModel.
            ResumeEduModel eduModel = JSONObject.parseObject(eduArray.getJSONObject(0).toJSONString(), ResumeEduModel.class);
            schoolquaTv.setText(String.format(getString(R.string.resume_schoolquaformat), StringUtil.getSchoolQua(getResources().getStringArray(R.array.education), eduModel.getQualification())));
            schoolTv.setText(String.format(getString(R.string.resume_schoolformat), eduModel.getSchool()));
            majorTv.setText(String.format(getString(R.string.resume_majorformat), eduModel.getProfession()));
            // The year suffix is appended to the raw enrollment value, so an enrollment of 2015 is
            // shown as 2015年 inside the year format.
            schoolyearTv.setText(String.format(getString(R.string.resume_yearformat), eduModel.getEnrollmentDate() + "年"));

        } else {
            eduLayout.setVisibility(View.GONE);
            addEduLayout.setVisibility(View.VISIBLE);
        }


        // Skills follow the same pattern as educations, but every entry is listed, through a new
        // SkillAdapter built on each render.
        JSONArray skillArray = JSON.parseArray(resumeModel.getSkills());
        if (skillArray != null && skillArray.size() > 0) {
            cerLayout.setVisibility(View.VISIBLE);
            addCerLayout.setVisibility(View.GONE);

            List<ResumeSkillModel> skillModels = new ArrayList<>();
            skillModels.addAll(JSONObject.parseArray(skillArray.toJSONString(), ResumeSkillModel.class));
            SkillAdapter skillAdapter = new SkillAdapter(mContext, skillModels, false);
            cerRV.setAdapter(skillAdapter);
        } else {
            cerLayout.setVisibility(View.GONE);
            addCerLayout.setVisibility(View.VISIBLE);
        }

        // A null or empty evaluation counts as missing and shows the add prompt.
        if (resumeModel.getEvaluate() != null && !resumeModel.getEvaluate().equals("")) {
            evaLayout.setVisibility(View.VISIBLE);
            addEvaLayout.setVisibility(View.GONE);
            evaTv.setText(resumeModel.getEvaluate());
        } else {
            evaLayout.setVisibility(View.GONE);
            addEvaLayout.setVisibility(View.VISIBLE);
        }
    }
}
