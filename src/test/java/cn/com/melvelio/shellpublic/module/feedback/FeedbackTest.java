/*
 * Exercises the help centre and the feedback flows it leads to, driving the real screens and then
 * checking both the views and what the test backend stored. Screens are reached as a user would
 * reach them, through help() and fromHelp. Stored data is read back through server.call with the
 * saved token, so a test can see what a submit actually sent. Several tests stop the backend to
 * force failures and restart it in a finally block, because later steps and tests use the same
 * server field. Lists are read only after list() has waited for real data rows, and pictures come
 * from answering the screen's gallery or camera request with a newly written JPEG.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.lib.WheelView;
import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.user.login.LoginActivity;
import cn.com.melvelio.shellpublic.module.webpage.WebPageActivity;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

/** Help centre, feedback, its history and its conversation, reached from the Mine tab. */
public class FeedbackTest extends AppTestCase {

    /**
     * Starts the main screen again on every call, so each caller gets a new help screen.
     */
    private static HelpActivity help() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineHelpLayout).performClick();
        return startNext(HelpActivity.class);
    }

    /**
     * Opens a new help screen, taps one of its rows and returns the screen that the row must
     * start.
     */
    private static <T extends Activity> T fromHelp(int row, Class<T> screen) {
        help().findViewById(row).performClick();
        return startNext(screen);
    }

    /** Picks the option at index in the picker the row opens. */
    private static void pick(Activity screen, int row, int index) {
        screen.findViewById(row).performClick();
        // The picker dialog is recognised by its finish button.
        Dialog picker = dialogWith(R.id.finishTv);
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(index);
        // The tap on finish hands the wheel's current item to the screen, as a user's tap would.
        picker.findViewById(R.id.finishTv).performClick();
    }

    /** Hands a new JPEG to the screen as the gallery would answer its last request; returns once it is uploaded. */
    private static void answerGallery(Activity screen) {
        // The file name is new on every call, so two pictures in one test are separate files.
        File jpeg = writeJpeg(new File(app().getFilesDir(), "photo" + System.nanoTime() + ".jpg"));
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // Fails here if the screen asked for anything other than a gallery pick.
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // the upload's progress dialog opens at once and closes with the server's answer
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits on the dialog captured right after the result was delivered, so a dialog that
        // opens later does not count.
        waitUntil(() -> !progress.isShowing());
    }

    /**
     * Returns the logged-in user's feedback as the server stored it, read directly and not through
     * the screens. The tests below take index 0 as the newest entry.
     */
    private JSONArray myFeedback() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        return server.call("/question/feedbacksuggest/getMyFeedbackSuggestList", body)
                .getJSONObject("data").getJSONArray("list");
    }

    /** The messages of the seeded feedback fb1 on the server, newest first. */
    private JSONArray conversation() {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("feedbackId", "fb1");
        return server.call("/question/feedbacksuggest/getDetailByFeedbackId", body).getJSONObject("data").getJSONArray("list");
    }

    /** The screen's list once it holds at least so many rows of data (not its empty view). */
    private static RecyclerView list(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the adapter's own rows (empty view, load-more footer) have view types above 0x10000000
        waitUntil(() -> list.getAdapter().getItemCount() >= rows && list.getAdapter().getItemViewType(0) < 0x10000000);
        shown(screen);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position without a laid-out holder,
        // so asking for a row that is not laid out throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int side(View row, int id) {
        // Tells which side a row's view sits on from the horizontal part of its parent
        // LinearLayout's gravity: LEFT for the service's messages and RIGHT for the user's in the
        // tests below.
        return ((LinearLayout) row.findViewById(id).getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void helpListsTheQuestionsAndOpensTheAnswer() {
        HelpActivity help = help();
        // Five question rows; position 1 is the second question.
        RecyclerView list = list(help, 5);
        assertEquals("如何取消已报名的兼职？", text(row(list, 1), R.id.tittleTv));
        row(list, 1).performClick();
        WebPageActivity page = startNext(WebPageActivity.class);
        // The answer page's URL ends with the question's id, q2 for the second row.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("helpfeedback/help/helpcon/q2"));
    }

    @Test
    public void updateDropsTheOldQuestionsAtOnceAndAFailureStopsItsIcon() {
        HelpActivity help = help();
        RecyclerView list = list(help, 5);
        // With the backend down the update must fail, and the finally block restarts the backend
        // for the tests that follow.
        server.stop();
        try {
            help.findViewById(R.id.updateLayout).performClick();
            shown(help);
            // The old questions are already gone right after the tap, before the failed answer
            // arrives.
            assertEquals(null, textView(list, "如何取消已报名的兼职？"));
            // The spinning icon's animation is cleared once the failure arrives.
            waitUntil(() -> help.findViewById(R.id.updateIv).getAnimation() == null);
        } finally {
            server = BackendServer.start();
        }
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() {
        login();
        FeedBackctivity screen = fromHelp(R.id.feedbackLayout, FeedBackctivity.class);
        // The contact field starts out filled with the logged-in user's phone number.
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.contactEdit)).getText().toString());
        // The type option at index 1 is stored on the server as mold 1, as checked below.
        pick(screen, R.id.typeLayout, 1);
        ((EditText) screen.findViewById(R.id.fbEdit)).setText("报名后看不到商家电话");
        // The counter reads the ten characters typed against the limit of 200.
        assertEquals("10/200", ((TextView) screen.findViewById(R.id.numberTv)).getText().toString());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView pictures = screen.findViewById(R.id.picGridview);
        // Position 0 is the add cell while the grid holds no picture.
        pictures.performItemClick(null, 0, 0);
        dialogWith(R.id.pictureTv).findViewById(R.id.pictureTv).performClick();
        answerGallery(screen);
        // The grid now holds one picture plus the add cell.
        assertEquals(2, pictures.getAdapter().getCount());
        // and a photo from the camera, written where the screen asked
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        pictures.performItemClick(null, 1, 0);
        dialogWith(R.id.caremalTv).findViewById(R.id.caremalTv).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The test writes the photo itself at the EXTRA_OUTPUT path the screen chose, as the
        // camera would.
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The grid now holds two pictures plus the add cell.
        assertEquals(3, pictures.getAdapter().getCount());
        // the class list of the server (its last entry is "其他", the bundled one's "其他问题")
        pick(screen, R.id.classLayout, 3);
        assertEquals("其他", ((TextView) screen.findViewById(R.id.classTv)).getText().toString());
        screen.findViewById(R.id.commitBtn).performClick();
        // The screen finishing is the sign that the submit succeeded.
        waitUntil(screen::isFinishing);

        JSONObject sent = myFeedback().getJSONObject(0);
        assertEquals("报名后看不到商家电话", sent.getString("content"));
        assertEquals(1, sent.getIntValue("mold"));
        // The class picked at index 3 reaches the server as type "04".
        assertEquals("04", sent.getString("type"));
        // Both uploaded pictures are stored joined by a single |, each under the suggest upload
        // path.
        assertTrue(sent.getString("pictureUrl"), sent.getString("pictureUrl")
                .matches("http://image\\.app\\.example/upload/suggest\\.upload/[^|]*\\.jpg\\|http://image\\.app\\.example/upload/suggest\\.upload/[^|]*\\.jpg"));
    }

    @Test
    public void feedbackWithoutClassOrTextIsRefused() {
        login();
        FeedBackctivity screen = fromHelp(R.id.feedbackLayout, FeedBackctivity.class);
        ((EditText) screen.findViewById(R.id.fbEdit)).setText("页面打不开");
        screen.findViewById(R.id.commitBtn).performClick();
        // A text without a class is refused first, with a toast.
        assertEquals("请选择问题分类", latestToast());
        pick(screen, R.id.classLayout, 0);
        ((EditText) screen.findViewById(R.id.fbEdit)).setText("");
        screen.findViewById(R.id.commitBtn).performClick();
        // With a class picked but the text cleared, the content check refuses next.
        assertEquals("请输入反馈内容", latestToast());
        idleFor(300);
        // After a pause the server still holds only its one seeded feedback, so neither tap sent
        // anything.
        assertEquals(1, myFeedback().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackAndHistoryAskForTheLoginFirst() {
        // Not logged in here, so both rows lead to LoginActivity instead of their own screens.
        HelpActivity help = help();
        help.findViewById(R.id.feedbackLayout).performClick();
        startNext(LoginActivity.class);
        help.findViewById(R.id.historyLayout).performClick();
        startNext(LoginActivity.class);
    }

    /** Feedback the logged-in user sends directly to the server. */
    private void sendFeedback(String content) {
        JSONObject body = new JSONObject();
        body.put("token", ConfigPreferences.getInstance(app()).getToken());
        body.put("content", content);
        body.put("mold", "0");
        body.put("type", "01");
        server.call("/question/feedbacksuggest/saveFeedbackSuggest", body);
    }

    @Test
    public void historyShowsMyFeedbackAndOpensItsConversation() {
        login();
        sendFeedback("地图打不开");
        FBHistoryctivity history = fromHelp(R.id.historyLayout, FBHistoryctivity.class);
        RecyclerView list = list(history, 2);
        View mine = row(list, 0);
        assertEquals("地图打不开", text(mine, R.id.contentTv));
        // Type "01", as sent by sendFeedback, is shown with this label.
        assertEquals("功能建议", text(mine, R.id.typeTv));
        assertEquals("待回复", text(mine, R.id.statusTv));
        // Row 0 is the new feedback, still waiting for a reply; row 1 is the seeded feedback,
        // which is already answered.
        assertEquals("已回复", text(row(list, 1), R.id.statusTv));
        mine.performClick();
        FBChatctivity chat = startNext(FBChatctivity.class);
        // The new feedback's conversation shows its own text as its first row.
        assertEquals("地图打不开", text(row(list(chat, 1), 0), R.id.contentTv));
    }

    /** Logs in (again after a restart) and sends twenty messages: new feedbacks, or replies to the feedback. */
    private void twenty(String feedbackId) {
        ConfigPreferences.getInstance(app()).setToken("");
        login();
        // Twenty messages fill one page here, so the seeded entry falls on the next page.
        for (int i = 1; i <= 20; i++) {
            JSONObject body = new JSONObject();
            body.put("token", ConfigPreferences.getInstance(app()).getToken());
            body.put("feedbackId", feedbackId);
            body.put("content", "第" + i + "条");
            body.put("mold", "0");
            body.put("type", "01");
            server.call("/question/feedbacksuggest/saveFeedbackSuggest", body);
        }
    }

    /** Without the server, load-more at the list's end fails; back with the server, a tap on the footer brings the text. */
    private void failedPageIsAskedAgain(Activity screen, RecyclerView list, String feedbackId, String text) {
        try {
            waitUntil(() -> {
                // Keeps scrolling to the last position until the footer shows its failure text;
                // each scroll asks for the next page while the server is down.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return textView(list, "加载失败") != null;
            });
            // The backend is back before the tap so the retried page can load, and twenty() then
            // logs in again and adds the messages on the restarted server.
            server = BackendServer.start();
            twenty(feedbackId);
            // The retry comes from tapping the failed footer row, not from scrolling.
            rowShowing(screen, "加载失败").performClick();
            waitUntil(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shown(screen);
                return textView(list, text) != null;
            });
        } finally {
            // Leaves a running backend for the next test even if a wait above failed.
            server = BackendServer.start();
        }
    }

    @Test
    public void failedRefreshStopsItsSpinnerAndAFailedPageIsAskedAgainOnATap() {
        // Twenty new feedbacks push the seeded one onto page 2.
        twenty("");
        FBHistoryctivity history = fromHelp(R.id.historyLayout, FBHistoryctivity.class);
        RecyclerView list = list(history, 20);
        SwipeRefreshLayout refresh = history.findViewById(R.id.refreshLayout);
        server.stop();
        pullToRefresh(refresh);
        // The refresh fails with the server down, and its spinner must still stop.
        waitUntil(() -> !refresh.isRefreshing());
        // The seeded feedback's text is what page 2 should bring once the server is back.
        failedPageIsAskedAgain(history, list, "", "签到时定位不准确");
    }

    @Test
    public void aFailedOlderPageOfTheConversationIsAskedAgainOnATap() {
        // Twenty replies to fb1, so the older messages of its conversation lie beyond the first
        // page.
        twenty("fb1");
        FBHistoryctivity history = fromHelp(R.id.historyLayout, FBHistoryctivity.class);
        // Row 0 is fb1, since the twenty messages were replies and not new feedbacks.
        row(list(history, 1), 0).performClick();
        FBChatctivity chat = startNext(FBChatctivity.class);
        RecyclerView list = list(chat, 20);
        server.stop();
        // The seeded opening message is older than the replies, so it only comes with the next
        // page.
        failedPageIsAskedAgain(chat, list, "fb1", "签到时定位不准确");
    }

    @Test
    public void historyLoadsTheNextPageAtItsEnd() {
        login();
        for (int i = 1; i <= 20; i++) {
            sendFeedback("第" + i + "条反馈");
        }
        FBHistoryctivity history = fromHelp(R.id.historyLayout, FBHistoryctivity.class);
        RecyclerView list = list(history, 20);
        // the 21st, the seeded one, is on page 2
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shown(history);
            return textView(list, "签到时定位不准确") != null;
        });
    }

    /**
     * Opens fb1's conversation through the history list, where fb1 is at row 0 for a fresh login.
     */
    private static FBChatctivity seededConversation() {
        login();
        FBHistoryctivity history = fromHelp(R.id.historyLayout, FBHistoryctivity.class);
        row(list(history, 1), 0).performClick();
        return startNext(FBChatctivity.class);
    }

    /** The bottom row of the conversation once it is a new message (not the seeded reply) holding the view. */
    private static View newest(FBChatctivity chat, int id) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            shown(chat);
            View row = row(list, 0);
            // The seeded reply carries this time, so a row at position 0 with any other time is
            // the newly sent message.
            return row.findViewById(id) != null && !"2025-06-12 14:05".equals(text(row, R.id.timeTv));
        });
        return row(list, 0);
    }

    @Test
    public void textReplyJoinsTheConversation() {
        FBChatctivity chat = seededConversation();
        // Waits for the three seeded rows before sending, so that the new message can be told
        // apart at position 0.
        list(chat, 3);
        EditText edit = chat.findViewById(R.id.contentEdit);
        edit.setText("打开了GPS还是不准");
        // Sent through the keyboard's send action rather than a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View newest = newest(chat, R.id.contentTv);
        assertEquals("打开了GPS还是不准", text(newest, R.id.contentTv));
        // The user's own message sits on the right.
        assertEquals(Gravity.RIGHT, side(newest, R.id.contentTv));
        // Index 0 of the server's newest-first list is the message just sent.
        assertEquals("打开了GPS还是不准", conversation().getJSONObject(0).getString("content"));
    }

    @Test
    public void ownMessagesSitRightAndTheServiceRepliesLeft() {
        RecyclerView list = list(seededConversation(), 3);
        // newest first: the service's reply, then the first message's picture and its text
        assertEquals("您好，请打开手机GPS后重试。", text(row(list, 0), R.id.contentTv));
        // The service's reply sits on the left.
        assertEquals(Gravity.LEFT, side(row(list, 0), R.id.contentTv));
        // The user's first message is shown as two rows, a picture and then its text, both on the
        // right.
        assertEquals(Gravity.RIGHT, side(row(list, 1), R.id.picIv));
        assertEquals("签到时定位不准确", text(row(list, 2), R.id.contentTv));
        assertEquals(Gravity.RIGHT, side(row(list, 2), R.id.contentTv));
    }

    @Test
    public void pictureReplyIsUploadedAndShown() {
        FBChatctivity chat = seededConversation();
        list(chat, 3);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the picture button beside the input (the rows have picture views of the same id)
        ((View) chat.findViewById(R.id.contentEdit).getParent()).findViewById(R.id.picIv).performClick();
        // Answers the gallery request as on the feedback screen and returns once the upload dialog
        // has closed.
        answerGallery(chat);
        // The new picture row is the user's, so it sits on the right.
        assertEquals(Gravity.RIGHT, side(newest(chat, R.id.picIv), R.id.picIv));
        // The stored reply carries the uploaded picture's URL.
        assertTrue(conversation().getJSONObject(0).getString("pictureUrl").contains("/upload/suggest.upload/"));
    }

    @Test
    public void longPressCopiesTheReply() {
        RecyclerView list = list(seededConversation(), 3);
        // A long press on the service's reply opens a sheet with a copy action.
        row(list, 0).findViewById(R.id.contentTv).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        textView(sheet.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the reply's exact text.
        assertEquals("您好，请打开手机GPS后重试。", clipboard.getText().toString());
        assertEquals("已复制到剪贴板", latestToast());
    }
}
