/*
 * Drives the news list, opened from the home screen's more arrow, against the test backend. The
 * first test checks the headline order and that tapping a row starts the web page screen with the
 * article address and a share model titled after the article. The second test stops the backend
 * before opening the list and expects the network error text. It retries once while the backend is
 * still down, then restarts the backend and expects the news after a second retry.
 */
package cn.com.melvelio.shellpublic.module.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.share.ShareInfoModel;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;

/** The news list behind the home "more" arrow. */
@Config(qualifiers = "w360dp-h1600dp")
public class InfoListActivityTest extends AppTestCase {

    @Test
    public void newsListOpensAnArticle() {
        startMain().findViewById(R.id.moreIv).performClick();
        InfoListActivity news = startNext(InfoListActivity.class);
        waitUntil(() -> shown(news).contains("百家企业现场招聘。"));
        String list = shown(news);
        // Comparing the two positions checks that the first headline is listed above the second,
        // not just that both appear; the list text is the assertion message.
        assertTrue(list, list.indexOf("找兼职时要注意这几点。") < list.indexOf("百家企业现场招聘。"));

        clickRow(news, "简历完整度影响录用率。");
        Intent article = nextStarted();
        assertEquals(WebPageActivity.class.getName(), article.getComponent().getClassName());
        // The article address is compared in full and ends with the article's id, n3.
        assertEquals("https://5000.app.example/news/detail/n3", article.getStringExtra("url"));
        assertEquals("如何写好一份兼职简历", ((ShareInfoModel) article.getSerializableExtra("shareInfoModel")).getTitle());
    }

    @Test
    public void withoutTheServerAnErrorShowsAndReloadBringsTheNews() {
        MainActivity main = startMain();
        // The backend stops only after the home screen is up, so the outage hits just the list's
        // own request.
        server.stop();
        try {
            main.findViewById(R.id.moreIv).performClick();
            InfoListActivity news = startNext(InfoListActivity.class);
            waitUntil(() -> shown(news).contains("网络不给力，请检查网络后重试"));
            // a reload that fails too stops its spinner
            textView(news.getWindow().getDecorView(), "重新加载").performClick();
            SwipeRefreshLayout refresh = news.findViewById(R.id.refreshLayout);
            waitUntil(() -> !refresh.isRefreshing());
            // The retry that follows must now reach the backend and bring the headlines in place
            // of the error.
            server = BackendServer.start();
            textView(news.getWindow().getDecorView(), "重新加载").performClick();
            waitUntil(() -> shown(news).contains("百家企业现场招聘。"));
        } finally {
            // Restarting in finally leaves a running backend for the next test even when an
            // assertion fails partway.
            server = BackendServer.start();
        }
    }
}
