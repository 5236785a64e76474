/*
 * Drives registration through the real screens against a backend test server and checks both the
 * app's stored state and the server's records. fillRegistration goes from the login screen's
 * register link to a filled form, using the code the server issued for the new phone, and register
 * submits it and moves on to the profile screen. call and myResume post JSON bodies to the server,
 * and myResume uses the token the app saved, so it reads back the account the app is logged into.
 * The photo tests answer the screen's for-result requests in the order they were made: first the
 * album or camera, then the crop screen.
 */
package cn.com.melvelio.shellpublic.module.user.register;

import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.click;
import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.openLogin;
import static cn.com.melvelio.shellpublic.module.user.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import cn.com.melvelio.shellpublic.AppTestCase;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.http.UrlConstant;
import cn.com.melvelio.shellpublic.module.user.completeinfo.CompleteInfoActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginTest;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.jpush.android.api.JPushInterface;

/** Registering a new phone, and completing the profile after it. */
public class RegisterTest extends AppTestCase {

    /**
     * A phone the server does not yet hold, since registering it must succeed; the taken-phone
     * check uses the inherited PHONE instead.
     */
    private static final String NEW_PHONE = "13712345678";

    /** The login screen's register link, then the form filled with a new phone and the code the server sent. */
    private static RegisterActivity fillRegistration() {
        LoginActivity login = openLogin();
        click(login, R.id.creatTv);
        RegisterActivity register = startNext(RegisterActivity.class);
        type(register, R.id.phoneEdit, NEW_PHONE);
        click(register, R.id.getCodeTv);
        // The code is issued asynchronously, so the test polls the server's last code for this
        // phone under "1" until it is non-null, and only then types it.
        waitUntil(() -> BackendServer.lastCode(NEW_PHONE, "1") != null);
        type(register, R.id.codeEdit, BackendServer.lastCode(NEW_PHONE, "1"));
        type(register, R.id.psdEdit, "abc123");
        return register;
    }

    private static CompleteInfoActivity register() {
        RegisterActivity register = fillRegistration();
        click(register, R.id.registerBtn);
        // Waits for the register screen to finish after submitting, and only then takes the next
        // started screen, which must be CompleteInfoActivity.
        waitUntil(register::isFinishing);
        return startNext(CompleteInfoActivity.class);
    }

    private JSONObject call(String path, Object... kv) {
        JSONObject body = new JSONObject();
        // Reads kv in pairs, with a String key at each even index and its value right after it.
        // For example, call(p, "telephone", "13712345678", "password", "abc123") puts two entries;
        // an odd count makes kv[i + 1] throw.
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        return server.call(path, body);
    }

    private JSONObject myResume() {
        // Sends the token the app stored, so the returned "data" object describes whichever
        // account the app logged into.
        return call("/user/getUserBaseInfo", "token", ConfigPreferences.getInstance(app()).getToken()).getJSONObject("data");
    }

    @Test
    public void newPhoneRegistersWithTheIssuedCodeIsLoggedInAndGoesOnToTheProfile() {
        register();
        assertEquals("注册成功", latestToast());
        String userId = ConfigPreferences.getInstance(app()).getUserId();
        assertEquals(userId, myResume().getString("userId"));
        assertEquals(NEW_PHONE, ConfigPreferences.getInstance(app()).getPhone());
        // The push alias is the user id with every dash removed; for example, "ab-12-cd" becomes
        // "ab12cd".
        assertEquals(userId.replace("-", ""), JPushInterface.getAlias(app()));
        // A password login answering code 0 shows the server kept the password typed on the form.
        assertEquals(0, call("/user/passwordLogin", "telephone", NEW_PHONE, "password", "abc123").getIntValue("code"));
    }

