/*
 * About screen showing the app version, with rows to close the screen, rate the app in a market,
 * replay the guide, open the agreement page and open the download page. setRootView inflates the
 * layout and stores the activity as mContext. initData fills in the version, and widgetClick
 * dispatches taps on the fields bound with click = true, matching on view id. Each URL comes from
 * a new UrlConstant instance. The download row passes both a URL and share details to
 * WebPageActivity.
 */
package cn.com.melvelio.shellpublic.module.about;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melvelio.commonlibrary.util.SystemUtil;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.module.welcome.GuideActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class AboutActivity extends BaseSwipeBackActivity {

    /**
     * Bound without click handling because it only displays the version.
     */
    @BindView(id = R.id.versionTv)
    private TextView versionTv;
    @BindView(id = R.id.scoreLayout, click = true)
    private RelativeLayout scoreLayout;
    @BindView(id = R.id.welcomeLayout, click = true)
    private RelativeLayout welcomeLayout;
    @BindView(id = R.id.agreementLayout, click = true)
    private RelativeLayout agreementLayout;
    @BindView(id = R.id.downloadLayout, click = true)
    private RelativeLayout downloadLayout;
    @BindView(id = R.id.closeIv, click = true)
    private ImageView closeIv;

    private Context mContext;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about);
        // mContext is this activity; initData and widgetClick use it as their Context.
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

        // The about_version format string gets the version text from SystemUtil in place of its
        // placeholder.
        versionTv.setText(String.format(getString(R.string.about_version), SystemUtil.getVersion(mContext)));

    }

    @Override
    public void initWidget() {
        super.initWidget();



    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // Every case matches the id of a field bound with click = true; taps on other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.closeIv:
                finish();
                break;
            case R.id.scoreLayout:
                SystemUtil.toAppMarket(mContext);
                break;
            case R.id.welcomeLayout:
                ActivityUtil.startActivity(mContext, GuideActivity.class);
                break;
            case R.id.agreementLayout:
                ActivityUtil.startWebActivity(mContext, new UrlConstant().getAGREEEMENT());
                break;
            case R.id.downloadLayout:

                // Share details for the download page are built from string resources and the
                // launcher icon, and the share link is the same URL the page loads.
                ShareInfoModel shareInfoModel = new ShareInfoModel();
                shareInfoModel.setUrl(new UrlConstant().getDownloadBus());
                shareInfoModel.setContent(getString(R.string.share_jzbbus_content));
                shareInfoModel.setResID(R.mipmap.ic_launcher_bus);
                shareInfoModel.setTitle(getString(R.string.share_jzbbus_title));

                Intent intent = new Intent(mContext, WebPageActivity.class);
                // Passed as a single extra under the key shareInfoModel, next to the url extra
                // that names the page to load.
                intent.putExtra("shareInfoModel", shareInfoModel);
                intent.putExtra("url", new UrlConstant().getDownloadBus());
                ActivityUtil.startActivity(mContext, intent);
                break;

        }
    }

}
