/*
 * Resets a forgotten password from the login screen with a code the test backend issued, and
 * changes the password from settings while logged in. The reset code is read from
 * BackendServer.lastCode for the account's phone with type 3. It is either typed in or delivered
 * as an SMS through LoginTest.SmsInbox. Each success is checked by the custom toast's title, by
 * the server refusing the old password with code 10001, and, where the test logs in again, by the
 * new password logging in as u1001.
 */
package cn.com.melvelio.shellpublic.module.user.getpsd;

import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.click;
import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.openLogin;
import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.passwordLogin;
import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.setting.SettingActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginTest;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Resetting a forgotten password, and changing the password from the settings. */
public class PasswordTest extends AppTestCase {

    /** The title of the centred success toast. */
    private static String toastTitle() {
        // The success toast has a custom view, so its title is read from that view and not from
        // the toast's text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dialogutil_toastTitleTv)).getText().toString();
    }

    /**
     * Asks the server directly, without any screen; in these tests 0 means the password was
     * accepted and 10001 that it was refused.
     */
    private int passwordLoginCode(String password) {
        JSONObject body = new JSONObject();
        body.put("telephone", PHONE);
        body.put("password", password);
        return server.call("/user/passwordLogin", body).getIntValue("code");
    }

    /** From the login screen to 找回密码, where the account's phone asks for a code. */
    private static GetPsdActivity openResetAndSendCode(LoginActivity login) {
        click(login, R.id.getPsdTv);
        GetPsdActivity reset = startNext(GetPsdActivity.class);
        type(reset, R.id.phoneEdit, PHONE);
        click(reset, R.id.getCodeTv);
        // The wait ends once the backend has issued a type-3 code for the phone, the kind this
        // reset flow requests; code login uses type 2.
        waitUntil(() -> BackendServer.lastCode(PHONE, "3") != null);
        return reset;
    }

    @Test
    public void forgottenPasswordIsResetWithTheIssuedCodeAndTheNewOneLogsIn() {
        LoginActivity login = openLogin();
        GetPsdActivity reset = openResetAndSendCode(login);
        type(reset, R.id.codeEdit, BackendServer.lastCode(PHONE, "3"));
        type(reset, R.id.psdEdit, "newpw1");
        click(reset, R.id.nextBtn);
        waitUntil(reset::isFinishing);
        assertEquals("修改成功", toastTitle());
        // 10001 for the old password shows the reset took effect on the server.
        assertEquals(10001, passwordLoginCode(PASSWORD));

        passwordLogin(login, PHONE, "newpw1");
        waitUntil(login::isFinishing);
        assertEquals("u1001", ConfigPreferences.getInstance(app()).getUserId());
    }

    @Test
    public void codeFromAnIncomingSmsResetsThePasswordOnlyWithANewOneTyped() {
        // Registers the SMS provider so the reset screen can read an incoming code.
        LoginTest.SmsInbox.install();
        GetPsdActivity reset = openResetAndSendCode(openLogin());
        LoginTest.SmsInbox.receive(BackendServer.lastCode(PHONE, "3"));
        // A code arriving with no new password typed is refused with the password-format message,
        // and the screen stays open.
        waitUntil(() -> "请输入6-12位字母或数字密码".equals(latestToast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.psdEdit, "newpw1");
        // The same code is still accepted after the refused attempt once a new password is typed.
        LoginTest.SmsInbox.receive(BackendServer.lastCode(PHONE, "3"));
        waitUntil(reset::isFinishing);
        assertEquals("修改成功", toastTitle());
        assertEquals(10001, passwordLoginCode(PASSWORD));
    }

    /**
     * Logs in first so the settings row opens the change screen and not the login screen.
     */
    private static UpdatePsdctivity openChange() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        click(startNext(SettingActivity.class), R.id.accountpsdLayout);
        return startNext(UpdatePsdctivity.class);
    }

    private static void change(UpdatePsdctivity screen, String old, String new1, String new2) {
        type(screen, R.id.oldPsdEdit, old);
        type(screen, R.id.newPsdEdit1, new1);
        type(screen, R.id.newPsdEdit2, new2);
        click(screen, R.id.commitBtn);
    }

    @Test
    public void changedPasswordEndsTheSessionAndTheNewOneLogsIn() {
        UpdatePsdctivity screen = openChange();
        change(screen, PASSWORD, "newpw2", "newpw2");
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", toastTitle());
        // A successful change empties the stored token, and the next screen started is the login
        // screen.
        assertEquals("", ConfigPreferences.getInstance(app()).getToken());
        assertEquals(10001, passwordLoginCode(PASSWORD));

        LoginActivity login = startNext(LoginActivity.class);
        passwordLogin(login, PHONE, "newpw2");
        waitUntil(login::isFinishing);
        assertEquals("u1001", ConfigPreferences.getInstance(app()).getUserId());
    }

    @Test
    public void changeRefusesAnEmptyOrWrongOldPasswordAndUnequalNewOnes() {
        UpdatePsdctivity screen = openChange();
        // The first three refusals are checked right after the click with no wait, so they come
        // from the screen's own checks; only the wrong old password needs the server's reply.
        change(screen, "", "newpw2", "newpw2");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        change(screen, PASSWORD, "newpw2", "newpw3");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        change(screen, PASSWORD, "newpw2", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        change(screen, "wrong9", "newpw2", "newpw2");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Code 0 for the original password shows the refused change left it working.
        assertEquals(0, passwordLoginCode(PASSWORD));
    }
}
