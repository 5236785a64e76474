package cn.dorvilix.module.chatrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelio.shellpublic.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.com.melvelio.shellpublic.greendao.ChatItemModelDao;
import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.imagepaper.ImagePagerActivity;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.myJob.MyJobActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;
import cn.com.melvelio.shellpublic.util.MsgConfig;
import cn.dorvilix.chat.AlbumActivity;
import cn.dorvilix.chat.FaceRelativeLayout;
import cn.dorvilix.chat.SelectPictureActivity;
import cn.dorvilix.imsdk.IMChattingHelper;
import cn.dorvilix.tools.DateUtils;
import cn.dorvilix.tools.FileManager;

/** Opening a chat with an employer from my jobs, the chat screen, and incoming messages. */
@Config(qualifiers = "w360dp-h1600dp")
public class ChatActivityTest extends AppTestCase {

    /** Opens the chat with the employer of the hired job, as the user does from my jobs. */
    public static ChatActivity openChat() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineMyjobLayout).performClick();
        MyJobActivity jobs = startNext(MyJobActivity.class);
        // Tag under which FragmentPagerAdapter keeps the fragment at position 2 of the pager.
        String tag = "android:switcher:" + R.id.mViewPager + ":2";
        // The job list loads from the backend asynchronously, so the hired job's row appears
        // later.
        waitUntil(() -> jobs.getSupportFragmentManager().findFragmentByTag(tag) != null
                && textView(jobs.getSupportFragmentManager().findFragmentByTag(tag).getView(), "超市饮料促销员") != null);
        View hired = textView(jobs.getSupportFragmentManager().findFragmentByTag(tag).getView(), "超市饮料促销员");
        // Climbs to the RecyclerView's direct child, so contactTv is looked up in this job's row
        // only.
        while (!(hired.getParent() instanceof RecyclerView)) {
            hired = (View) hired.getParent();
        }
        hired.findViewById(R.id.contactTv).performClick();
        // The chat is started only after an asynchronous step completes.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ChatActivity chat = startNext(ChatActivity.class);
        assertTrue(shown(chat).contains("鹭岛商贸有限公司"));
        return chat;
    }

    /** The messages the server holds between the user and e2001, newest first. */
    public static JSONArray serverMessages(BackendServer server) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("receivId", "e2001");
        // The message list is fetched by dialogue id, so that id is asked for first with the same
        // token and receiver.
        body.put("dialoguleId", server.call("/im/getDialoguleId", body).getJSONObject("data").getString("dialoguleId"));
        return server.call("/im/getListBydialogule", body).getJSONObject("data").getJSONArray("list");
    }

    /** The employer e2001 logs in and writes to the user. */
    public static void employerSends(BackendServer server, String text) {
        employerSends(server, text, "1");
    }

    /**
     * The phone 13900000001 is the employer the chat is opened with.
     */
    static void employerSends(BackendServer server, String content, String contentType) {
        employerSends(server, "13900000001", content, contentType);
    }

    /** The employer with this phone logs in and writes to the user. */
    static void employerSends(BackendServer server, String phone, String content, String contentType) {
        JSONObject login = new JSONObject();
        login.put("telephone", phone);
        login.put("password", "123456");
        JSONObject send = new JSONObject();
        // The token comes from the employer's own login, so the message is sent as that employer
        // to u1001.
        send.put("token", server.call("/user/passwordLogin", login).getJSONObject("data").getString("token"));
        send.put("receiveUserId", "u1001");
        send.put("content", content);
        send.put("contentType", contentType);
        // A code other than 0 means the server refused the message, and the test fails here.
        assertEquals(0, server.call("/im/sendMsg", send).getIntValue("code"));
    }

    /** The device's camera folder in the media store, holding n small pictures p1.jpg... */
    public static void cameraRoll(int n) {
        // The three columns the album reads: id, file path and folder name.
        MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (int i = 1; i <= n; i++) {
            // Real JPEG files are written, so the album and the upload have something to decode.
            media.addRow(new Object[]{i, writeJpeg(new File(app().getCacheDir(), "DCIM/Camera/p" + i + ".jpg")).getPath(), "Camera"});
        }
        // Static, because Robolectric builds the provider itself; the rows must be set before
        // create.
        MediaStoreImages.rows = media;
        // Registered under MediaStore.AUTHORITY, so media-store queries from the app reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreImages.class).create(MediaStore.AUTHORITY);
    }

    /** The media store's pictures as a query answers them. */
    public static class MediaStoreImages extends ContentProvider {
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI is answered; any other URI gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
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

    /**
     * Locally stored chat records of the logged-in user u1001.
     */
    static List<ChatItemModel> stored() {
        return DbUtil.getChatRecordHelper().queryBuilder().where(ChatItemModelDao.Properties.UserId.eq("u1001")).list();
    }

    /** The rows of the chat list holding a view with this id, bottom (newest) first. */
    private static List<View> rows(ChatActivity chat, int viewId) {
        shown(chat);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row layouts also hold hidden views for other message kinds; only visible ones count.
            if (row.findViewById(viewId) != null && row.findViewById(viewId).getVisibility() == View.VISIBLE) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_message_content)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static void waitSent(ChatActivity chat, int viewId, int count) {
        // A send has finished when the expected rows are shown and no row still shows its progress
        // spinner.
        waitUntil(() -> rows(chat, viewId).size() == count && rows(chat, R.id.sendingPb).isEmpty());
    }

    @Test
    public void textIsSentStoredAndShown() {
        ChatActivity chat = openChat();
        // The surrounding spaces must be trimmed before sending.
        type(chat, " 您好，明天几点到岗？ ");
        waitSent(chat, R.id.contentETv, 1);
        assertTrue(shown(chat).contains("您好，明天几点到岗？"));
        // The input box is cleared after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_message_content)).getText().toString());
        JSONObject sent = serverMessages(server).getJSONObject(0);
        assertEquals("您好，明天几点到岗？", sent.getString("content"));
        assertEquals("e2001", sent.getString("receiveUserId"));
        // The stored record takes the id the server gave the message.
        assertEquals(sent.getString("id"), stored().get(0).getId());
        assertFalse(stored().get(0).isSending());
    }

    @Test
    public void emptyTextIsNotSent() {
        ChatActivity chat = openChat();
        type(chat, "   ");
        // Gives any asynchronous send time to happen before checking that none did.
        idleFor(300);
        assertTrue(rows(chat, R.id.clickLayout).isEmpty());
        assertTrue(stored().isEmpty());
        assertTrue(serverMessages(server).isEmpty());
    }

    @Test
    public void emojiIsSentAsItsTextAndShownAsItsImage() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.ibtn_chat_expression).performClick();
        ViewPager faces = chat.findViewById(R.id.vp_input_expression_list);
        shown(chat);
        // Only the GridView children of the pager are pages of faces.
        for (int i = 0; i < faces.getChildCount(); i++) {
            if (faces.getChildAt(i) instanceof GridView) {
                ((GridView) faces.getChildAt(i)).performItemClick(null, 0, 0);
            }
        }
        EditText edit = chat.findViewById(R.id.et_chat_message_content);
        assertEquals("[微笑]", edit.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        waitSent(chat, R.id.contentETv, 1);
        assertEquals("[微笑]", serverMessages(server).getJSONObject(0).getString("content"));
        CharSequence shownText = ((TextView) rows(chat, R.id.contentETv).get(0).findViewById(R.id.contentETv)).getText();
        // Exactly one ImageSpan: the text "[微笑]" is shown as its image.
        assertEquals(1, ((Spanned) shownText).getSpans(0, shownText.length(), ImageSpan.class).length);
    }

    @Test
    public void picturesPickedInTheAlbumAreUploadedSentAndShown() {
        ChatActivity chat = openChat();
        cameraRoll(3);
        // Granted before the album opens.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ibtn_chat_more).performClick();
        clickMenu(chat, "照片");
        AlbumActivity album = startNext(AlbumActivity.class);
        assertTrue(shown(album).contains("Camera"));
        ListView folders = album.findViewById(R.id.chat_album_lv);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        SelectPictureActivity pictures = startNext(SelectPictureActivity.class);
        shown(pictures);
        GridView grid = pictures.findViewById(R.id.gridView);
        // Ticks p1 and p3 of the three.
        grid.getChildAt(0).findViewById(R.id.select_picture_item_iv_picture_check).performClick();
        grid.getChildAt(2).findViewById(R.id.select_picture_item_iv_picture_check).performClick();
        pictures.findViewById(R.id.finishTv).performClick();
        assertTrue(pictures.isFinishing());

        // Two picture rows once both uploads and sends have finished.
        waitSent(chat, R.id.picIv, 2);
        JSONArray sent = serverMessages(server);
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            // Content type "4" is a picture; its content is the uploaded file's address.
            assertEquals("4", sent.getJSONObject(i).getString("contentType"));
            assertTrue(sent.getJSONObject(i).getString("content").contains("/upload/"));
        }
        assertEquals(2, stored().size());
        assertTrue(stored().get(0).getContent().contains("/upload/"));
    }

    private static void clickMenu(ChatActivity chat, String name) {
        shown(chat);
        ViewPager more = chat.findViewById(R.id.vp_input_more_function);
        // The menu items are on the first page of the "more" pager.
        GridView menu = (GridView) more.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (textView(menu.getChildAt(i), name) != null) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void cameraPhotoIsSentAndPicturesOpenInTheViewerOldestFirst() {
        ChatActivity chat = openChat();
        takePhoto(chat);
        waitSent(chat, R.id.picIv, 1);
        JSONObject sent = serverMessages(server).getJSONObject(0);
        assertEquals("4", sent.getString("contentType"));
        assertEquals(sent.getString("content"), stored().get(0).getContent());
        String mine = stored().get(0).getFilePath();

        employerSends(server, "http://image.app.example/seed/shop.jpg", "4");
        waitUntil(() -> rows(chat, R.id.picIv).size() == 2);
        // Rows are bottom first, so row 0 is the employer's newer picture.
        rows(chat, R.id.picIv).get(0).findViewById(R.id.clickLayout).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets every picture oldest first, local file path for the user's own; index 1
        // is the clicked one.
        assertEquals(Arrays.asList(mine, "http://image.app.example/seed/shop.jpg"), viewer.getStringArrayListExtra("image_urls"));
        assertEquals(1, viewer.getIntExtra("image_index", -1));
    }

    private static void takePhoto(ChatActivity chat) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.ibtn_chat_more).performClick();
        clickMenu(chat, "拍照");
        // The camera is started for a result; the photo is written to its EXTRA_OUTPUT path as a
        // camera would.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera's result has to be delivered by hand.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void heldTalkButtonRecordsAndSendsVoice() throws IOException {
        ChatActivity chat = openChat();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ibtn_chat_voice).performClick();
        View talk = chat.findViewById(R.id.btn_chat_voice_record);
        assertEquals(View.VISIBLE, talk.getVisibility());
        long down = SystemClock.uptimeMillis();
        // The recording's file name is the time of the press; writing both the time before and
        // after covers a second boundary falling between them.
        String before = DateUtils.getCurrentTimeInString(FaceRelativeLayout.DEFAULT_DATE_FORMAT);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String after = DateUtils.getCurrentTimeInString(FaceRelativeLayout.DEFAULT_DATE_FORMAT);
        assertEquals("松开 结束", ((TextView) talk).getText().toString());
        // The microphone fills the file the recorder was given.
        for (String time : new String[]{before, after}) {
            try (FileOutputStream out = new FileOutputStream(FileManager.getInstance().getStorageVoiceDirectory() + time + ".amr")) {
                // AMR file header followed by 320 zero bytes of data.
                out.write("#!AMR\n".getBytes());
                out.write(new byte[320]);
            }
        }
        // Keeps the button held for 1.3 s before release.
        idleFor(1300);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("按住 说话", ((TextView) talk).getText().toString());
        waitSent(chat, R.id.voiceIv, 1);
        JSONObject sent = serverMessages(server).getJSONObject(0);
        assertEquals("2", sent.getString("contentType"));
        assertTrue(sent.getString("content").contains("/upload/"));

        // The recorded file decodes as a clip of one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored().get(0).getFilePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView icon = rows(chat, R.id.voiceIv).get(0).findViewById(R.id.voiceIv);
        rows(chat, R.id.voiceIv).get(0).findViewById(R.id.clickLayout).performClick();
        // The first click starts playback and animates the icon; the second stops it.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        rows(chat, R.id.voiceIv).get(0).findViewById(R.id.clickLayout).performClick();
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void failedSendAndUploadOfferResendWhichDelivers() {
        ChatActivity chat = openChat();
        // With the server down, both the text send and the photo upload fail.
        server.stop();
        type(chat, "收到请回复");
        takePhoto(chat);
        // Both rows offer resend and neither still shows its spinner.
        waitUntil(() -> rows(chat, R.id.resendIv).size() == 2 && rows(chat, R.id.sendingPb).isEmpty());
        for (ChatItemModel item : stored()) {
            assertTrue(item.isShowResend());
        }

        // The restarted server has forgotten the session: the user logs in again.
        server = BackendServer.start();
        // Cleared so login fetches a new token from the restarted server.
        ConfigPreferences.getInstance(app()).setToken("");
        login();
        for (View row : rows(chat, R.id.resendIv)) {
            row.findViewById(R.id.resendIv).performClick();
        }
        waitUntil(() -> serverMessages(server).size() == 2);
        JSONArray sent = serverMessages(server);
        // The two messages arrive in no fixed order, so the text is picked out by content type
        // "1".
        assertEquals("收到请回复", sent.getJSONObject(sent.getJSONObject(0).getString("contentType").equals("1") ? 0 : 1).getString("content"));
        waitUntil(() -> rows(chat, R.id.resendIv).isEmpty() && rows(chat, R.id.sendingPb).isEmpty());
        for (ChatItemModel item : stored()) {
            assertFalse(item.isShowResend());
        }
    }

    @Test
    public void longPressOnTextOffersCopy() {
        ChatActivity chat = openChat();
        type(chat, "思明区湖滨南路88号");
        waitSent(chat, R.id.contentETv, 1);
        rows(chat, R.id.contentETv).get(0).findViewById(R.id.clickLayout).performLongClick();
        TextView copy = textView(latestDialog().getWindow().getDecorView(), "复制");
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("思明区湖滨南路88号", clipboard.getText().toString());
        assertEquals(app().getString(R.string.toast_copy_success), latestToast());
    }

    @Test
    public void employersMessageReachesTheOpenChatAsRead() {
        ChatActivity chat = openChat();
        employerSends(server, "明早九点到超市门口");
        waitUntil(() -> shown(chat).contains("明早九点到超市门口"));
        assertEquals(1, stored().size());
        assertEquals("e2001", stored().get(0).getSendUserId());
        waitUntil(() -> stored().get(0).getReadFlag() == 1);
        // With the default switches, an incoming message vibrates for 200 ms.
        assertEquals(200, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void employersMessageNeitherBeepsNorVibratesWithSoundAndVibrateSwitchedOff() {
        // Switched off before the chat opens.
        MsgConfig.getInstance(app()).setSoundSwitch(false);
        MsgConfig.getInstance(app()).setVibrateSwitch(false);
        ChatActivity chat = openChat();
        employerSends(server, "明早九点到超市门口");
        waitUntil(() -> shown(chat).contains("明早九点到超市门口"));
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(0, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void anotherEmployersMessageStaysOutOfTheOpenChatAndUnread() {
        ChatActivity chat = openChat();
        // A second employer's message is stored but belongs to another dialogue.
        employerSends(server, "13900000002", "周六来面试吗", "1");
        waitUntil(() -> stored().size() == 1);
        // Gives a late display time to happen before checking it did not.
        idleFor(300);
        assertFalse(shown(chat).contains("周六来面试吗"));
        assertEquals(0, stored().get(0).getReadFlag());
    }

    @Test
    public void unreadBacklogOffersTheJumpBannerAndLoadsEveryPage() {
        login();
        MainActivity main = startMain();
        // 25 messages, more than one page of 20.
        for (int i = 1; i <= 25; i++) {
            employerSends(server, "第" + i + "条");
        }
        waitUntil(() -> stored().size() == 25);
        main.findViewById(R.id.navigation_message).performClick();
        clickRow(main, "鹭岛商贸有限公司");
        ChatActivity chat = startNext(ChatActivity.class);
        TextView banner = chat.findViewById(R.id.unreadTv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("您有25条未读消息", banner.getText().toString());
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Scrolling up to the oldest row loads the next page of 20, until none is left.
        waitUntil(() -> {
            // Scrolling to the last adapter position, the oldest, loads the next page: 20, then
            // 25.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shown(chat);
            return list.getAdapter().getItemCount() == 25;
        });
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A recorder that, like a device's, has no level to read until it records. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // The plain shadow answers in any state; throwing unless recording makes the test fail
            // if the level is read before the recorder starts.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException();
            }
            return 0;
        }
    }

    /** Holds the talk button down; returns it. */
    private static TextView pressTalk(ChatActivity chat) {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.ibtn_chat_voice).performClick();
        TextView talk = chat.findViewById(R.id.btn_chat_voice_record);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return talk;
    }

    private static int recorderState(ChatActivity chat) {
        // Reads the recorder through its field name; renaming that field breaks this helper.
        MediaRecorder recorder = ReflectionHelpers.getField(chat.findViewById(R.id.FaceRelativeLayout), "mMediaRecorder");
        return ((ShadowMediaRecorder) Shadow.extract(recorder)).getState();
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void heldTalkButtonStartsTheRecorder() {
        ChatActivity chat = openChat();
        pressTalk(chat);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(chat));
    }

    @Test
    public void cancelledTouchOnTheTalkButtonEndsTheRecording() {
        ChatActivity chat = openChat();
        TextView talk = pressTalk(chat);
        idleFor(1300);
        long now = SystemClock.uptimeMillis();
        // A cancel must reset the label and stop recording like a release.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals("按住 说话", talk.getText().toString());
        assertFalse(ShadowMediaRecorder.STATE_RECORDING == recorderState(chat));
    }

    @Test
    public void voiceThatCannotBeDecodedShowsNoPlayback() {
        ChatActivity chat = openChat();
        // A picture address sent as voice (type "2") cannot be decoded, so clicking it must not
        // start the animation.
        employerSends(server, "http://image.app.example/seed/shop.jpg", "2");
        waitUntil(() -> rows(chat, R.id.voiceIv).size() == 1);
        View row = rows(chat, R.id.voiceIv).get(0);
        row.findViewById(R.id.clickLayout).performClick();
        assertFalse(((ImageView) row.findViewById(R.id.voiceIv)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void serverHistoryShowsThisDialogueOnlyAndOnce() {
        ChatActivity chat = openChat();
        employerSends(server, "13900000002", "周六来面试吗", "1");
        employerSends(server, "明早九点到超市门口");
        waitUntil(() -> stored().size() == 2 && shown(chat).contains("明早九点到超市门口"));
        JSONObject data = new JSONObject();
        // The same reply is passed in twice, the second time with page set to 2; exactly one text
        // row must result, without the other employer's message.
        data.put("list", serverMessages(server));
        data.put("page", 2);
        HttpEntity reply = new HttpEntity();
        reply.setData(data);
        chat.getChatRecord(reply);
        ReflectionHelpers.setField(chat, "page", 2);
        chat.getChatRecord(reply);
        assertEquals(1, rows(chat, R.id.contentETv).size());
        assertFalse(shown(chat).contains("周六来面试吗"));
    }

    @Test
    public void messageWithSenderInfoCanBePassedAsSerializable() throws IOException {
        login();
        employerSends(server, "明早九点到超市门口");
        ChatItemModel item = JSONObject.parseObject(serverMessages(server).getString(0), ChatItemModel.class);
        assertNotNull(item.getSenderUserInfo());
        // Throws NotSerializableException unless every field, sender info included, can be
        // serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item);
    }

    /** An IM message as the SDK hands it over, with this user data. */
    private static ECMessage imMessage(String userData) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("m-" + userData);
        parcel.writeInt(0);
        parcel.writeString("e2001");
        parcel.writeString(userData);
        // Rewinds the parcel so the creator reads from the first value written.
        parcel.setDataPosition(0);
        return ECMessage.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void imMessageWithPlainTextUserDataIsIgnored() {
        login();
        startMain();
        // User data that is not JSON leaves nothing stored and throws nothing.
        IMChattingHelper.getInstance().OnReceivedMessage(imMessage("你好"));
        idleFor(300);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void offlineBatchGoesOnPastPlainTextUserData() {
        login();
        startMain();
        employerSends(server, "明早九点到超市门口");
        String id = serverMessages(server).getJSONObject(0).getString("id");
        // The message with a valid msgId is stored even though a plain-text one follows it in the
        // batch.
        IMChattingHelper.getInstance().onReceiveOfflineMessage(Arrays.asList(imMessage("{\"msgId\":\"" + id + "\"}"), imMessage("你好")));
        waitUntil(() -> stored().size() == 1);
    }

    @Test
    public void failedDownloadWithoutAMessageIsIgnored() {
        login();
        startMain();
        // A failed download with a null message must not throw.
        IMChattingHelper.getInstance().onDownloadMessageComplete(new ECError(404), null);
    }
}
