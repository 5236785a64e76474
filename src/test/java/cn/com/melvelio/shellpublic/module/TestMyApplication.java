package cn.com.melvelio.shellpublic.module;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

import cn.com.melvelio.commonlibrary.util.AppManager;
import cn.com.melvelio.shellpublic.db.DbUtil;
import cn.dorvilix.imsdk.IMChattingHelper;
import de.greenrobot.event.EventBus;

/**
 * MyApplication as the tests start it. A device starts the application once per process, the
 * tests once per test in the same process, so what lives once per process is cleared first: the
 * Glide tag id (which may be set only once), the database helpers (which keep the previous test's
 * database), the event bus and the activity stack (which keep the previous test's screens) and the
 * IM message helper (whose new-message alert keeps a previous test's screen).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Glide lets the tag id be set only once per process and refuses it after a tag has been
        // used, so both fields go back to their first state.
        clear(ViewTarget.class, "tagId", null);
        clear(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // These names must match DbUtil's static fields. A rename makes clear throw, and every
        // test fails at start.
        for (String helper : new String[]{"searchHelper", "chatRecordHelper", "dialogueHelper", "noticeHelper"}) {
            clear(DbUtil.class, helper, null);
        }
        clear(EventBus.class, "defaultInstance", null);
        clear(AppManager.class, "activityStack", null);
        clear(IMChattingHelper.class, "sInstance", null);
        // Everything is cleared before super.onCreate, which builds these objects again.
        super.onCreate();
    }

    private static void clear(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The null target is used because every cleared field is static.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
