/*
 * Tests the job search screen opened from Home's search box. search types a keyword and fires the
 * keyboard's search action, and open starts a new search screen from the same main screen. Results
 * are checked through the shown text. The history is checked on a later visit, so it has to
 * outlive the screen that wrote it. The tall screen qualifier lets more result and history rows be
 * laid out at once.
 */
package cn.com.melvelio.shellpublic.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;

/** Searching jobs by keyword, with the history kept between visits. */
@Config(qualifiers = "w360dp-h1600dp")
public class SearchActivityTest extends AppTestCase {

    private static void search(SearchActivity screen, String keyword) {
        EditText edit = screen.findViewById(R.id.searchEdit);
        edit.setText(keyword);
        // The search runs on the keyboard's search action, not on each typed character.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static SearchActivity open(MainActivity main) {
        main.findViewById(R.id.searchTv).performClick();
        return startNext(SearchActivity.class);
    }

    @Test
    public void keywordFindsJobsAndIsKeptInTheHistory() {
        MainActivity main = startMain();
        SearchActivity first = open(main);
        search(first, "家教");
        waitUntil(() -> shown(first).contains("小学英语家教"));
        assertTrue(shown(first).contains("初中数学家教"));
        assertFalse(shown(first).contains("超市饮料促销员"));
        search(first, "促销");
        waitUntil(() -> !shown(first).contains("小学英语家教"));
        assertTrue(shown(first).contains("超市饮料促销员"));
        search(first, "家教");
        waitUntil(() -> shown(first).contains("小学英语家教"));
        first.finish();

        // The next visit lists each keyword once, the latest first; a tap searches it again.
        SearchActivity again = open(main);
        String history = shown(again);
        // The history lists one entry per line. 家教 was searched last, so it must come before 促销,
        // and it appears once although it was searched twice.
        assertTrue(history, history.indexOf("家教\n") < history.indexOf("促销\n"));
        assertEquals(history.indexOf("家教\n"), history.lastIndexOf("家教\n"));
        textView(again.findViewById(R.id.historyRV), "促销").performClick();
        waitUntil(() -> shown(again).contains("超市饮料促销员"));
        // Tapping a history entry hides the keyword panel and shows the results.
        assertEquals(View.GONE, again.findViewById(R.id.keyLayout).getVisibility());
    }

    @Test
    public void emptyKeywordSearchesNothingAndKeepsNoHistory() {
        MainActivity main = startMain();
        SearchActivity screen = open(main);
        // Had the search opened a progress dialog, latestDialog would afterwards return that new
        // dialog instead of this one.
        android.app.Dialog before = latestDialog();
        // Spaces alone count as an empty keyword: the keyword panel stays and nothing enters the
        // history.
        search(screen, "   ");
        idleFor(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.keyLayout).getVisibility());
        assertSame("no progress dialog", before, latestDialog());
        screen.finish();
        assertEquals(0, historyCount(open(main)));
    }

    @Test
    public void clearingTheHistoryEmptiesItForGood() {
        MainActivity main = startMain();
        SearchActivity screen = open(main);
        search(screen, "家教");
        waitUntil(() -> shown(screen).contains("小学英语家教"));
        screen.finish();
        SearchActivity again = open(main);
        assertEquals(1, historyCount(again));
        again.findViewById(R.id.deleteIv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        // The confirmed clear empties the list at once, and the next visit finds it still empty.
        assertEquals(0, historyCount(again));
        again.finish();
        assertEquals(0, historyCount(open(main)));
    }

    private static int historyCount(SearchActivity screen) {
        shown(screen);
        // RecyclerView's child count covers only laid-out rows, so the screen is shown first; the
        // few entries here all fit on the tall screen.
        return ((RecyclerView) screen.findViewById(R.id.historyRV)).getChildCount();
    }

    @Test
    public void anEmptySearchKeepsTheLastKeywordForTheRefresh() {
        SearchActivity screen = open(startMain());
        search(screen, "家教");
        waitUntil(() -> shown(screen).contains("小学英语家教"));
        // The empty search is ignored, so the refresh below still searches 家教 and the promoter job
        // stays absent.
        search(screen, "");
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        pullToRefresh(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        assertFalse(shown(screen).contains("超市饮料促销员"));
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() {
        SearchActivity screen = open(startMain());
        search(screen, "家教");
        waitUntil(() -> shown(screen).contains("小学英语家教"));
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // The refresh follows a real search, so the failing request is a refresh of listed
        // results.
        failedPullStopsTheSpinner(refresh);
    }
}
