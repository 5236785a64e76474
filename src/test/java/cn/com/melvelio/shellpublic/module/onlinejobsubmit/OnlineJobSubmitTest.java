/*
 * Drives the task-proof submission screen against the backend. takeTask takes task t1 through the
 * home list and its detail screen, and the tests then fill in the proof text and add screenshots
 * in one of three ways: from the camera, from the album through a fake media store, or by posting
 * the album's event directly. Screenshots upload as they are added, and the tests read the
 * screen's private picPaths list to learn how many uploads have finished. A successful commit
 * moves the task's takeState on the server from "1" to "2", which take reads back, while a refused
 * commit leaves it at "1".
 */
package cn.com.melvelio.shellpublic.module.onlinejobsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobActivity;
import cn.com.melvelio.shellpublic.module.onlinejob.OnlineJobDetailActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.dorvilix.chat.AlbumActivity;
import cn.dorvilix.chat.SelectPictureActivity;
import cn.dorvilix.chat.model.PictureModel;
import de.greenrobot.event.EventBus;

/** Submitting the proof of a taken online task: text and screenshots from the camera or the album. */
public class OnlineJobSubmitTest extends AppTestCase {

    /** Takes seed task t1 from Home's short-job tile and its detail, as the user does. */
    private OnlineJobSubmitActivity takeTask() {
        login();
        startMain().findViewById(R.id.shortLayout).performClick();
        OnlineJobActivity list = startNext(OnlineJobActivity.class);
        // Waiting for the task title makes sure the list and then the detail have loaded from the
        // server before a row or the take button is tapped.
        waitUntil(() -> textView(list.getWindow().getDecorView(), "下载并注册购物应用") != null);
        clickRow(list, "下载并注册购物应用");
        OnlineJobDetailActivity detail = startNext(OnlineJobDetailActivity.class);
        waitUntil(() -> textView(detail.getWindow().getDecorView(), "下载并注册购物应用") != null);
        detail.findViewById(R.id.getBtn).performClick();
        // The detail screen closes after the take succeeds and opens the submit screen, so
        // startNext is called only once it has finished.
        waitUntil(detail::isFinishing);
        return startNext(OnlineJobSubmitActivity.class);
    }

