/*
 * Covers the real-name verification screen and the page shown after a rejected verification, both
 * reached from the Mine tab after login. Text is typed straight into the fields, years are picked
 * on picker wheels, and photos come from answering the camera or album request the screen starts.
 * What was submitted is then read back from the backend with the saved token. Refusals are checked
 * by their toasts. The backend is stopped around the failed-upload test and restarted in its
 * finally block, and the rejection case sets the user's state on the backend before the main
 * screen loads.
 */
package cn.com.melvelio.shellpublic.module.identify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Real-name verification and the verification-failed page, from the Mine tab. */
public class IdentifyTest extends AppTestCase {

    private static MainActivity mineTab() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        // Waits for the profile name, which shows that the Mine tab has loaded the logged-in
        // user's data.
        waitUntil(() -> text(main, R.id.mineNameTv).equals("林小雨"));
        return main;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns what the backend holds as this user's verification; its realName is empty while
     * nothing has been submitted.
     */
    private JSONObject lastIdentification() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        return server.call("/user/identification/getItem", body).getJSONObject("data");
    }

    /** Taps the grid's add cell and the photo dialog's camera or album item; returns the request. */
    private static Intent choosePhoto(IdentifyActivity iden, int item) {
        GridView grid = iden.findViewById(R.id.picGridview);
        shown(iden);
        // The add cell is always the grid's last item.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, 0);
        // item is caremalTv for the camera or pictureTv for the album.
        latestDialog().findViewById(item).performClick();
        // The next activity started for result is what the screen asked the camera or album for.
        return shadowOf(iden).getNextStartedActivityForResult().intent;
    }

    private static void waitForUpload() {
        // Waits for the latest dialog, the upload's, to close, then idles a little longer before
        // the grid is inspected.
        waitUntil(() -> !latestDialog().isShowing());
        idleFor(300);
    }

    @Test
    public void verificationIsSubmittedWithPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = mineTab();
        main.findViewById(R.id.mineIdentifyLayout).performClick();
        IdentifyActivity iden = startNext(IdentifyActivity.class);
        type(iden, R.id.nameEdit, "王小明");
        type(iden, R.id.idnumEdit, "11010519900307005X");
        // a worker (the default identity) picks the year from the work year icon
        iden.findViewById(R.id.workYearIv).performClick();
        ((WheelView) latestDialog().findViewById(R.id.options1)).setCurrentItem(2009);
        latestDialog().findViewById(R.id.finishTv).performClick();
        // Index 2009 shows as 2010年, so on this wheel index n stands for the year n+1.
        assertEquals("2010年", text(iden, R.id.workYearTv));
        iden.findViewById(R.id.studentRBtn).performClick();
        assertEquals(View.VISIBLE, iden.findViewById(R.id.studentLayout).getVisibility());
        // Choosing student shows the student fields and unchecks worker.
        assertFalse(((RadioButton) iden.findViewById(R.id.workerRBtn)).isChecked());
        iden.findViewById(R.id.schoolYearIv).performClick();
        Dialog picker = latestDialog();
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(2018);
        picker.findViewById(R.id.finishTv).performClick();
        // The school-year wheel follows the same rule: index 2018 gives 2019.
        assertEquals("2019年", text(iden, R.id.schoolYearTv));

        // the camera writes the picture where it was asked to
        Intent camera = choosePhoto(iden, R.id.caremalTv);
        // The camera item must start an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera result carries no data, so the screen has to read the file at the path it
        // chose.
        shadowOf(iden).receiveResult(camera, Activity.RESULT_OK, null);
        waitForUpload();

        // the album hands back a content Uri
        Intent album = choosePhoto(iden, R.id.pictureTv);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = writeJpeg(new File(app().getFilesDir(), "album.jpg"));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The Uri is a content Uri whose bytes the shadow resolver serves from the written file,
        // so the screen has to read it through the resolver.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> open(picture));
        shadowOf(iden).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        waitForUpload();
        GridView grid = iden.findViewById(R.id.picGridview);
        // The grid holds two uploaded photos plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        shown(iden);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Keeps the URL the pager was given for the second photo, the one from the album.
        String second = startNext(ImagePagerActivity.class).getIntent().getStringArrayListExtra("image_urls").get(0);

        iden.findViewById(R.id.commitBtn).performClick();
        // The screen finishing marks a successful submit, and the toast is a custom view whose
        // text is read through its text view.
        waitUntil(iden::isFinishing);
        assertEquals(app().getString(R.string.toast_identifytip), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.dialogutil_toastTextTv)).getText().toString());
        JSONObject saved = lastIdentification();
        assertEquals("王小明", saved.getString("realName"));
        assertEquals("11010519900307005X", saved.getString("idCard"));
        // The photos are stored joined by |, camera photo first and album photo second.
        String[] pictures = saved.getString("pictures").split("\\|");
        assertEquals(2, pictures.length);
        assertTrue(pictures[0], pictures[0].contains("/upload/user.identification.upload/"));
        assertTrue(pictures[1], pictures[1].contains("/upload/user.identification.upload/"));
        // The pager opened the album photo by its uploaded URL.
        assertEquals(pictures[1], second);
        // The Mine tab's status text changes to the submitted state.
        waitUntil(() -> text(main, R.id.mineIdenTv).equals(app().getString(R.string.maintabs_mine_iden1)));
    }

    @Test
    public void aPhotoWhoseUploadFailedOpensFromItsFile() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        mineTab().findViewById(R.id.mineIdentifyLayout).performClick();
        IdentifyActivity iden = startNext(IdentifyActivity.class);
        // With the backend down the upload fails, and the finally block restarts the backend.
        server.stop();
        try {
            Intent camera = choosePhoto(iden, R.id.caremalTv);
            File photo = writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(iden).receiveResult(camera, Activity.RESULT_OK, null);
            waitForUpload();
            GridView grid = iden.findViewById(R.id.picGridview);
            shown(iden);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // A photo whose upload failed is still shown, opened from its local file path.
            assertEquals(photo.getPath(), startNext(ImagePagerActivity.class).getIntent().getStringArrayListExtra("image_urls").get(0));
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void cameraAsksForItsPermissionFirst() {
        mineTab().findViewById(R.id.mineIdentifyLayout).performClick();
        IdentifyActivity iden = startNext(IdentifyActivity.class);
        GridView grid = iden.findViewById(R.id.picGridview);
        shown(iden);
        // The first cell is the add cell while the grid holds no photo.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog choose = latestDialog();
        choose.findViewById(R.id.caremalTv).performClick();
        // Without the permission, the camera item asks for CAMERA alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(iden).getLastRequestedPermission().requestedPermissions);
        // The Robolectric shadow records the permission request as an activity started for result.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(iden).getNextStartedActivityForResult().intent.getAction());

        // refused before: the app's settings are offered
        shadowOf(app()).clearNextStartedActivities();
        // With the rationale flag set, the screen offers a dialog whose OK button opens the app's
        // settings page.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        choose.findViewById(R.id.caremalTv).performClick();
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        choose.findViewById(R.id.caremalTv).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(iden).getNextStartedActivityForResult().intent.getAction());
        // Once the permission is granted, the camera starts directly and the choice dialog is
        // closed.
        assertFalse(choose.isShowing());
    }

    /**
     * Wraps FileInputStream for the supplier lambda above, which cannot throw a checked exception.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void emptyNameBadIdNumberAndNoPhotoAreRefused() {
        mineTab().findViewById(R.id.mineIdentifyLayout).performClick();
        IdentifyActivity iden = startNext(IdentifyActivity.class);
        type(iden, R.id.nameEdit, "");
        type(iden, R.id.idnumEdit, "11010519900307005X");
        iden.findViewById(R.id.commitBtn).performClick();
        // An empty name is refused first, even with a valid ID number.
        assertEquals(app().getString(R.string.iden_namehint), latestToast());

        type(iden, R.id.nameEdit, "王小明");
        // The same number with a different last character, which the check refuses.
        type(iden, R.id.idnumEdit, "110105199003070051");
        iden.findViewById(R.id.commitBtn).performClick();
        assertEquals(app().getString(R.string.iden_idcard_error), latestToast());

        type(iden, R.id.idnumEdit, "11010519900307005X");
        iden.findViewById(R.id.commitBtn).performClick();
        // With name and number accepted, the missing photo is the last refusal.
        assertEquals(app().getString(R.string.iden_photoempty), latestToast());
        idleFor(300);
        // After a pause the backend still holds no submission.
        assertEquals("", lastIdentification().getString("realName"));
    }

    @Test
    public void rejectedVerificationOffersTheServicePhoneAndResubmit() {
        login();
        JSONObject reject = new JSONObject();
        reject.put("userId", "u1001");
        reject.put("status", "3");
        // Sets this user's state to "3" on the backend; the Mine tab then shows
        // maintabs_mine_iden3 and its row opens IdenFailActivity.
        server.call("/review/identification/setState", reject);
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        waitUntil(() -> text(main, R.id.mineIdenTv).equals(app().getString(R.string.maintabs_mine_iden3)));
        main.findViewById(R.id.mineIdentifyLayout).performClick();
        IdenFailActivity fail = startNext(IdenFailActivity.class);
        assertEquals("400-000-1234", text(fail, R.id.telePhoneTv));
        assertEquals("客服QQ：800012345", text(fail, R.id.qqTv));

        fail.findViewById(R.id.telePhoneTv).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the number opens the dialer with it filled in, rather than placing a call.
        assertEquals("tel:400-000-1234", dial.getDataString());

        fail.findViewById(R.id.reCommitBtn).performClick();
        IdentifyActivity iden = startNext(IdentifyActivity.class);
        // The fail page closes itself when the user resubmits.
        assertTrue(fail.isFinishing());
        // The verification screen's button is labelled for a resubmit.
        assertEquals(app().getString(R.string.btn_recommit), text(iden, R.id.commitBtn));
    }
}
