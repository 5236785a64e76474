/*
 * Lets the user pick job preferences in four four-column grids and save them. initData fills the
 * lists. Types come from JobTypeConfig JSON and areas from the stored province and city via
 * getList. Work time and class dictionaries are requested through GetDataPresenterImpl and arrive
 * in getDict. The saved choices arrive in getUserFavorite as '|'-separated codes that preselect
 * each adapter. Save writes each adapter's checked list back into that same model and passes it to
 * MySetPresenterImpl. saveSuccess then posts UpdateMySet and closes the screen.
 */
package cn.com.melvelio.shellpublic.module.myset;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.StringUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.getdata.DictClassModel;
import cn.com.melvelio.shellpublic.module.getdata.DictModel;
import cn.com.melvelio.shellpublic.module.getdata.DictTimeModel;
import cn.com.melvelio.shellpublic.module.getdata.GetDataPresenterImpl;
import cn.com.melvelio.shellpublic.module.getdata.IGetdataView;
import cn.com.melvelio.shellpublic.util.AreaConfig;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.JobTypeConfig;
import cn.com.melvelio.shellpublic.view.joboption.JobAreaModel;
import cn.com.melvelio.shellpublic.view.joboption.JobTypeModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class MySetActivity extends BaseSwipeBackActivity implements IMySetView, IGetdataView {

    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(click = true, id = R.id.saveTv)
    private TextView saveTv;

    @BindView(id = R.id.typeRV)
    private RecyclerView typeRV;
    @BindView(id = R.id.timeRV)
    private RecyclerView timeRV;
    @BindView(id = R.id.jobtypeRV)
    private RecyclerView jobtypeRV;
    @BindView(id = R.id.areaRV)
    private RecyclerView areaRV;

    private Context mContext;

    private MySetTypeAdapter typeAdapter;//工作类型
    private MySetAdapter timeAdapter;//工作时间段
    private MySetAdapter jobtypeAdapter;//工作类型
    private MySetAreaAdapter areaAdapter;//工作地区

    /**
     * Replaced by the parsed config list in initData, before typeAdapter is built around it.
     */
    private List<JobTypeModel> typeList = new ArrayList<>();//工作类型list
    /**
     * These two list objects are handed to their adapters and never replaced. getDict clears and
     * refills them in place, so notifyDataSetChanged shows the new entries.
     */
    private List<DictModel> timeList = new ArrayList<>();//工作时间段list
    private List<DictModel> jobtypeList = new ArrayList<>();//工作类型list
    /**
     * Filled once by getList before areaAdapter is created.
     */
    private List<JobAreaModel> areaList = new ArrayList<>();//工作地区list

    private MySetPresenterImpl mySetPresenter;

    private MySetModel mySetModel = null;

    private GetDataPresenterImpl getDataPresenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_myset);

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

        mySetPresenter = new MySetPresenterImpl(mContext, this);
        getDataPresenter = new GetDataPresenterImpl(mContext, this);

        // This must run before typeAdapter is created, because the adapter keeps whichever list
        // object it is given.
        typeList = JSONArray.parseArray(JobTypeConfig.getInstance(mContext).getType(), JobTypeModel.class);
        getDataPresenter.getJobTime();
        getDataPresenter.getJobClass();
        getList();

        typeAdapter = new MySetTypeAdapter(mContext, typeList);
        timeAdapter = new MySetAdapter(mContext, timeList);
        jobtypeAdapter = new MySetAdapter(mContext, jobtypeList);
        areaAdapter = new MySetAreaAdapter(mContext, areaList);

        //每行四列
        GridLayoutManager typeLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager timeLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager jobtypeLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager areaLayoutManager = new GridLayoutManager(mContext, 4);

        typeRV.setLayoutManager(typeLayoutManager);
        typeRV.setAdapter(typeAdapter);
        timeRV.setLayoutManager(timeLayoutManager);
        timeRV.setAdapter(timeAdapter);
        jobtypeRV.setLayoutManager(jobtypeLayoutManager);
        jobtypeRV.setAdapter(jobtypeAdapter);
        areaRV.setLayoutManager(areaLayoutManager);
        areaRV.setAdapter(areaAdapter);

        //获取用户偏好设置
        mySetPresenter.getUserFavorite();
    }

    /**
     * Finds the province whose zone code equals the stored province code, then that province's
     * city matching the stored city code. It appends the city's child entries (its districts) to
     * areaList. Nothing is added when the config is empty, when the province has no cities, or
     * when the city has no children.
     */
    private void getList() {
        String provinceCode = ConfigPreferences.getInstance(mContext).getProvince();
        String cityCode = ConfigPreferences.getInstance(mContext).getCityCode();

        List<JobAreaModel> models = JSONArray.parseArray(AreaConfig.getInstance(mContext).getArea(), JobAreaModel.class);

        if (models == null || models.size() == 0) {
            return;
        }

        provinceLoop:
        for (JobAreaModel provinceModel : models) {
            // Null entries, or entries without a code, are skipped rather than failing the whole
            // scan.
            if (provinceModel == null || provinceModel.getZoneCode() == null) {
                continue;
            }

            if (provinceModel.getZoneCode().equals(provinceCode)) {
                if (provinceModel.getNextArray() == null || provinceModel.getNextArray().size() == 0) {
                    return;
                }

                for (JobAreaModel cityModel : provinceModel.getNextArray()) {
                    if (cityModel == null || cityModel.getZoneCode() == null) {
                        continue;
                    }

                    if (cityModel.getZoneCode().equals(cityCode)) {
                        if (cityModel.getNextArray() != null && cityModel.getNextArray().size() != 0) {
                            for (JobAreaModel areaModel : cityModel.getNextArray()) {
                                areaList.add(areaModel);
                            }
                            // Moves on to the next province instead of returning, so a later
                            // province entry with the same code is searched too.
                            continue provinceLoop;
                        }
                        return;
                    }
                }
                // city not found in this province: keep scanning the remaining provinces
            }
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv://返回
                finish();
                break;
            case R.id.saveTv://保存
                // Save waits for getUserFavorite to deliver the model, so the saved choices are not
                // overwritten by an unloaded form.
                if (mySetModel == null) {
                    break;
                }
                // Each field takes the same adapter that getUserFavorite fills from it, so loading
                // then saving keeps every choice in its own field. jobtypeAdapter (work classes)
                // maps to partTimeType, and typeAdapter (config types) maps to partJobType.
                mySetModel.setPartTimeType(StringUtil.listFomatToString(jobtypeAdapter.getCheck()));
                mySetModel.setWorkTime(StringUtil.listFomatToString(timeAdapter.getCheck()));
                mySetModel.setPartJobType(StringUtil.listFomatToString(typeAdapter.getCheck()));
                mySetModel.setWorkArea(StringUtil.listFomatToString(areaAdapter.getCheck()));

                // A checked code containing "*" is the city-wide entry of MySetAreaAdapter. The
                // area is then saved as an empty string instead of a code list.
                if (mySetModel.getWorkArea().contains("*")) {
                    mySetModel.setWorkArea("");
                }
                mySetPresenter.saveFavorite(mySetModel);
                break;
        }
    }

    /**
     * Keeping the model enables save. Each field is split on a literal '|' (escaped because split
     * takes a regex), and the parts are added to that adapter's checks.
     */
    @Override
    public void getUserFavorite(MySetModel model) {
        mySetModel = model;

        if (mySetModel.getPartJobType() != null) {
            typeAdapter.setCheck(Arrays.asList(mySetModel.getPartJobType().split("\\|")));
        }

        if (mySetModel.getWorkTime() != null) {
            // An empty stored string splits to [""]. That checks the dictionary entry whose value
            // is "", which is the prepended "不限" entry from getDict. For example, an empty
            // workTime preselects that entry.
            timeAdapter.setCheck(Arrays.asList(mySetModel.getWorkTime().split("\\|")));
        }

        if (mySetModel.getPartTimeType() != null) {
            jobtypeAdapter.setCheck(Arrays.asList(mySetModel.getPartTimeType().split("\\|")));
        }

        if (mySetModel.getWorkArea() != null) {
            areaAdapter.setCheck(Arrays.asList(mySetModel.getWorkArea().split("\\|")));
        }

    }

    @Override
    public void saveSuccess() {
        showToast(getString(R.string.toast_save));
        // Subscribers to UpdateMySet can refresh before this screen finishes.
        EventBus.getDefault().post(new PubEvent.UpdateMySet());
        finish();
    }

    @Override
    public void getDict(HttpEntity httpEntity) {
        // One callback serves both dictionary requests. The response is told apart by whether its
        // data holds "work_time" or "work_class", then re-serialised and parsed into the matching
        // model.
        JSONObject dataJson = JSON.parseObject(JSON.toJSONString(httpEntity.getData()));

        if (dataJson.containsKey("work_time")) {
            DictTimeModel timeModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), DictTimeModel.class);

            timeList.clear();
            DictModel dictModel = new DictModel();
            // This entry, with an empty value, becomes position 0, which MySetAdapter treats as
            // the exclusive "all" entry.
            dictModel.setLabel("不限");
            dictModel.setValue("");
            timeList.add(dictModel);
            timeList.addAll(timeModel.getWork_time());
            timeAdapter.notifyDataSetChanged();
        } else if (dataJson.containsKey("work_class")) {
            DictClassModel classModel = JSONObject.parseObject(JSONObject.toJSONString(httpEntity.getData()), DictClassModel.class);

            jobtypeList.clear();
            DictModel dictModel = new DictModel();
            dictModel.setLabel("不限");
            dictModel.setValue("");
            jobtypeList.add(dictModel);
            jobtypeList.addAll(classModel.getWork_class());
            jobtypeAdapter.notifyDataSetChanged();
        }
    }
}
