/*
 * In-app browser screen that loads the URL from the intent into a BridgeWebView. It sends an
 * app-code header, plus the stored token only when the host matches one of the two H5 base URLs.
 * Named bridge handlers let the page drive native UI: showing the share and collect icons, opening
 * app screens and starting a chat. The page fills fields such as shareInfoModel, jobId, isCollect
 * and collectId, which toolbar clicks and presenter callbacks then read. Back navigation first
 * asks some pages whether a dialog is open. EventBus events reload the page after login or on
 * refresh.
 */
package cn.com.melvelio.shellpublic.module.webpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.jsbridge.BridgeHandler;
import cn.com.melvelio.shellpublic.jsbridge.BridgeWebView;
import cn.com.melvelio.shellpublic.jsbridge.BridgeWebViewClient;
import cn.com.melvelio.shellpublic.jsbridge.CallBackFunction;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.module.feedback.FeedBackctivity;
import cn.com.melvelio.shellpublic.module.identify.IdentifyActivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.module.mycollect.CollectPresenterImpl;
import cn.com.melvelio.shellpublic.module.mycollect.ICollectView;
import cn.com.melvelio.shellpublic.module.resume.ResumeActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.share.ShareInfoPresenterImpl;
import cn.com.melvelio.shellpublic.module.share.ShareUtil;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.dialogue.DialogueModel;
import cn.dorvilix.module.dialogue.DialoguePresenterImpl;
import cn.dorvilix.module.dialogue.IDialogueView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvelio.shellpublic.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class WebPageActivity extends BaseSwipeBackActivity implements IDialogueView, ICollectView {
    @BindView(id = R.id.webView)
    private BridgeWebView bridgeWebView;
    @BindView(click = true, id = R.id.shareIv)
    private ImageView shareIv;
    @BindView(click = true, id = R.id.collectIv)
    private ImageView collectIv;
    @BindView(click = true, id = R.id.closeIv)
    private ImageView closeIv;
    @BindView(id = R.id.errorLayout)
    private View errorLayout;
    @BindView(click = true, id = R.id.reportBtn)
    private Button reportBtn;
    @BindView(id = R.id.myProgressBar)
    private ProgressBar myProgressBar;
    private HandlerUtil handlerUtil;
    /**
     * Set once in initData from the intent and reused by the login event, so a re-login reloads
     * this first URL, not the page the user navigated to.
     */
    private String url;
    private String shareCode;
    /**
     * Handed to ShareUtil on a share click; comes from the intent or is built by the shareH5 or
     * buttonConfig handlers, and stays null if none of them supplies it.
     */
    private ShareInfoModel shareInfoModel;
    private ShareUtil shareUtil;
    private Context mContext;
    private ShareInfoPresenterImpl shareInfoPresenter;
    private DialoguePresenterImpl dialoguePresenter;
    private CollectPresenterImpl collectPresenter;
    /**
     * Null or empty makes a collect click do nothing once the user is logged in.
     */
    private String jobId;
    /**
     * When true, a collect click sends collectId to undo the collection; when false it sends jobId
     * to add one.
     */
    private boolean isCollect;
    private String collectId;
    @BindView(id = R.id.tittleTv)
    private TextView tittleTv;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_webpage);
        //注册EventBus
        EventBus.getDefault().register(this);
        // initData builds its helpers and presenters from mContext, which is set only here.
        mContext = this;
    }

    @Override
    public void onDestroy() {
        //解除EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    @JavascriptInterface
    public void initData() {
        super.initData();

        handlerUtil = new HandlerUtil(mContext, bridgeWebView);
        shareInfoPresenter = new ShareInfoPresenterImpl(mContext, this);
        dialoguePresenter = new DialoguePresenterImpl(mContext, this);
        collectPresenter = new CollectPresenterImpl(mContext, this);
        url = getIntent().getStringExtra("url");
        // Plain substring checks, so a URL such as ".../jobs/jobDetail?id=5" matches both this
        // test and the collect-icon test below.
        if (url.contains("jobs/jobDetail") || url.contains("news/detail") || url.contains("download")) {
            shareIv.setVisibility(View.VISIBLE);
            // May be null if the caller passed no model; the bridge handlers below create one in
            // that case.
            shareInfoModel = (ShareInfoModel) getIntent().getSerializableExtra("shareInfoModel");
        }
        if (url.contains("jobs/jobDetail")) { //兼职详情显示收藏图标
            collectIv.setVisibility(View.VISIBLE);
        }

        WebSettings webSettings = bridgeWebView.getSettings();
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //允许获取地址
        webSettings.setGeolocationEnabled(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //webViewClient
        bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));
        bridgeWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL goes to whatever app answers
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        String userAgent = webSettings.getUserAgentString();
        // Appends a marker to the default user agent so pages can detect they run inside the app.
        webSettings.setUserAgentString(userAgent + ";ytkjapp");

        bridgeWebView.setWebChromeClient(webChromeClient);


        //Registered Handler
        handlerUtil.registerHandler("jumpResume", ResumeActivity.class, false, true);
        handlerUtil.registerHandler("toAuthentication", IdentifyActivity.class, false, true);
        handlerUtil.registerHandler("myParttime", MyJobActivity.class, true, true);
        handlerUtil.registerHandler("submitFeedback", FeedBackctivity.class, false, false);
        handlerUtil.registerHandler("logins", LoginActivity.class, false, false);

        //                分享
        bridgeWebView.registerHandler("shareH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {

                    // Expects an object like {"show":true,"jobTitle":"..."}; a missing "show"
                    // throws, the exception is only logged, and the icon keeps its state.
                    JSONObject jsonObject = new JSONObject(data);
                    shareIv.setVisibility(jsonObject.getBoolean("show") ? View.VISIBLE : View.INVISIBLE);
                    // jobTitle is used only when no model exists yet, so a model from the intent
                    // keeps its own content.
                    if (shareInfoModel == null) {
                        shareInfoModel = new ShareInfoModel();
                        shareInfoModel.setContent(jsonObject.getString("jobTitle"));
                        shareInfoModel.setResID(R.mipmap.ic_launcher);
                    }
                    shareInfoModel.setTitle(getString(R.string.share_job_content));
                    // Uses the URL currently shown, so sharing points at wherever the page has
                    // navigated, not at the intent URL.
                    shareInfoModel.setUrl(bridgeWebView.getUrl());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //        按钮
        bridgeWebView.registerHandler("buttonConfig", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    // Both icons are hidden first, so only buttons named in this call end up
                    // visible.
                    shareIv.setVisibility(View.INVISIBLE);
                    collectIv.setVisibility(View.INVISIBLE);
                    JSONArray jsonArray = JSONArray.parseArray(data);

                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each fastjson element is serialized and re-parsed so it can be read with
                        // the org.json API.
                        JSONObject jsonObject = new JSONObject(JSON.toJSONString(jsonArray.get(i)));
                        if (jsonObject.has("name") && jsonObject.getString("name").equals("share")) {
                            shareIv.setVisibility(View.VISIBLE);
                            if (shareInfoModel == null) {
                                shareInfoModel = new ShareInfoModel();
                                shareInfoModel.setContent(jsonObject.getString("jobTitle"));
                                shareInfoModel.setResID(R.mipmap.ic_launcher);
                            }
                            shareInfoModel.setTitle(getString(R.string.share_job_content));
                            shareInfoModel.setUrl(bridgeWebView.getUrl());
                        } else if (jsonObject.has("name") && jsonObject.getString("name").equals("collect")) {
                            collectIv.setVisibility(View.VISIBLE);

                            // "value" is parsed again as its own JSON object. For example, id 7,
                            // collected "1" and collectId 3 give jobId "7", isCollect true,
                            // collectId "3" and the filled icon.
                            JSONObject dataJson = new JSONObject(jsonObject.getString("value"));
                            jobId = dataJson.has("id") ? dataJson.getString("id") : "";
                            // Only the exact string "1" counts as collected; a missing key or any
                            // other value gives false.
                            isCollect = dataJson.has("collected") && dataJson.getString("collected").equals("1");
                            collectIv.setImageResource(isCollect ? R.mipmap.collect_select : R.mipmap.collect_unselect);
                            collectId = dataJson.has("collectId") ? dataJson.getString("collectId") : "";
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bridgeWebView.registerHandler("consultation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Consultation needs login; otherwise the login screen opens and the page's
                // request is dropped.
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString yields an empty string when the key is missing; the
                        // presenter's result comes back through success(DialogueModel).
                        String adminUserId = jsonObject.optString("adminUserId");
                        dialoguePresenter.getDialoguleId(adminUserId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        HashMap<String, String> reqHeaderMap = new HashMap<>();
        reqHeaderMap.put("appCode", "JZB_PUB_ADR");
        // The token header is added only for the app's own H5 hosts, so other sites loaded here
        // receive just the app code.
        if (isAppPage(url)) {
            reqHeaderMap.put("token", ConfigPreferences.getInstance(mContext).getToken());
        }
        bridgeWebView.loadUrl(url, reqHeaderMap);
    }

    private boolean isAppPage(String pageUrl) {
        String host = hostOf(pageUrl);
        if (host == null) {
            return false;
        }
        UrlConstant urlConstant = new UrlConstant();
        return host.equalsIgnoreCase(hostOf(urlConstant.getH5BASEURLPUB()))
                || host.equalsIgnoreCase(hostOf(urlConstant.getH5BASEURLBUS()));
    }

    private static String hostOf(String address) {
        if (address == null) {
            return null;
        }
        return Uri.parse(address.contains("://") ? address : "http://" + address).getHost();
    }


    @Override
    public void initWidget() {
        super.initWidget();


    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.closeIv:
                // Same path as the back key, so tapping close may just shut a page dialog or step
                // back in history instead of leaving.
                onBackPress();
                break;
            case R.id.shareIv:

                // A new ShareUtil is built on each click from the model as it stands at that
                // moment.
                shareUtil = new ShareUtil(mContext, shareInfoModel);
                shareUtil.showDialog();
                break;
            case R.id.collectIv:
                if (!ConfigPreferences.getInstance(mContext).getIsLogin()) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                } else if (jobId != null && !jobId.equals("")) {
                    // The result comes back through success(boolean, String), which stores the new
                    // state for the next toggle.
                    collectPresenter.collect(isCollect ? collectId : jobId, isCollect);
                }

                break;

            case R.id.reportBtn:
                ActivityUtil.startActivity(mContext, FeedBackctivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //返回键


                // The back key is always consumed here; onBackPress decides between closing a
                // dialog, going back in history or finishing.
                onBackPress();


                returnValue = true;
                break;

            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }


    /**
     * Runs for both the back key and the close icon.
     */
    private void onBackPress() {
        String nowUrl = bridgeWebView.getUrl();
        // On these pages, an open page dialog is closed first; the error check avoids asking a
        // page that failed to load. nowUrl is null until the web view has committed a page.
        if (errorLayout.getVisibility() == View.GONE && nowUrl != null && (nowUrl.contains("jobs/jobDetail") || nowUrl.contains("jobs/busMap"))) {
            bridgeWebView.callHandler("isDialogOpen", "", new CallBackFunction() {

                @Override

                public void onCallBack(String data) {

                    // Only the exact reply "true" counts; closing the dialog is then the whole
                    // back action and history is left untouched.
                    if (data.equals("true")) {
                        bridgeWebView.callHandler("closeDialog", "", new CallBackFunction() {

                            @Override

                            public void onCallBack(String data) {

                            }

                        });

                    } else {
                        if (bridgeWebView.canGoBack()) {
                            bridgeWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                }

            });
        } else {

            if (bridgeWebView.canGoBack()) {
                bridgeWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Created with the activity and attached to the web view in initData.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (tittleTv != null && !("http://" + title).contains(new UrlConstant().getH5BASEURLPUB()) && !("http://" + title).contains(new UrlConstant().getH5BASEURLBUS())) {

                tittleTv.setText(title);
            }

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {


            // The bar hides at 100; the next load reports under 100 and shows it again.
            if (progress == 100) {
                myProgressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == myProgressBar.getVisibility()) {
                    myProgressBar.setVisibility(View.VISIBLE);
                }
                myProgressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }

    };

    /**
     * Every override except onReceivedError just delegates to BridgeWebViewClient.
     */
    private class MyWebViewClient extends BridgeWebViewClient {

        MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swapping in the error layout also makes onBackPress skip the page-dialog query,
            // because that query runs only while errorLayout is GONE.
            bridgeWebView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            shareIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void success(DialogueModel dialogueModel) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("dialogueModel", dialogueModel);
        ActivityUtil.startActivity(mContext, intent);
    }

    @Override
    public void success(boolean isCollect, String collectId) {
        // Other screens registered on the bus learn that a collection changed.
        EventBus.getDefault().post(new PubEvent.CollectJob());
        this.isCollect = isCollect;
        collectIv.setImageResource(isCollect ? R.mipmap.collect_select : R.mipmap.collect_unselect);
        // The stored state flips, so the next click on the icon does the opposite action with the
        // right id.
        this.collectId = collectId;
    }




    /**
     * After login, the intent URL is loaded again with fresh headers, so an app page now receives
     * the token.
     */
    public void onEventMainThread(PubEvent.Login loginSuccess) {
        HashMap<String, String> reqHeaderMap = new HashMap<>();

        reqHeaderMap.put("appCode", "JZB_PUB_ADR");
        if (isAppPage(url)) {
            reqHeaderMap.put("token", ConfigPreferences.getInstance(mContext).getToken());
        }
        bridgeWebView.loadUrl(url, reqHeaderMap);
    }

    public void onEventMainThread(PubEvent.RefreshWebPage refreshWebPage) {
        // Reloads whatever page is currently shown.
        bridgeWebView.reload();
    }
}
