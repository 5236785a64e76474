/*
 * Shows a read-only preview of the user's resume, with a title bar that fades in as the header
 * scrolls away. It first fills the page from the user info cached in ConfigPreferences, then
 * listens on EventBus. A PubEvent.UpdateResume makes GetResumePresenterImpl request the resume
 * again, and a model delivered back through getResume is rendered by the same setUserInfo. A
 * PubEvent.CloseResume finishes the screen. setUserInfo maps coded fields to text and expands the
 * education and skill JSON strings into their sections, hiding a section when it has no data.
 */
package cn.com.melvelio.shellpublic.module.resume;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.commonlibrary.view.scrollview.ObservableScrollView;
import cn.com.melvelio.commonlibrary.view.scrollview.ScrollViewListener;
import cn.com.melvelio.commonlibrary.view.widget.RoundImageView;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getresume.GetResumePresenterImpl;
import cn.com.melvelio.shellpublic.module.getresume.IGetResumeView;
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

public class ResumePreviewActivity extends BaseSwipeBackActivity implements ScrollViewListener, IGetResumeView {
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;
    @BindView(id = R.id.headRv)
    private RoundImageView headRv;
    @BindView(id = R.id.headLayout)
    private LinearLayout headLayout;
    @BindView(id = R.id.tittleLayout)
    private LinearLayout tittleLayout;
    @BindView(id = R.id.scrollView)
    private ObservableScrollView scrollView;
    @BindView(id = R.id.userNameTv)
    private TextView userNameTv;
    @BindView(id = R.id.sexIv)
    private ImageView sexIv;
    @BindView(id = R.id.birTv)
    private TextView birTv;

    @BindView(id = R.id.roleTv)
    private TextView roleTv;
    @BindView(id = R.id.heightTv)
    private TextView heightTv;
    @BindView(id = R.id.weightTv)
    private TextView weightTv;
    @BindView(id = R.id.certiTv)
    private TextView certiTv;
    @BindView(id = R.id.phoneTv)
    private TextView phoneTv;
    @BindView(id = R.id.qqTv)
    private TextView qqTv;
    @BindView(id = R.id.wxTv)
    private TextView wxTv;
    @BindView(id = R.id.evaluationTv)
    private TextView evaluationTv;
    @BindView(id = R.id.evaLayout)
    private LinearLayout evaLayout;
    @BindView(id = R.id.cerLayout)
    private LinearLayout cerLayout;
    @BindView(id = R.id.eduLayout)
    private LinearLayout eduLayout;
    @BindView(id = R.id.schoolyearTv)
    private TextView schoolyearTv;
    @BindView(id = R.id.majorTv)
    private TextView majorTv;
    @BindView(id = R.id.schoolTv)
    private TextView schoolTv;
    @BindView(id = R.id.schoolquaTv)
    private TextView schoolquaTv;
    @BindView(id = R.id.cerRV)
    private RecyclerView cerRV;

    /**
     * Main theme color; onScrollChanged reuses its RGB parts with an alpha that depends on scroll
     * position.
     */
    private Integer titleColor;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set to
     * 175dp in initData.
     */
    private int headHeight;

    private Context mContext;

