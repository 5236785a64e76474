/*
 * Opens WebPageActivity on a job picked from the home list, or on a URL, and plays the H5 page's
 * side of the JS bridge. pageSends drives the same URL round trip a real page uses to hand over a
 * message. The tests then check what the app does in answer: the collect icon against the server's
 * collection list, the share dialog, the login step before chat and job screens, which pages get
 * the token header, the close button's question to the page, and the error layout. Tests call
 * login() at the point where the outcome should change.
 */
package cn.com.melvelio.shellpublic.module.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.jsbridge.BridgeWebView;
import cn.com.melvelio.shellpublic.module.feedback.FeedBackctivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.module.chatrecord.ChatActivity;
import cn.dorvilix.module.dialogue.DialogueModel;

/** The job page (H5) and what it asks of the app through the JS bridge. */
@Config(qualifiers = "w360dp-h1600dp")
public class WebPageActivityTest extends AppTestCase {

    /** Opens the job page of a home row. */
    private static WebPageActivity openJob(String name) {
        // It waits until the row's name is on screen before clicking, as the home list may not be
        // filled when main starts.
        cn.com.melvelio.shellpublic.module.main.MainActivity main = startMain();
        waitUntil(() -> shown(main).contains(name));
        clickRow(main, name);
        return startNext(WebPageActivity.class);
    }

    private static BridgeWebView web(WebPageActivity page) {
        return page.findViewById(R.id.webView);
    }

    /** What a page does to send a message: it signals, the app fetches the queue, the page returns it. */
    public static void pageSends(WebPageActivity page, JSONObject message) throws Exception {
        // The client comes from the shadow, so its callbacks can be called directly, as the
        // WebView would call them.
        BridgeWebView web = web(page);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The client must take over the signal URL (true) and answer by loading the bridge's
        // _fetchQueue call.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        // The queue is a JSON array, so the single message is wrapped in brackets, then
        // URL-encoded because it travels inside a URL.
        String queue = URLEncoder.encode("[" + message.toJSONString() + "]", "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue));
        // It idles briefly, so that what the handler posts has run before the caller asserts.
        idleFor(50);
    }

    /**
     * Builds a page-to-app call. data is always a string, so JSON payloads are passed in already
     * serialised.
     */
    public static JSONObject call(String handler, String data) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        return message;
    }

