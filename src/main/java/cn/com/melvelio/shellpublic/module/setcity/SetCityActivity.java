/*
 * Shows a four-column grid of cities fetched from the server and lets the user pick one as the
 * configured city. initData builds the adapter over the activity's own cityList, then asks
 * SetCityPresenterImpl for the list. The presenter answers through getList, which appends to that
 * same list and refreshes the grid. Tapping a city writes its code, name and province to
 * ConfigPreferences, posts a SetCity event and closes the screen.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.AnimationUtil;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.LocationUtil;

import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class SetCityActivity extends BaseSwipeBackActivity implements ISetCityView {
    @BindView(id = R.id.cityRV)
    private RecyclerView cityRV;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;

    @BindView(click = true, id = R.id.refreshIv)
    private ImageView refreshIv;
    @BindView(id = R.id.addressTv)
    private TextView addressTv;

    private SetCityPresenterImpl setCityPresenter;

    private List<CityModel> cityList = new ArrayList<>();

    private SetCityAdapter cityAdapter;

    private AnimationUtil animationUtil;


    private Context mContext;

    public void setRootView() {
        setContentView(R.layout.activity_setcity);
        mContext = this;
    }

    protected void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void initData() {
        super.initData();
        // Starts by showing the stored location city; the refresh button later replaces it with
        // the full address.
        addressTv.setText(LocationUtil.getInstance(mContext).getLocationCity());//刷新显示内容

        animationUtil = new AnimationUtil(mContext);
        animationUtil.initRotateAnimation1();
        setCityPresenter = new SetCityPresenterImpl(mContext, this);

        cityAdapter = new SetCityAdapter(mContext, cityList, onItemClickListener);
        // Four spans per row, so ten cities fill rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);

        cityRV.setLayoutManager(gridLayoutManager);
        cityRV.setAdapter(cityAdapter);

        // The request is sent only after the adapter exists, because getList calls
        // notifyDataSetChanged on it.
        setCityPresenter.getCityList();
    }

    public void initWidget() {
        super.initWidget();

    }

    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.refreshIv:
                // Spins the icon while the address text is re-read; the posted task stops the spin
                // 1000 ms later on this thread's looper.
                refreshIv.startAnimation(animationUtil.getRotateAnimation3());
                addressTv.setText(LocationUtil.getInstance(mContext).getLocationAddress());//刷新显示内容
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshIv.clearAnimation();
                    }
                }, 1000);
                break;
        }
    }


    @Override
    public void getList(List<CityModel> cityModels) {
        // Appends rather than replaces: the list starts empty, so one response shows exactly the
        // fetched cities.
        cityList.addAll(cityModels);
        cityAdapter.notifyDataSetChanged();
    }


    SetCityAdapter.OnItemClickListener onItemClickListener = new SetCityAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes cityList directly, the same list the adapter draws from.
            ConfigPreferences.getInstance(mContext).setCityCode(cityList.get(position).getCityCode());
            ConfigPreferences.getInstance(mContext).setCity(cityList.get(position).getCityName());
            ConfigPreferences.getInstance(mContext).setProvince(cityList.get(position).getProvince());
            showToast(getString(R.string.toast_setcity));
            // Subscribers to SetCity are told that the stored city just changed.
            EventBus.getDefault().post(new PubEvent.SetCity());
            finish();
        }
    };
}