    private GetResumePresenterImpl getInfoPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_resumepreview);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events only during this activity's lifetime.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Nested scrolling is off so the certificate list moves with the outer
        // ObservableScrollView instead of scrolling on its own.
        cerRV.setNestedScrollingEnabled(false);
        cerRV.setLayoutManager(linearLayoutManager);

        // Renders the locally cached profile right away, before any server fetch happens.
        setUserInfo(ConfigPreferences.getInstance(mContext).getUserInfo());

        titleColor = getResources().getColor(R.color.color_main);
        // Converted to pixels for the current screen density, e.g. 350px on a screen with density
        // 2.0.
        headHeight = ViewUtil.dip2px(mContext, 175);
        getInfoPresenter = new GetResumePresenterImpl(mContext, this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        scrollView.setScrollViewListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fade the title bar in while the header scrolls out of view
        if (y < headHeight) {
            // Example with headHeight 350: y = 175 gives scale 0.5 and alpha 127.5, truncated to
            // 127, a half-transparent bar; y = 0 gives a fully transparent bar.
            float scale = (float) y / headHeight;
            float alpha = (255 * scale);
            tittleLayout.setBackgroundColor(Color.argb((int) alpha, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)));
        } else {
            // Once the header is fully scrolled past, the bar is set to the solid color instead of
            // an alpha computed from the scroll position.
            tittleLayout.setBackgroundColor(titleColor);
        }
    }

    @Override
    public void getResume(ResumeModel resumeModel) {
        setUserInfo(resumeModel);
    }


    /**
     * Fired after ResumePresenterImpl saves an edit; asks the presenter to fetch the resume again
     * so the preview shows the saved values.
     */
    public void onEventMainThread(PubEvent.UpdateResume updateResume) {
        getInfoPresenter.getResume();
    }

    public void onEventMainThread(PubEvent.CloseResume closeResume) {
        finish();
    }

    private void setUserInfo(ResumeModel resumeModel) {
        userNameTv.setText(resumeModel.getName());
        // The image loader variant comes from the sex code stored in preferences, not the model's:
        // "2" picks GlideLoadWoman, anything else picks GlideLoadMan.
        if (ConfigPreferences.getInstance(mContext).getSexCode().equals("2"))
            BitmapUtil.GlideLoadWoman(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        else
            BitmapUtil.GlideLoadMan(MyApplication.getContext(), resumeModel.getPhotoUrl(), headRv);
        // The model's own sex code drives the icon: "1" shows the male icon, "2" the female icon,
        // and any other value hides the icon.
        if (resumeModel.getSexCode().equals("1")) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(R.mipmap.man_44);
        } else if (resumeModel.getSexCode().equals("2")) {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(R.mipmap.woman_44);
        } else {
            sexIv.setVisibility(View.GONE);
        }
        birTv.setText(String.format(getString(R.string.resume_birformat), resumeModel.getBirthday()));

        // Identity "1" shows the role1 text and every other value falls through to role2; the
        // health-card field below follows the same pattern.
        roleTv.setText(String.format(getString(R.string.resume_roleformat), resumeModel.getIdentity().equals("1") ? getString(R.string.resumeedit_role1) : getString(R.string.resumeedit_role2)));

        heightTv.setText(String.format(getString(R.string.resume_hightformat), resumeModel.getHeight()));
        weightTv.setText(String.format(getString(R.string.resume_weightformat), resumeModel.getWeight()));
        certiTv.setText(String.format(getString(R.string.resume_certiformat), resumeModel.getIsHealthCard().equals("1") ? getString(R.string.resumeedit_healthcer1) : getString(R.string.resumeedit_healthcer2)));
        phoneTv.setText(String.format(getString(R.string.resume_phoneformat), resumeModel.getPhone()));
        qqTv.setText(String.format(getString(R.string.resume_qqformat), resumeModel.getQq()));
        wxTv.setText(String.format(getString(R.string.resume_wxformat), resumeModel.getWeixin()));
        evaluationTv.setText(resumeModel.getEvaluate());


        // Educations and skills are held on the model as JSON array strings; a null parse result
        // or an empty array hides the section.
        JSONArray eduArray = JSON.parseArray(resumeModel.getEducations());
        if (eduArray != null && eduArray.size() > 0) {
            eduLayout.setVisibility(View.VISIBLE);
            // Only the first education entry is shown, even when the array holds several.
            ResumeEduModel eduModel = JSONObject.parseObject(eduArray.getJSONObject(0).toJSONString(), ResumeEduModel.class);

            // Qualification is a code that StringUtil.getSchoolQua maps to a label using the
            // education string array.
            schoolquaTv.setText(String.format(getString(R.string.resume_schoolquaformat), StringUtil.getSchoolQua(getResources().getStringArray(R.array.education), eduModel.getQualification())));
            schoolTv.setText(String.format(getString(R.string.resume_schoolformat), eduModel.getSchool()));
            majorTv.setText(String.format(getString(R.string.resume_majorformat), eduModel.getProfession()));
            // The year character is appended here, so the format string receives the enrollment
            // date with that suffix already attached.
            schoolyearTv.setText(String.format(getString(R.string.resume_yearformat), eduModel.getEnrollmentDate() + "年"));
        } else {
            eduLayout.setVisibility(View.GONE);
        }

        JSONArray skillArray = JSON.parseArray(resumeModel.getSkills());
        if (skillArray != null && skillArray.size() > 0) {
            cerLayout.setVisibility(View.VISIBLE);
            List<ResumeSkillModel> skillModels = new ArrayList<>();
            // Converts the JSON array into skill models; a new adapter is set on every render,
            // with the edit button hidden because this screen is a preview.
            skillModels.addAll(JSONObject.parseArray(skillArray.toJSONString(), ResumeSkillModel.class));
            SkillAdapter skillAdapter = new SkillAdapter(mContext, skillModels, false);
            cerRV.setAdapter(skillAdapter);
        } else {
            cerLayout.setVisibility(View.GONE);
        }

        // The evaluation section appears only for non-null, non-empty text; its text was already
        // set above, so this step only adds the visibility check.
        if (resumeModel.getEvaluate() != null && !resumeModel.getEvaluate().equals("")) {
            evaLayout.setVisibility(View.VISIBLE);
            evaluationTv.setText(resumeModel.getEvaluate());
        } else {
            evaLayout.setVisibility(View.GONE);
        }

    }
}
