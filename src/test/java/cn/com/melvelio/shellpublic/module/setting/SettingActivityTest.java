/*
 * Opens the settings screen through the Mine tab and covers two of its parts. One is clearing the
 * cache, checked against a file planted in the app's cache directory. The other is the message and
 * password rows, which lead to the login screen while logged out and to their own screens after
 * login().
 */
package cn.com.melvelio.shellpublic.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.user.getpsd.UpdatePsdctivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.dorvilix.module.msgset.MsgSetActivity;

/** The settings screen reached from the Mine tab. */
public class SettingActivityTest extends AppTestCase {

    /**
     * Each test calls this afresh, so every test starts from a new main screen, and the settings
     * screen is the activity started by the tap on mineSettingLayout.
     */
    private static SettingActivity settings() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        return startNext(SettingActivity.class);
    }

    private static String size(SettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.sizeTv)).getText().toString();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // A 300 × 1024 byte file inside a subdirectory makes the shown size non-zero and checks
        // that clearing also removes nested files.
        File cached = new File(app().getCacheDir(), "pictures/job.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity settings = settings();
        assertNotEquals("0KB", size(settings));
        settings.findViewById(R.id.clearLayout).performClick();
        // Clearing asks for confirmation first; the dialog is found by its OK button's id, and
        // that same button is clicked.
        dialogWith(R.id.dialogutil_okTv).findViewById(R.id.dialogutil_okTv).performClick();
        assertEquals("缓存已清除", latestToast());
        assertEquals("0KB", size(settings));
        assertFalse(cached.exists());
    }

    @Test
    public void accountRowsAskForTheLoginFirst() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.messageLayout).performClick();
        startNext(LoginActivity.class);
        settings.findViewById(R.id.accountpsdLayout).performClick();
        startNext(LoginActivity.class);

        // After login() the same rows on the same settings screen open their own screens instead
        // of the login screen, so the login state is read at click time.
        login();
        settings.findViewById(R.id.messageLayout).performClick();
        startNext(MsgSetActivity.class);
        settings.findViewById(R.id.accountpsdLayout).performClick();
        startNext(UpdatePsdctivity.class);
    }
}
