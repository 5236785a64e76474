/*
 * Walks from the main screen's Mine tab through settings to the about screen and checks where each
 * of its rows leads: the version text, the market link, the guide, and web pages. For the web
 * pages, the URLs they actually loaded are read from the WebView's Robolectric shadow. On the
 * download page the share button is followed through the share dialog to its success toast.
 */
package cn.com.melvelio.shellpublic.module.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.setting.SettingActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.module.welcome.GuideActivity;

/** The about screen (Mine, settings, about) and the pages it opens. */
public class AboutActivityTest extends AppTestCase {

    /**
     * Reaches the about screen the way a user does, so a broken step anywhere on the way fails
     * every test here.
     */
    private static AboutActivity about() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        startNext(SettingActivity.class).findViewById(R.id.aboutLayout).performClick();
        return startNext(AboutActivity.class);
    }

    /**
     * Returns the last URL loaded into the page's WebView, so the check covers what was loaded and
     * not just what the intent carried.
     */
    private static String loaded(WebPageActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndOpensMarketGuideAndBusinessDownloadPage() {
        AboutActivity about = about();
        assertEquals("当前版本 V1.0.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        about.findViewById(R.id.scoreLayout).performClick();
        // The rating row opens the market page for the app's package.
        assertEquals("market://details?id=com.melvelio.shellpublic", nextStarted().getDataString());
        about.findViewById(R.id.welcomeLayout).performClick();
        startNext(GuideActivity.class);
        about.findViewById(R.id.downloadLayout).performClick();
        WebPageActivity page = startNext(WebPageActivity.class);
        assertEquals("https://4000.app.example/download", loaded(page));
        page.findViewById(R.id.shareIv).performClick();
        // The dialog is found by the Sina item it holds, and that item is then tapped.
        dialogWith(R.id.sinaLayout).findViewById(R.id.sinaLayout).performClick();
        // The toast is polled for rather than read once, since the share result arrives after the
        // tap.
        waitUntil(() -> "分享成功".equals(latestToast()));
    }

    @Test
    public void agreementOpensItsPage() {
        about().findViewById(R.id.agreementLayout).performClick();
        assertEquals("https://5000.app.example/useAgreement", loaded(startNext(WebPageActivity.class)));
    }
}