    /** Taps the add tile, picks the camera and takes a picture, then waits for its upload. */
    private void addScreenshot(OnlineJobSubmitActivity submit) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shown(submit);
        RecyclerView pictures = submit.findViewById(R.id.picRV);
        // The add tile is the last child of the picture list, after any pictures already added.
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.imageIv).performClick();
        // dialogWith returns the chooser dialog that holds the camera entry, and its camera item
        // is tapped.
        dialogWith(R.id.caremalTv).findViewById(R.id.caremalTv).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen reads the photo from the EXTRA_OUTPUT file, so a JPEG is written there before
        // the result arrives, and the result intent itself carries nothing.
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The newest dialog after the camera result is the upload progress, and its closing marks
        // the end of the upload.
        Dialog uploading = latestDialog();
        waitUntil(() -> !uploading.isShowing());
    }

    /**
     * Reads the task's server record with the current login token; its takeState tells whether
     * proof has been submitted.
     */
    private JSONObject take(String taskId) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("taskId", taskId);
        return server.call("/onlinetask/info/getTaskInfo", body).getJSONObject("data");
    }

    @Test
    public void textAndAScreenshotAreSubmittedForReview() {
        OnlineJobSubmitActivity submit = takeTask();
        ((EditText) submit.findViewById(R.id.contentEdit)).setText("已注册，手机号138****0000");
        // The counter shows the typed characters out of 200. The proof text has 4 + 3 + 11 = 18
        // characters, so it reads 18/200.
        assertEquals("18/200", ((TextView) submit.findViewById(R.id.numberTv)).getText().toString());
        addScreenshot(submit);

        submit.findViewById(R.id.commitBtn).performClick();
        waitUntil(submit::isFinishing);
        SubmitResultActivity result = startNext(SubmitResultActivity.class);
        // The shown text is also the failure message, so a mismatch prints what the screen held.
        assertTrue(shown(result), shown(result).contains("提交成功，预计2天内完成审核"));
        assertEquals("2", take("t1").getString("takeState"));
    }

    /** The device's media store, holding the pictures of one camera folder. */
    public static class MediaStoreOnDevice extends ContentProvider {
        /**
         * Static, so it outlives a single test; the test that fills it clears it first.
         */
        static final List<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row follows the caller's projection order. _ID gets the 1-based position as
            // text, DATA gets the file path, and any other requested column gets "Camera", so all
            // pictures fall into one folder. For example, with projection {_ID, DATA, bucket} the
            // second picture's row reads "2", its path, "Camera".
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PICTURES.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? String.valueOf(i + 1)
                            : MediaStore.Images.Media.DATA.equals(projection[c]) ? PICTURES.get(i).getPath() : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAlbumGivesAtMostFiveScreenshotsAndAllAreSubmitted() {
        MediaStoreOnDevice.PICTURES.clear();
        // Six pictures, one more than the album lets the user pick.
        for (int i = 0; i < 6; i++) {
            MediaStoreOnDevice.PICTURES.add(writeJpeg(new File(app().getCacheDir(), "DCIM/shot" + i + ".jpg")));
        }
        // Registering the provider under the media store authority makes the album's image queries
        // read PICTURES.
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OnlineJobSubmitActivity submit = takeTask();
        ((EditText) submit.findViewById(R.id.contentEdit)).setText("已完成");
        shown(submit);
        RecyclerView tiles = submit.findViewById(R.id.picRV);
        // With no pictures added yet, the only child is the add tile.
        tiles.getChildAt(0).findViewById(R.id.imageIv).performClick();
        dialogWith(R.id.pictureTv).findViewById(R.id.pictureTv).performClick();

        AlbumActivity album = startNext(AlbumActivity.class);
        ListView folders = album.findViewById(R.id.chat_album_lv);
        shown(album);
        // Tapping the single folder closes the album and opens that folder's picture grid.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        assertTrue(album.isFinishing());
        SelectPictureActivity select = startNext(SelectPictureActivity.class);
        GridView grid = select.findViewById(R.id.gridView);
        shown(select);
        // Six check boxes are tapped; the sixth is refused with the limit toast.
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).findViewById(R.id.select_picture_item_iv_picture_check).performClick();
        }
        assertEquals("最多只能选5张照片", latestToast());
        select.findViewById(R.id.finishTv).performClick();
        assertTrue(select.isFinishing());

        List<String> uploaded = ReflectionHelpers.getField(submit, "picPaths");
        waitUntil(() -> uploaded.size() == 5);
        // Five pictures leave no add tile, so the adapter holds exactly five items. With fewer
        // pictures the add tile adds one: one picture gives a count of 2 in the tests below.
        assertEquals(5, tiles.getAdapter().getItemCount());
        submit.findViewById(R.id.commitBtn).performClick();
        waitUntil(submit::isFinishing);
        assertEquals("2", take("t1").getString("takeState"));
    }

    /** Hands the screen the album's picks, as the album does. */
    private static void pick(File... files) {
        // Posting ChoosePic on the default event bus reaches the screen as the album's picks do,
        // without going through the album screens.
        ArrayList<PictureModel> picks = new ArrayList<>();
        for (File file : files) {
            PictureModel pick = new PictureModel();
            pick.setPath(file.getPath());
            picks.add(pick);
        }
        EventBus.getDefault().post(new PubEvent.ChoosePic(picks));
    }

    @Test
    public void aScreenshotDeletedWhileUploadingIsNotSubmitted() {
        OnlineJobSubmitActivity submit = takeTask();
        RecyclerView tiles = submit.findViewById(R.id.picRV);
        shown(submit);
        pick(writeJpeg(new File(app().getCacheDir(), "a.jpg")), writeJpeg(new File(app().getCacheDir(), "b.jpg")));
        // the tiles are laid out at once, so the first is deleted before any upload has finished
        tiles.getAdapter().notifyDataSetChanged();
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tiles.layout(tiles.getLeft(), tiles.getTop(), tiles.getRight(), tiles.getTop() + tiles.getMeasuredHeight());
        // Deleting the first tile, picture a, leaves b and the add tile.
        tiles.getChildAt(0).findViewById(R.id.deleteIv).performClick();
        List<String> uploaded = ReflectionHelpers.getField(submit, "picPaths");
        waitUntil(() -> uploaded.size() == 1);
        // The extra 500 ms gives the deleted picture's upload time to land, and the list must
        // still hold one path.
        idleFor(500);
        assertEquals(1, uploaded.size());
        assertEquals(2, tiles.getAdapter().getItemCount());
    }

    @Test
    public void aPictureThatCannotBeCompressedLeavesTheGrid() {
        OnlineJobSubmitActivity submit = takeTask();
        // a picture the album listed but the device has since deleted
        pick(new File(app().getCacheDir(), "gone.jpg"), writeJpeg(new File(app().getCacheDir(), "b.jpg")));
        List<String> uploaded = ReflectionHelpers.getField(submit, "picPaths");
        // Only b's upload reaches picPaths; the missing file yields no path.
        waitUntil(() -> uploaded.size() == 1);
        RecyclerView tiles = submit.findViewById(R.id.picRV);
        // The missing picture's tile is removed, leaving b and the add tile.
        waitUntil(() -> tiles.getAdapter().getItemCount() == 2);
    }

    @Test
    public void commitNeedsTextThenAScreenshot() {
        OnlineJobSubmitActivity submit = takeTask();
        // Commit checks the text before the screenshots, so with both empty only the text toast
        // appears.
        submit.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入提交内容", latestToast());
        ((EditText) submit.findViewById(R.id.contentEdit)).setText("已完成");
        submit.findViewById(R.id.commitBtn).performClick();
        assertEquals("请上传任务截图", latestToast());
        assertFalse(submit.isFinishing());
        // takeState stays "1", the value of a taken but unsubmitted task.
        assertEquals("1", take("t1").getString("takeState"));
    }
}