    @Test
    public void wrongCodeOrTakenPhoneFailsWithTheServersMessage() {
        RegisterActivity register = fillRegistration();
        // Types a six-digit code that is sure to differ from the issued one: if the server
        // happened to send 000000, 111111 is used instead.
        type(register, R.id.codeEdit, "000000".equals(BackendServer.lastCode(NEW_PHONE, "1")) ? "111111" : "000000");
        click(register, R.id.registerBtn);
        // The wrong-code message comes back from the server, so it is awaited; the empty-code
        // message below is asserted right after the click, without waiting.
        waitUntil(() -> "验证码错误".equals(latestToast()));
        type(register, R.id.codeEdit, "");
        click(register, R.id.registerBtn);
        assertEquals("请输入验证码", latestToast());

        // PHONE is already registered, so asking for a code is refused before any code is sent.
        type(register, R.id.phoneEdit, PHONE);
        click(register, R.id.getCodeTv);
        waitUntil(() -> "该手机号已注册，请直接登录".equals(latestToast()));
        // An empty token means neither failed attempt logged the app in.
        assertEquals("", ConfigPreferences.getInstance(app()).getToken());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity login = openLogin();
        click(login, R.id.creatTv);
        click(startNext(RegisterActivity.class), R.id.agreemenTv);
        WebPageActivity page = startNext(WebPageActivity.class);
        assertEquals(new UrlConstant().getAGREEEMENT(), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Answers the screen's last request for a result as the album, the camera or the crop screen would. */
    private static ShadowActivity.IntentForResult answer(Activity screen, Intent data) {
        // Takes the next pending for-result request off the queue, so each answer consumes exactly
        // one request, in the order they were made; it returns the request so the caller can
        // inspect its intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked;
    }

    private static File jpeg(File file) throws Exception {
        // Creates missing parent directories so ImageIO can write the file; the 300x200 RGB image
        // gives later decoding and uploading real JPEG bytes.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The crop screen writes its square where it was asked to and answers. */
    private static void crop(Activity screen) throws Exception {
        // Peeks rather than takes, so answer below still finds this same request. The crop intent
        // must carry an EXTRA_OUTPUT Uri, and the test writes the cropped image to its path before
        // answering.
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
        jpeg(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(screen, new Intent());
        // Waits until the latest dialog is no longer showing before the caller goes on.
        waitUntil(() -> !latestDialog().isShowing());
    }

    private static void pickFromAlbum(CompleteInfoActivity info) throws Exception {
        // The permission is granted before the click, and the chooser dialog's picture entry then
        // asks for the album.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.headRv);
        latestDialog().findViewById(R.id.pictureTv).performClick();
        // The album's answer carries, as its data Uri, a JPEG written under the app's files
        // directory; the crop request follows it.
        answer(info, new Intent().setData(Uri.fromFile(jpeg(new File(app().getFilesDir(), "album.jpg")))));
        crop(info);
    }

    @Test
    public void profileWithNameBirthdaySexIdentityAndAlbumPhotoIsSavedToTheResume() throws Exception {
        CompleteInfoActivity info = register();
        type(info, R.id.nameEdit, "陈小明");
        click(info, R.id.birthdayLayout);
        Dialog picker = latestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(100);
        picker.findViewById(R.id.finishTv).performClick();
        String birthday = ((TextView) info.findViewById(R.id.birthdayTv)).getText().toString();
        assertTrue(birthday, birthday.startsWith("2000-"));
        click(info, R.id.womanRBtn);
        click(info, R.id.workerRBtn);

        pickFromAlbum(info);
        // The upload hint is gone once the cropped photo is in place.
        assertEquals(View.GONE, info.findViewById(R.id.uploadTv).getVisibility());

        click(info, R.id.nextBtn);
        waitUntil(info::isFinishing);
        JSONObject resume = myResume();
        assertEquals("陈小明", resume.getString("name"));
        assertEquals(birthday, resume.getString("birthday"));
        // The woman and worker choices are saved as "2" each.
        assertEquals("2", resume.getString("sexCode"));
        assertEquals("2", resume.getString("identity"));
        // The photo must have been uploaded under the image host's user.info.upload folder, with a
        // .jpg name.
        assertTrue(resume.getString("photoUrl"), resume.getString("photoUrl").matches("http://image\\.app\\.example/upload/user\\.info\\.upload/.*\\.jpg"));
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedToo() throws Exception {
        CompleteInfoActivity info = register();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        click(info, R.id.headRv);
        latestDialog().findViewById(R.id.caremalTv).performClick();
        Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
        // Writes the photo where the camera intent's EXTRA_OUTPUT points, then answers with null
        // data, leaving that file as the photo's only source.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(info, null);
        crop(info);
        click(info, R.id.nextBtn);
        waitUntil(info::isFinishing);
        assertTrue(myResume().getString("photoUrl").startsWith("http://image.app.example/upload/user.info.upload/"));
    }

    @Test
    public void skipLeavesTheResumeUntouched() {
        CompleteInfoActivity info = register();
        type(info, R.id.nameEdit, "陈小明");
        click(info, R.id.nextPageTv);
        assertTrue(info.isFinishing());
        // Skip finishes the screen at once; idling 300 ms lets any stray save reach the server
        // before the name is checked to still be empty.
        idleFor(300);
        assertEquals("", myResume().getString("name"));
    }

    @Test
    public void expiredLoginDuringThePhotoUploadSendsTheUserToTheLoginScreen() throws Exception {
        CompleteInfoActivity info = register();
        // After the reset the app still holds its token, but the server no longer accepts it. The
        // upload's reply must therefore send the user to login and clear the stored token.
        server.reset();
        pickFromAlbum(info);
        waitUntil(LoginTest::loginScreenStarted);
        assertEquals("", ConfigPreferences.getInstance(app()).getToken());
    }
}
