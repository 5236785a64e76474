/*
 * Exercises the Jobs tab's drop-downs for area, type, sort and filter, each a dialog opened from a
 * bar entry, and checks the job list the backend returns for the chosen options. The helpers share
 * the main field, so openJobsTab must run first. tap waits for a choice to appear and then clicks
 * its nearest ancestor that has a click listener. waitForList waits until the list shows one job
 * and hides every other one named, so a list that has not changed yet cannot pass.
 */
package cn.com.melvelio.shellpublic.module.main.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.setcity.SetCityActivity;

/** The Jobs tab's four drop-down choices and the list they ask the server for. */
@Config(qualifiers = "w360dp-h1400dp")
public class JobsFragementTest extends AppTestCase {

    /**
     * Set by openJobsTab and read by open and waitForList, so each test must call openJobsTab
     * before using them.
     */
    private MainActivity main;

    /** Opens the Jobs tab and waits for its first page. */
    private void openJobsTab() {
        main = startMain();
        main.findViewById(R.id.navigation_jobs).performClick();
        waitUntil(() -> shown(main).contains("超市饮料促销员"));
    }

    /** Taps a bar entry of the tab and gives the drop-down it opened. */
    private Dialog open(int barId) {
        main.findViewById(barId).performClick();
        // Gives the drop-down a moment to appear before the newest dialog is taken.
        idleFor(50);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The chips of an area or type drop-down, in order. */
    private static String chips(Dialog dialog) {
        // Each child of the grid is a chip. Its name is appended followed by a space, so four
        // chips read "不限 思明区 湖里区 集美区 " including the trailing space.
        ViewGroup grid = dialog.findViewById(R.id.jobOptionRV);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.append(((TextView) grid.getChildAt(i).findViewById(R.id.nameTv)).getText()).append(' ');
        }
        return out.toString();
    }

    private static void tap(Dialog dialog, String text) {
        // The choices of the dictionaries come with the start's sync.
        waitUntil(() -> textView(dialog.getWindow().getDecorView(), text) != null);
        View view = textView(dialog.getWindow().getDecorView(), text);
        // Chips take the tap themselves, the sort rows through their list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits until the list shows the first job name and none of the others. */
    private void waitForList(String shownJob, String... hiddenJobs) {
        // The list is read again on each check. The result is false while any hidden job shows,
        // and true once the wanted job shows.
        waitUntil(() -> {
            String list = shown(main);
            for (String hidden : hiddenJobs) {
                if (list.contains(hidden)) {
                    return false;
                }
            }
            return list.contains(shownJob);
        });
    }

    @Test
    public void areaChoiceListsTheDefaultCitysDistrictsJobsAndResetListsAllAgain() {
        openJobsTab();
        Dialog area = open(R.id.cityLayout);
        // "不限" comes first, then the districts of the default city.
        assertEquals("不限 思明区 湖里区 集美区 ", chips(area));
        tap(area, "思明区");
        area.findViewById(R.id.commitBtn).performClick();
        assertFalse(area.isShowing());
        waitForList("教育机构前台实习", "软件公司测试实习生", "快递分拣员");
        // The supermarket job must remain, since it lies in the chosen district too.
        assertTrue(shown(main).contains("超市饮料促销员"));

        area = open(R.id.cityLayout);
        // Reset followed by commit must bring back the unrestricted list, shown by the parcel job
        // returning.
        area.findViewById(R.id.resetBtn).performClick();
        area.findViewById(R.id.commitBtn).performClick();
        waitForList("快递分拣员");
    }

    @Test
    public void typeChoiceListsOnlyJobsOfTheCheckedTypes() {
        openJobsTab();
        Dialog type = open(R.id.typeLayout);
        tap(type, "实习");
        // Two types are checked together, and the list must hold jobs of either type: the tutoring
        // and software jobs stay, the others go.
        tap(type, "家教");
        type.findViewById(R.id.commitBtn).performClick();
        waitForList("初中数学家教", "超市饮料促销员", "展会礼仪");
        assertTrue(shown(main).contains("软件公司测试实习生"));
    }

    @Test
    public void sortBySoonestStartReordersTheListAndNamesTheOrder() {
        openJobsTab();
        tap(open(R.id.sortLayout), "最快上岗");
        waitUntil(() -> {
            String list = shown(main);
            // The first index is checked to be 0 or more because an absent job gives -1, which
            // would pass every "less than" test.
            return list.indexOf("餐厅周末服务员") >= 0 && list.indexOf("餐厅周末服务员") < list.indexOf("快递分拣员")
                    && list.indexOf("快递分拣员") < list.indexOf("超市饮料促销员");
        });
        // The sort label must take the name of the chosen order.
        assertEquals("最快上岗", ((TextView) main.findViewById(R.id.sortTv)).getText().toString());
    }

    @Test
    public void filterBySexAndPayTypeFromTheDictionary() {
        openJobsTab();
        Dialog filter = open(R.id.filterLayout);
        tap(filter, "男");
        tap(filter, "日结");
        filter.findViewById(R.id.commitBtn).performClick();
        // Both choices apply: the parcel and supermarket jobs must remain, while the exhibition
        // and tutoring jobs must go.
        waitForList("快递分拣员", "展会礼仪", "初中数学家教");
        assertTrue(shown(main).contains("超市饮料促销员"));
    }

    @Test
    public void optionBarOfAnOpenDropDownSwitchesToTheOtherOne() {
        openJobsTab();
        Dialog area = open(R.id.cityLayout);
        // Tapping the sort entry inside the open area dialog must close that dialog and open the
        // sort one, which offers "离我最近".
        area.findViewById(R.id.jobOption3).performClick();
        idleFor(50);
        assertFalse(area.isShowing());
        Dialog sort = latestDialog();
        assertTrue(sort.isShowing() && textView(sort.getWindow().getDecorView(), "离我最近") != null);
        // Tapping the same entry again inside the sort dialog closes it.
        sort.findViewById(R.id.jobOption3).performClick();
        assertFalse(sort.isShowing());
    }

    @Test
    public void newCityDropsTheAreaChoiceAndOffersItsDistricts() {
        openJobsTab();
        Dialog area = open(R.id.cityLayout);
        tap(area, "思明区");
        area.findViewById(R.id.commitBtn).performClick();
        waitForList("教育机构前台实习", "快递分拣员");

        main.findViewById(R.id.mycityTv).performClick();
        SetCityActivity setCity = startNext(SetCityActivity.class);
        waitUntil(() -> textView(setCity.getWindow().getDecorView(), "福州市") != null);
        textView(setCity.getWindow().getDecorView(), "福州市").performClick();
        // The new city must drop the district choice, so that city's jobs show and the 思明区 job is
        // gone.
        waitForList("奶茶店店员", "教育机构前台实习");
        assertTrue(shown(main).contains("小学英语家教"));
        // The area drop-down now offers the new city's districts after "不限".
        assertEquals("不限 鼓楼区 台江区 ", chips(open(R.id.cityLayout)));
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() {
        openJobsTab();
        // The refresh layout is looked up inside the jobs fragment's view, found by its tag, and
        // then handed to the shared failure check.
        SwipeRefreshLayout refresh = main.getFragmentManager().findFragmentByTag("jobsFragement").getView().findViewById(R.id.refreshLayout);
        failedPullStopsTheSpinner(refresh);
    }
}