    /**
     * Reads the collected jobs straight from the server with the stored token, so the tests check
     * the server's state and not just the icon.
     */
    private JSONObject myCollections() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        return server.call("/parttime/info/getMyCollected", body).getJSONObject("data");
    }

    /**
     * Returns the resource id the drawable was made from, so the collect icon can be compared with
     * R.mipmap values.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void collectAndUncollectTheJobShownByThePage() throws Exception {
        login();
        WebPageActivity page = openJob("超市饮料促销员");
        ImageView collect = page.findViewById(R.id.collectIv);
        // The collect entry's value is a JSON string nested in the button list, and with collected
        // "0" the icon starts unselected.
        pageSends(page, call("buttonConfig",
                "[{\"name\":\"share\"},{\"name\":\"collect\",\"value\":\"{\\\"id\\\":\\\"j1\\\",\\\"collected\\\":\\\"0\\\"}\"}]"));
        assertEquals(R.mipmap.collect_unselect, icon(collect));

        collect.performClick();
        // Each click toggles. The icon changes only after the server call returns, hence the wait,
        // and the server's list then holds the job title.
        waitUntil(() -> icon(collect) == R.mipmap.collect_select);
        assertTrue(myCollections().toJSONString().contains("超市饮料促销员"));

        collect.performClick();
        waitUntil(() -> icon(collect) == R.mipmap.collect_unselect);
        // The second click removes the job from the server's list again.
        assertFalse(myCollections().toJSONString().contains("超市饮料促销员"));

        // A job the server no longer has is not collected; the server's reason is shown.
        pageSends(page, call("buttonConfig", "[{\"name\":\"collect\",\"value\":{\"id\":\"j99\",\"collected\":\"0\"}}]"));
        // This time the value is a JSON object, not a string, and the click still reaches the
        // server, which refuses j99. The toast carries the server's message, and the icon does not
        // change.
        collect.performClick();
        waitUntil(() -> "兼职不存在".equals(latestToast()));
        assertEquals(R.mipmap.collect_unselect, icon(collect));
    }

    @Test
    public void collectingNeedsTheLogin() throws Exception {
        WebPageActivity page = openJob("展会礼仪");
        page.findViewById(R.id.collectIv).performClick();
        // Without a login, the click starts LoginActivity instead of calling the server.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheJobToTheChosenPlatform() {
        WebPageActivity page = openJob("展会礼仪");
        page.findViewById(R.id.shareIv).performClick();
        // Picking QQ in the share dialog ends with a success toast and the dialog closed.
        latestDialog().findViewById(R.id.qqLayout).performClick();
        waitUntil(() -> "分享成功".equals(latestToast()));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void aPageWithoutShareDataOffersSharingThroughShareH5() throws Exception {
        // As a home banner opens its page.
        ActivityUtil.startWebActivity(app(), "https://5000.app.example/activity/summer");
        WebPageActivity page = startNext(WebPageActivity.class);
        View share = page.findViewById(R.id.shareIv);
        // A page opened by URL has no share data, so the share button starts hidden. shareH5 with
        // show true reveals it, and the dialog then works as it does on a job page.
        assertFalse(share.getVisibility() == View.VISIBLE);
        pageSends(page, call("shareH5", "{\"show\":true,\"jobTitle\":\"暑期活动\"}"));
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        latestDialog().findViewById(R.id.sinaLayout).performClick();
        waitUntil(() -> "分享成功".equals(latestToast()));
    }

    @Test
    public void consultationOpensAChatWithTheEmployerOnceLoggedIn() throws Exception {
        WebPageActivity page = openJob("展会礼仪");
        pageSends(page, call("consultation", "{\"adminUserId\":\"e2001\"}"));
        // The first call, made before login, only leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        pageSends(page, call("consultation", "{\"adminUserId\":\"e2001\"}"));
        // A one-slot array holds the intent because the lambda can only capture effectively final
        // locals. The loop waits because the chat starts later than the call.
        Intent[] chat = new Intent[1];
        waitUntil(() -> (chat[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        DialogueModel dialogue = (DialogueModel) chat[0].getSerializableExtra("dialogueModel");
        // The receiver id is the page's adminUserId. The receiver name is not in the message, so
        // the app fills it in itself.
        assertEquals("e2001", dialogue.getReceiveUserId());
        assertEquals("鹭岛商贸有限公司", dialogue.getReceiveUserName());
    }

    @Test
    public void registeredHandlersOpenTheirScreensBehindTheLoginWhereNeeded() throws Exception {
        WebPageActivity page = openJob("展会礼仪");
        pageSends(page, call("myParttime", ""));
        // myParttime needs a login and leaves the page open.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(page.isFinishing());
        // submitFeedback opens feedback with no login, and a handler name the app does not know
        // starts nothing.
        pageSends(page, call("submitFeedback", ""));
        assertEquals(FeedBackctivity.class.getName(), nextStarted().getComponent().getClassName());
        pageSends(page, call("noSuchHandler", ""));
        assertNull(nextStarted());

        login();
        pageSends(page, call("myParttime", ""));
        // Once logged in, myParttime opens the job list and finishes the page.
        assertEquals(MyJobActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTokenGoesOnlyToTheAppsOwnPagesAndALoginReloadsWithIt() {
        WebPageActivity job = openJob("展会礼仪");
        // Before login, the app's own page gets a token header holding an empty string, not a
        // missing header.
        assertEquals("", shadowOf(web(job)).getLastAdditionalHttpHeaders().get("token"));
        login();
        String token = ConfigPreferences.getInstance(app()).getToken();
        // Logging in reloads the open job page with the new token, and the URL still names job j6.
        assertEquals(token, shadowOf(web(job)).getLastAdditionalHttpHeaders().get("token"));
        assertTrue(shadowOf(web(job)).getLastLoadedUrl().contains("jobs/jobDetail/j6?"));

        ActivityUtil.startWebActivity(app(), "https://www.example.org/page");
        WebPageActivity other = startNext(WebPageActivity.class);
        // A page from another host still gets the appCode header but no token key at all.
        assertEquals("JZB_PUB_ADR", shadowOf(web(other)).getLastAdditionalHttpHeaders().get("appCode"));
        assertNull(shadowOf(web(other)).getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void backFirstAsksThePageToCloseItsOpenDialog() throws Exception {
        WebPageActivity page = openJob("展会礼仪");
        page.findViewById(R.id.closeIv).performClick();
        // Close does not finish at once. The app calls the page's isDialogOpen handler and waits
        // for an answer matched by callbackId, which the regex pulls out of the loaded javascript
        // URL.
        String asked = shadowOf(web(page)).getLastLoadedUrl();
        Matcher id = Pattern.compile("\"callbackId\":\"([^\"]+)\"").matcher(asked);
        assertTrue(asked, asked.contains("\"handlerName\":\"isDialogOpen\"") && id.find());
        JSONObject answer = new JSONObject();
        // The answer goes back as a response whose responseId echoes that callbackId, through the
        // same queue route a page call uses.
        answer.put("responseId", id.group(1));
        answer.put("responseData", "true");
        pageSends(page, answer);
        // On "true", the app asks the page to close its dialog and keeps the activity open.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("\"handlerName\":\"closeDialog\""));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadOffersFeedback() {
        WebPageActivity page = openJob("展会礼仪");
        // Calls the client's error callback as a failed load would.
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), -2, "net::ERR", "https://5000.app.example/");
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorLayout).getVisibility());
        // The error layout replaces the WebView, and its report button opens the feedback screen.
        assertEquals(View.GONE, web(page).getVisibility());
        page.findViewById(R.id.reportBtn).performClick();
        assertEquals(FeedBackctivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
