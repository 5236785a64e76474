package cn.com.melvelio.shellpublic.module.setting;

import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginTest;
import cn.com.melvelio.shellpublic.module.wallet.WalletActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;

/** Logging out from the settings, and an expired login that sends the user to the login screen. */
public class SessionTest extends AppTestCase {

    private static MainActivity mineTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        return main;
    }

    private static String mineName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.mineNameTv)).getText().toString();
    }

    @Test
    public void logoutEndsTheSessionOnServerDeviceAndScreens() {
        login();
        String token = ConfigPreferences.getInstance(app()).getToken();
        MainActivity main = mineTab();
        // The chat device and the push alias are waited for, so the asserts after the logout show
        // that it undid them and not that they were never set.
        waitUntil(() -> ECDevice.isInitialized() && "u1001".equals(JPushInterface.getAlias(app())));
        main.findViewById(R.id.mineSettingLayout).performClick();
        SettingActivity settings = startNext(SettingActivity.class);
        TextView button = settings.findViewById(R.id.logoutBtn);
        assertEquals("退出登录", button.getText().toString());

        button.performClick();
        Dialog confirm = latestDialog();
        assertEquals("确定要退出当前账号吗？", ((TextView) confirm.findViewById(R.id.dialogutil_messageTv)).getText().toString());
        confirm.findViewById(R.id.dialogutil_okTv).performClick();
        // Only the token is cleared; the phone number stays stored.
        assertEquals("", ConfigPreferences.getInstance(app()).getToken());
        assertEquals(PHONE, ConfigPreferences.getInstance(app()).getPhone());
        assertNull(JPushInterface.getAlias(app()));
        assertFalse(ECDevice.isInitialized());
        // The same button turns into a login button without the screen being reopened.
        assertEquals("登录", button.getText().toString());
        assertEquals("登录 / 注册", mineName(main));
        assertTrue(LoginTest.loginScreenStarted());
        JSONObject body = new JSONObject();
        body.put("token", token);
        // The server drops the session on its own schedule, so the old token is polled until the
        // server rejects it with 10004.
        waitUntil(() -> server.call("/user/getUserBaseInfo", body).getIntValue("code") == 10004);
    }

    @Test
    public void expiredLoginSendsTheUserToTheLoginScreen() {
        login();
        MainActivity main = mineTab();
        TextView badge = main.findViewById(R.id.msgCountTv);
        // The name, a badge count of 2, the chat device and the push alias must all be set before
        // the login expires, or the checks below would prove nothing.
        waitUntil(() -> mineName(main).equals("林小雨") && "2".contentEquals(badge.getText())
                && ECDevice.isInitialized() && "u1001".equals(JPushInterface.getAlias(app())));
        // From here the server no longer accepts the stored token, so the wallet's first request
        // comes back as an expired login.
        server.reset();
        main.findViewById(R.id.mineWalletLayout).performClick();
        startNext(WalletActivity.class);
        waitUntil(LoginTest::loginScreenStarted);
        // the device and the screens end the session as a logout does
        assertEquals("", ConfigPreferences.getInstance(app()).getToken());
        assertNull(JPushInterface.getAlias(app()));
        assertFalse(ECDevice.isInitialized());
        // The unread badge is hidden along with the rest of the session.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
