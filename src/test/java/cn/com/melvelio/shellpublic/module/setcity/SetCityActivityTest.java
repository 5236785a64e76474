/*
 * Drives the city picker from the main screen's city label. It checks that tapping a city shows a
 * toast, closes the picker and stores that city's city and province codes. It also checks that
 * both the home list and the jobs tab reload for the chosen city. Each list is checked two ways:
 * the chosen city's job 地铁口问卷调查 appears, and the earlier job 超市饮料促销员 is gone.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Choosing the city; the home and jobs lists reload for it. */
@Config(qualifiers = "w360dp-h1600dp")
public class SetCityActivityTest extends AppTestCase {

    @Test
    public void choosingACityReloadsTheHomeAndJobsLists() {
        MainActivity main = startMain();
        // The earlier city's job is awaited first, so the later absence check tests a real reload
        // and not a list that never loaded.
        waitUntil(() -> shown(main).contains("超市饮料促销员"));
        main.findViewById(R.id.cityTv).performClick();
        SetCityActivity screen = startNext(SetCityActivity.class);
        waitUntil(() -> shown(screen).contains("深圳市"));

        textView(screen.findViewById(R.id.cityRV), "广州市").performClick();
        assertEquals("城市切换成功", latestToast());
        assertTrue(screen.isFinishing());
        // The codes are six-digit strings: the province code shares the city's first two digits,
        // and its remaining digits are zeros.
        assertEquals("440100", ConfigPreferences.getInstance(app()).getCityCode());
        assertEquals("440000", ConfigPreferences.getInstance(app()).getProvince());

        waitUntil(() -> shown(main).contains("地铁口问卷调查"));
        assertFalse(shown(main).contains("超市饮料促销员"));
        assertEquals("广州市", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
        // The jobs tab has its own city label, mycityTv, so it is checked apart from the home
        // label cityTv.
        main.findViewById(R.id.navigation_jobs).performClick();
        waitUntil(() -> shown(main).contains("地铁口问卷调查"));
        assertEquals("广州市", ((TextView) main.findViewById(R.id.mycityTv)).getText().toString());
        assertFalse(shown(main).contains("超市饮料促销员"));
    }
}
