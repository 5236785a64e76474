/*
 * Covers the resume overview, the preview and the editors reached from the Mine tab, all against
 * the backend server. Editors are driven through their views: type, click and pick fill in fields
 * and picker wheels, and saveAndWait saves and waits for the editor to close with the success
 * toast. Each result is checked both on the screen that opened the editor and on the server
 * through serverResume and serverSkills, which read the user's base info with the login token.
 * setOnTheServer changes a field directly, setting up states the screens alone do not reach.
 */
package cn.com.melvelio.shellpublic.module.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cn.com.melvelio.commonlibrary.util.ViewUtil;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.identify.IdentifyActivity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** The resume screens, from the Mine tab against the backend replacement. */
public class ResumeTest extends AppTestCase {

    /** Logged in, the user opens the Mine tab. */
    static MainActivity mineTab() {
        // Logging in first gives the token the server calls use, and the wait on the name confirms
        // that the Mine tab has loaded the user's info before anything is tapped.
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        waitUntil(() -> text(main, R.id.mineNameTv).equals("林小雨"));
        return main;
    }

    static ResumeActivity openResume() {
        // Opens the resume from a freshly loaded Mine tab, so each test starts from the server's
        // stored resume.
        mineTab().findViewById(R.id.mineResumeLayout).performClick();
        return startNext(ResumeActivity.class);
    }

    /** Opens the certificate list from the resume. */
    static CertificateListActivity openCertificates(ResumeActivity resume) {
        // cerEditTv on the resume opens the certificate list, not a single certificate editor.
        click(resume, R.id.cerEditTv);
        return startNext(CertificateListActivity.class);
    }

