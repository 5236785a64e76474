package cn.com.melvelio.shellpublic.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码监听: registered by the caller on content://sms/. On every change it reads the newest
 * inbox message and, when that message contains a 4 to 6 digit number, hands the number (the
 * verification code) to the listener. Each message is handed on at most once.
 */
public class SMSContentObserver extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds keep digits from being cut out of a longer number, so "1234567" gives no
     * match. The first 4 to 6 digit run wins, e.g. "验证码123456" gives "123456".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");

    private Activity mActivity;
    private MessageListener mMessageListener;
    /**
     * _id of the last message handed on, so repeated change events for it are ignored.
     */
    private long lastMessageId = -1;

    public interface MessageListener {
        void onReceived(String message);
    }

    /**
     * @param handler change events, and so the listener, run on this handler's thread
     */
    public SMSContentObserver(Activity activity, Handler handler) {
        // Change events, and so the listener, run on this handler's thread, and the query runs
        // there as well.
        super(handler);
        mActivity = activity;
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(SMS_INBOX, new String[]{"_id", "body"},
                    null, null, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            // A repeated event for the same message, or a message without a body, is ignored.
            if (id == lastMessageId || body == null) {
                return;
            }
            Matcher matcher = CODE_PATTERN.matcher(body);
            if (matcher.find()) {
                // Set only when a code is found. A message without a code is read again on every
                // change until a newer one arrives.
                lastMessageId = id;
                if (mMessageListener != null) {
                    mMessageListener.onReceived(matcher.group(1));
                }
            }
        } catch (SecurityException e) {
            // READ_SMS withdrawn after registering
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed on every path, including the early returns.
                cursor.close();
            }
        }
    }
}
