/*
 * Covers code login and password login from the Mine tab, the jump to registration for an unknown
 * phone and the app's own input checks. It also covers filling the code from an incoming SMS and
 * the API switch. Several helpers are public static and reused by PasswordTest. Login is judged
 * from what the app stored in ConfigPreferences and from the server accepting the stored token.
 * SmsInbox serves the sms authority from an in-memory list and notifies observers of each inserted
 * message.
 */
package cn.com.melvelio.shellpublic.module.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.user.register.RegisterActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;

/** Logging in by code and by password, and the API switch. */
public class LoginTest extends AppTestCase {

    /** The app's start, the Mine tab, then its head row, as a logged-out user goes. */
    public static LoginActivity openLogin() {
        return openLogin(startMain());
    }

    /**
     * Takes the main screen as a parameter so a test can keep it and check the Mine tab after
     * login.
     */
    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineHeadLayout).performClick();
        return startNext(LoginActivity.class);
    }

    /** Whether the app has asked for the login screen (passing over other screens it asked for). */
    public static boolean loginScreenStarted() {
        // Drains started activities until LoginActivity turns up, so any screen started before it
        // is consumed and lost to later checks.
        android.content.Intent next;
        while ((next = nextStarted()) != null) {
            // An intent without a component is skipped, not compared.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Password login on the open login screen. */
    public static void passwordLogin(LoginActivity login, String phone, String password) {
        // The tap is made only while the password layout is hidden, so repeated calls on one
        // screen stay in password mode.
        if (!login.findViewById(R.id.aLoginLayout).isShown()) {
            click(login, R.id.loginTypeTv);
        }
        type(login, R.id.aPhoneEdit, phone);
        type(login, R.id.psdEdit, password);
        click(login, R.id.loginBtn);
    }

    private static String token() {
        return ConfigPreferences.getInstance(app()).getToken();
    }

    @Test
    public void passwordLoginFailsWithTheServersMessageThenStoresTheTokenAndJoinsPushAndIm() {
        // Un-initialising the IM SDK first makes the later isInitialized wait show that this login
        // started it.
        ECDevice.unInitial();
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        passwordLogin(login, PHONE, "wrong1");
        waitUntil(() -> "账号或密码错误".equals(latestToast()));
        // A failed login leaves the stored token empty.
        assertEquals("", token());

        passwordLogin(login, PHONE, PASSWORD);
        waitUntil(() -> login.isFinishing());
        assertEquals("u1001", ConfigPreferences.getInstance(app()).getUserId());
        assertEquals(PHONE, ConfigPreferences.getInstance(app()).getPhone());
        // Code 0 from getUserBaseInfo shows the server accepts the stored token.
        assertEquals(0, server.call("/user/getUserBaseInfo", tokenBody()).getIntValue("code"));
        // The push alias is set to the user id.
        assertEquals("u1001", JPushInterface.getAlias(app()));
        waitUntil(ECDevice::isInitialized);
        waitUntil(() -> "林小雨".contentEquals(((TextView) main.findViewById(R.id.mineNameTv)).getText()));
    }

    private static com.alibaba.fastjson.JSONObject tokenBody() {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("token", token());
        return body;
    }

    @Test
    public void codeLoginUsesTheIssuedCodeAndTheButtonWaitsSixtySeconds() {
        LoginActivity login = openLogin();
        TextView getCode = login.findViewById(R.id.getCodeTv);
        type(login, R.id.qPhoneEdit, PHONE);
        getCode.performClick();
        waitUntil(() -> "验证码已发送".equals(latestToast()));
        // getCodeTv stops being clickable while the countdown runs.
        assertFalse(getCode.isClickable());

        // Type 2 is the code kind issued for login.
        type(login, R.id.codeEdit, BackendServer.lastCode(PHONE, "2"));
        click(login, R.id.loginBtn);
        waitUntil(() -> login.isFinishing());
        assertEquals(0, server.call("/user/getUserBaseInfo", tokenBody()).getIntValue("code"));

        // After 30 seconds of looper time the label must show 29 or 30 seconds left, allowing for
        // rounding at the edge; 31 more seconds, 61 in all, pass the 60-second mark and reset the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("(29|30)秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void unknownPhoneOpensRegistrationWithTheNumberFromBothModes() {
        LoginActivity login = openLogin();
        type(login, R.id.qPhoneEdit, "13712345678");
        click(login, R.id.getCodeTv);
        // An unregistered number is refused with a toast and the registration screen starts with
        // the number filled in, here from code mode and below from password mode.
        waitUntil(() -> "该手机号未注册，请先注册".equals(latestToast()));
        RegisterActivity register = startNext(RegisterActivity.class);
        assertEquals("13712345678", ((TextView) register.findViewById(R.id.phoneEdit)).getText().toString());

        passwordLogin(login, "13712345679", PASSWORD);
        // Password mode has no toast to wait on here, so the wait is for the next started
        // activity.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        register = startNext(RegisterActivity.class);
        assertEquals("13712345679", ((TextView) register.findViewById(R.id.phoneEdit)).getText().toString());
        assertEquals("", token());
    }

    @Test
    public void emptyOrMalformedInputIsRefusedWithTheAppsOwnMessages() {
        LoginActivity login = openLogin();
        // Each refusal here is checked right after the click with no wait, so it comes from the
        // screen's own checks.
        type(login, R.id.qPhoneEdit, "");
        click(login, R.id.getCodeTv);
        assertEquals("请输入手机号", latestToast());
        click(login, R.id.loginBtn);
        assertEquals("请输入手机号", latestToast());
        // Eleven digits are still refused, so the check covers the number's pattern and not only
        // its length.
        type(login, R.id.qPhoneEdit, "12345678901");
        click(login, R.id.loginBtn);
        assertEquals("手机号格式不正确", latestToast());
        type(login, R.id.qPhoneEdit, PHONE);
        click(login, R.id.loginBtn);
        assertEquals("请输入验证码", latestToast());

        // Five characters fall below the six-to-twelve range the message names.
        passwordLogin(login, PHONE, "12345");
        assertEquals("请输入6-12位字母或数字密码", latestToast());
        passwordLogin(login, "", PASSWORD);
        assertEquals("请输入手机号", latestToast());
        // The pause gives any stray request time to arrive; the token must still be empty.
        idleFor(300);
        assertEquals("", token());
    }

    /** The phone's SMS inbox, as the system's SMS provider serves it. */
    public static class SmsInbox extends ContentProvider {
        private final MatrixCursor rows = new MatrixCursor(new String[]{"_id", "body"});
        /**
         * Each inserted message is kept as an id and body pair, with ids counting from 1 in
         * insertion order.
         */
        private final java.util.List<Object[]> messages = new java.util.ArrayList<>();

        /** The phone's inbox, readable by the app. */
        public static void install() {
            shadowOf(app()).grantPermissions("android.permission.READ_SMS");
            Robolectric.setupContentProvider(SmsInbox.class, "sms");
        }

        /** An SMS with the code arrives. */
        public static void receive(String code) {
            ContentValues sms = new ContentValues();
            // The code sits inside a full sentence, so the app must pick it out of the body.
            sms.put("body", "【兼职】您的验证码为" + code + "，5分钟内有效。");
            app().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns every message newest first, whatever the URI, projection or selection, so
            // the first row is always the latest SMS.
            MatrixCursor out = new MatrixCursor(new String[]{"_id", "body"});
            for (int i = messages.size() - 1; i >= 0; i--) out.addRow(messages.get(i));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            messages.add(new Object[]{messages.size() + 1, values.getAsString("body")});
            getContext().getContentResolver().notifyChange(Uri.parse("content://sms/inbox/" + messages.size()), null);
            // Returns the URI it was given, not one for the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void codeFromAnIncomingSmsIsFilledInAndLogsIn() {
        SmsInbox.install();
        LoginActivity login = openLogin();
        type(login, R.id.qPhoneEdit, PHONE);
        click(login, R.id.getCodeTv);
        waitUntil(() -> BackendServer.lastCode(PHONE, "2") != null);
        String code = BackendServer.lastCode(PHONE, "2");
        SmsInbox.receive(code);
        // No typing and no button press: the SMS alone fills codeEdit and completes the login.
        waitUntil(() -> login.isFinishing());
        assertEquals(code, ((TextView) login.findViewById(R.id.codeEdit)).getText().toString());
        assertEquals("u1001", ConfigPreferences.getInstance(app()).getUserId());
    }

    @Test
    public void apiSwitchIsKeptAndTagsThePush() {
        LoginActivity login = openLogin();
        // The tap stores API switch value 3 and tags the push registration with TEST.
        click(login, R.id.testRBtn);
        assertEquals("3", ConfigPreferences.getInstance(app()).getApiSwitch());
        // openLogin() starts a new main screen and login screen, so the checked button reflects
        // the stored value and not the old screen's state.
        assertTrue(((android.widget.RadioButton) openLogin().findViewById(R.id.testRBtn)).isChecked());
        assertTrue(JPushInterface.getTags(app()).contains("TEST"));
    }
}