    /**
     * Fetches the stored resume with the current token; fields such as educations and skills come
     * back as JSON text that the callers parse.
     */
    JSONObject serverResume() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        return server.call("/user/getUserBaseInfo", body).getJSONObject("data");
    }

    /**
     * The TextView cast also covers EditText fields, since EditText extends TextView, so text and
     * type work on inputs too.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Saves on an editor and waits until it has closed with the success toast. */
    static void saveAndWait(Activity editor) {
        click(editor, R.id.saveTv);
        waitUntil(editor::isFinishing);
        // This toast uses a custom view, so its text is read from the view's
        // dialogutil_toastTextTv rather than through latestToast.
        assertEquals(app().getString(R.string.toast_updateresume), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.dialogutil_toastTextTv)).getText().toString());
    }

    /** Turns the only visible wheel of the picker dialog to the item and confirms. */
    static void pick(int wheelId, int item) {
        // latestDialog is the picker opened by the preceding click. The item is a wheel index, not
        // a value, so callers subtract the wheel's first value, as the year picks below do.
        Dialog picker = latestDialog();
        ((WheelView) picker.findViewById(wheelId)).setCurrentItem(item);
        picker.findViewById(R.id.finishTv).performClick();
    }

    @Test
    public void overviewShowsTheServersResume() {
        ResumeActivity resume = openResume();
        // The overview fills in only after the server answers, hence the wait on the name.
        waitUntil(() -> text(resume, R.id.userNameTv).equals("林小雨"));
        assertEquals("学校：厦门大学", text(resume, R.id.schoolTv));
        assertEquals("认真负责，沟通能力好。", text(resume, R.id.evaTv));
        // The server's resume holds one certificate, so the list has one row.
        assertEquals(1, ((RecyclerView) resume.findViewById(R.id.cerRV)).getAdapter().getItemCount());
    }

    @Test
    public void resumeAndVerificationOpenBeforeTheFirstResumeAnswer() {
        login();
        // no answer arrives (a slow network)
        server.stop();
        try {
            // start is used instead of startMain, and clearNextStartedActivities drops anything
            // queued during startup, so each startNext returns the screen the preceding tap
            // opened.
            MainActivity main = start(MainActivity.class);
            shadowOf(app()).clearNextStartedActivities();
            main.findViewById(R.id.navigation_mine).performClick();
            main.findViewById(R.id.mineIdentifyLayout).performClick();
            // Verification opens in its initial state, with the submit label, although no user
            // data has arrived.
            assertEquals("提交认证", text(startNext(IdentifyActivity.class), R.id.commitBtn));
            main.findViewById(R.id.mineResumeLayout).performClick();
            // With no resume loaded, the sex icon is hidden.
            assertEquals(View.GONE, startNext(ResumeActivity.class).findViewById(R.id.sexIv).getVisibility());
        } finally {
            // A new backend is stored in server even if an assertion failed, so the tests that
            // follow talk to a live one.
            server = BackendServer.start();
        }
    }

    @Test
    public void previewShowsTheResume() {
        ResumeActivity resume = openResume();
        click(resume, R.id.previewTv);
        ResumePreviewActivity preview = startNext(ResumePreviewActivity.class);
        assertEquals("林小雨", text(preview, R.id.userNameTv));
        assertEquals("手机：13800000000", text(preview, R.id.phoneTv));
        assertEquals("认真负责，沟通能力好。", text(preview, R.id.evaluationTv));

        // the title bar fades in while the 175dp head scrolls away
        shown(preview);
        View title = preview.findViewById(R.id.tittleLayout);
        // Scrolling 2/5 of the head gives alpha 255 × 2 / 5 = 102, and scrolling the full head
        // gives 255, fully opaque.
        preview.findViewById(R.id.scrollView).scrollTo(0, ViewUtil.dip2px(preview, 175) * 2 / 5);
        assertEquals(102, ((ColorDrawable) title.getBackground()).getAlpha());
        preview.findViewById(R.id.scrollView).scrollTo(0, ViewUtil.dip2px(preview, 175));
        assertEquals(255, ((ColorDrawable) title.getBackground()).getAlpha());
    }

    @Test
    public void contactEditIsSaved() {
        ResumeActivity resume = openResume();
        click(resume, R.id.contactEditTv);
        ContactEditActivity edit = startNext(ContactEditActivity.class);
        // All three contact fields are replaced. Only the phone shows on the resume, so qq and
        // weixin are checked on the server.
        type(edit, R.id.phoneEdit, "13912345678");
        type(edit, R.id.qqEdit, "777888");
        type(edit, R.id.wxEdit, "wx_new");
        saveAndWait(edit);
        waitUntil(() -> text(resume, R.id.phoneTv).equals("手机：13912345678"));
        JSONObject saved = serverResume();
        assertEquals("777888", saved.getString("qq"));
        assertEquals("wx_new", saved.getString("weixin"));
    }

    /** Saves and expects the refusal toast, the editor staying open. */
    static void refused(Activity editor, int message) {
        // A refusal shows a plain toast, read with latestToast, and the editor must stay open.
        click(editor, R.id.saveTv);
        assertEquals(app().getString(message), latestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editorsRefuseABadPhoneAndMissingNames() {
        ResumeActivity resume = openResume();
        click(resume, R.id.contactEditTv);
        ContactEditActivity contact = startNext(ContactEditActivity.class);
        // Eleven digits are not enough: this number starts with 12 and is refused by the phone
        // check.
        type(contact, R.id.phoneEdit, "12345678901");
        refused(contact, R.string.user_phone_error);

        // Each refused editor stays open, and the next editor is opened from the resume beneath
        // it.
        click(resume, R.id.infoEditTv);
        InfoEditActivity info = startNext(InfoEditActivity.class);
        type(info, R.id.nameEdit, "");
        refused(info, R.string.resumeedit_namehint);

        click(resume, R.id.eduEditTv);
        EduEditActivity edu = startNext(EduEditActivity.class);
        type(edu, R.id.schoolEdit, "");
        refused(edu, R.string.resumeedit_schoolhint);

        click(openCertificates(resume), R.id.addBtn);
        // A new certificate saved with no name is refused with the certificate tip.
        refused(startNext(CertificateEditActivity.class), R.string.resumeedit_certificatetip);

        // The pause gives any request a refused save might have sent time to reach the server
        // before the stored resume is checked as unchanged.
        idleFor(300);
        JSONObject saved = serverResume();
        assertEquals("13800000000", saved.getString("phone"));
        assertEquals("林小雨", saved.getString("name"));
        assertEquals(1, JSON.parseArray(saved.getString("skills")).size());
    }

    @Test
    public void educationIsSaved() {
        ResumeActivity resume = openResume();
        click(resume, R.id.eduEditTv);
        EduEditActivity edit = startNext(EduEditActivity.class);
        // The qualification at wheel index 4 is stored as "5", and year index 2018 - 1990 = 28 is
        // 2018 on a wheel starting at 1990.
        click(edit, R.id.schoolquaIv);
        pick(R.id.options1, 4);
        click(edit, R.id.yearIv);
        pick(R.id.options1, 2018 - 1990);
        type(edit, R.id.schoolEdit, "集美大学");
        type(edit, R.id.majorEdit, "软件工程");
        saveAndWait(edit);
        // The resume shows the new school once it has reloaded after the editor closed.
        waitUntil(() -> text(resume, R.id.schoolTv).equals("学校：集美大学"));
        JSONObject edu = JSON.parseArray(serverResume().getString("educations")).getJSONObject(0);
        assertEquals("5", edu.getString("qualification"));
        assertEquals("2018", edu.getString("enrollmentDate"));
        assertEquals("软件工程", edu.getString("profession"));
    }

    @Test
    public void evaluationIsSaved() {
        ResumeActivity resume = openResume();
        click(resume, R.id.evaEditTv);
        EvaluateEditActivity edit = startNext(EvaluateEditActivity.class);
        type(edit, R.id.evaEdit, "吃苦耐劳");
        // The counter reflects the four characters typed.
        assertEquals(app().getString(R.string.resumeedit_number, "4"), text(edit, R.id.numberTv));
        saveAndWait(edit);
        waitUntil(() -> text(resume, R.id.evaTv).equals("吃苦耐劳"));
        assertEquals("吃苦耐劳", serverResume().getString("evaluate"));
    }

    @Test
    public void mineTabShowsTheServersCompleteness() {
        // Clearing only the evaluation drops completeness to 90%. setOnTheServer logs in by
        // itself, so the main screen is started right after it.
        setOnTheServer("evaluate", "");
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        waitUntil(() -> text(main, R.id.minePercentTv).equals("简历完成度 90%"));
    }

    @Test
    public void basicInfoAndCroppedAvatarAreSaved() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResumeActivity resume = openResume();
        click(resume, R.id.infoEditTv);
        InfoEditActivity edit = startNext(InfoEditActivity.class);
        type(edit, R.id.nameEdit, "林大雨");
        // Man is stored as sexCode "1", the worker option as identity "2", and no health
        // certificate as isHealthCard "0", as the checks below assert.
        click(edit, R.id.manRBtn);
        click(edit, R.id.workerRBtn);
        click(edit, R.id.nohealthcerRBtn);
        type(edit, R.id.hightEdit, "170");
        type(edit, R.id.weightEdit, "60");
        click(edit, R.id.brIv);
        // The birthday year wheel starts at 1900, so index 99 is 1999; only the year is checked.
        pick(R.id.year, 1999 - 1900);

        // album, then the crop screen writes its output where it was asked to
        click(edit, R.id.addPicLayout);
        latestDialog().findViewById(R.id.pictureTv).performClick();
        // The first started-for-result intent is the album. Returning a file URI makes the screen
        // start the crop with that URI as its data.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = writeJpeg(new File(app().getFilesDir(), "album.jpg"));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop output is written to the EXTRA_OUTPUT path before the OK result, so the screen
        // finds an image there and shows it as a bitmap.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(((ImageView) edit.findViewById(R.id.headRv)).getDrawable() instanceof BitmapDrawable);
        // The photo URL comes from the upload, so the upload must finish before save for the URL
        // to be stored.
        waitForUpload();

        saveAndWait(edit);
        waitUntil(() -> text(resume, R.id.userNameTv).equals("林大雨"));
        JSONObject saved = serverResume();
        assertEquals("1", saved.getString("sexCode"));
        assertEquals("2", saved.getString("identity"));
        assertEquals("0", saved.getString("isHealthCard"));
        assertEquals("170", saved.getString("height"));
        assertEquals("60", saved.getString("weight"));
        assertTrue(saved.getString("birthday"), saved.getString("birthday").startsWith("1999-"));
        assertTrue(saved.getString("photoUrl"), saved.getString("photoUrl").contains("/upload/user.info.upload/"));
    }

    static void waitForUpload() {
        // The newest dialog is the upload progress; after it hides, 300 ms more lets the screen
        // handle the upload's answer.
        waitUntil(() -> !latestDialog().isShowing());
        idleFor(300);
    }

    /** The edit button of the certificate list's row. */
    static void editRow(CertificateListActivity list, int row) {
        // Rows are looked up by child position, which covers only laid-out rows, so the list is
        // shown first.
        shown(list);
        ((RecyclerView) list.findViewById(R.id.cerRV)).getChildAt(row).findViewById(R.id.infoEditTv).performClick();
    }

    JSONArray serverSkills() {
        return JSON.parseArray(serverResume().getString("skills"));
    }

    @Test
    public void certificateIsAddedWithAPhotoEditedAndDeleted() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResumeActivity resume = openResume();
        CertificateListActivity list = openCertificates(resume);
        click(list, R.id.addBtn);
        CertificateEditActivity add = startNext(CertificateEditActivity.class);
        type(add, R.id.nameEdit, "普通话二甲");
        type(add, R.id.desEdit, "2020年取得");
        click(add, R.id.addPicLayout);
        latestDialog().findViewById(R.id.pictureTv).performClick();
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        File picture = writeJpeg(new File(app().getFilesDir(), "cert.jpg"));
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A picked photo shows its delete icon at once, before its upload finishes.
        assertEquals(View.VISIBLE, add.findViewById(R.id.deleteIv).getVisibility());
        waitForUpload();
        saveAndWait(add);
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.cerRV)).getAdapter().getItemCount() == 2);
        // The new certificate comes second, after the one already stored, both in the list and in
        // skills.
        JSONObject added = serverSkills().getJSONObject(1);
        assertEquals("普通话二甲", added.getString("skillName"));
        assertEquals("2020年取得", added.getString("skillRemark"));
        assertTrue(added.getString("skillPhoto"), added.getString("skillPhoto").contains("/upload/user.info.upload/"));

        editRow(list, 1);
        CertificateEditActivity edit = startNext(CertificateEditActivity.class);
        assertEquals("普通话二甲", text(edit, R.id.nameEdit));
        type(edit, R.id.nameEdit, "普通话一乙");
        saveAndWait(edit);
        waitUntil(() -> shown(list).contains("普通话一乙"));
        assertEquals("普通话一乙", serverSkills().getJSONObject(1).getString("skillName"));
        // Renaming keeps the uploaded photo URL unchanged.
        assertEquals(added.getString("skillPhoto"), serverSkills().getJSONObject(1).getString("skillPhoto"));

        // Row 0 is the certificate that was stored before. Deleting it after the confirm dialog
        // leaves only the renamed one.
        editRow(list, 0);
        CertificateEditActivity delete = startNext(CertificateEditActivity.class);
        click(delete, R.id.deleteBtn);
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        waitUntil(delete::isFinishing);
        JSONArray left = serverSkills();
        assertEquals(1, left.size());
        assertEquals("普通话一乙", left.getJSONObject(0).getString("skillName"));
    }

    @Test
    public void aSecondTapOnSaveAddsTheCertificateOnce() {
        ResumeActivity resume = openResume();
        CertificateListActivity list = openCertificates(resume);
        click(list, R.id.addBtn);
        CertificateEditActivity add = startNext(CertificateEditActivity.class);
        type(add, R.id.nameEdit, "普通话二甲");
        // The first tap starts a save and saveAndWait taps again, yet the server must end with two
        // certificates: the existing one and this one.
        click(add, R.id.saveTv);
        saveAndWait(add);
        idleFor(300);
        assertEquals(2, serverSkills().size());
    }

    @Test
    public void educationWithoutAnEnrollmentYearIsSavedWithoutOne() {
        // The stored education has a qualification and a school but no enrollmentDate.
        setOnTheServer("educations", "[{\"qualification\":\"5\",\"school\":\"集美大学\"}]");
        ResumeActivity resume = openResume();
        click(resume, R.id.eduEditTv);
        EduEditActivity edit = startNext(EduEditActivity.class);
        assertEquals("", text(edit, R.id.yearTv));
        saveAndWait(edit);
        // Saving leaves enrollmentDate absent instead of writing a year.
        assertNull(JSON.parseArray(serverResume().getString("educations")).getJSONObject(0).getString("enrollmentDate"));
    }

    @Test
    public void aDeletedPhotoLeavesTheSavedResume() {
        mineTab();
        // The editor is started directly once the Mine tab has loaded; deleting the photo and
        // saving must store an empty photo URL.
        ResumeEditActivity edit = start(ResumeEditActivity.class);
        click(edit, R.id.deleteIv);
        click(edit, R.id.saveTv);
        waitUntil(edit::isFinishing);
        assertEquals("", serverResume().getString("photoUrl"));
    }

    @Test
    public void deletingTheLastCertificateEmptiesTheList() {
        ResumeActivity resume = openResume();
        CertificateListActivity list = openCertificates(resume);
        editRow(list, 0);
        CertificateEditActivity delete = startNext(CertificateEditActivity.class);
        click(delete, R.id.deleteBtn);
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        // Deleting the only certificate shows the resume's add-certificate prompt and removes the
        // row from the list.
        waitUntil(() -> resume.findViewById(R.id.addCerLayout).getVisibility() == View.VISIBLE
                && !shown(list).contains("英语四级"));
        assertEquals(0, serverSkills().size());
    }

    @Test
    public void certificatePhotoOpensFullScreen() {
        ResumeActivity resume = openResume();
        CertificateListActivity list = openCertificates(resume);
        editRow(list, 0);
        CertificateEditActivity edit = startNext(CertificateEditActivity.class);
        click(edit, R.id.addPicLayout);
        ImagePagerActivity pager = startNext(ImagePagerActivity.class);
        ViewPager images = pager.findViewById(R.id.imagePager);
        // A single photo gives one page and hides the index label, and a tap on the image closes
        // the pager.
        assertEquals(1, images.getAdapter().getCount());
        assertEquals(View.GONE, pager.findViewById(R.id.indexTv).getVisibility());
        waitUntil(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
        images.getChildAt(0).performClick();
        assertTrue(pager.isFinishing());
    }

    /** Logs in and sets one field of the resume on the server, as another device would. */
    private void setOnTheServer(String field, String value) {
        // Sends the update with only the token and the one field, leaving the rest of the resume
        // as stored.
        login();
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put(field, value);
        server.call("/user/updateResume", body);
    }
}
