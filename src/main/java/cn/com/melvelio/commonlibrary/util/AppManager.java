package cn.com.melvelio.commonlibrary.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理: the base activities push themselves in onCreate and pop in onDestroy.
 */
public class AppManager {

    /**
     * Static and created on the first add, so every AppManager shares one stack; it stays null
     * until an activity is added.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // No duplicate check: an activity added twice stays in twice, and remove takes out only
        // the first copy.
        activityStack.add(activity);
    }

    /**
     * The activity added last that is still on the stack, or null when there is none.
     */
    public Activity currentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Removes the activity from the stack and finishes it, unless it is already finishing or
     * destroyed (the call from onDestroy only removes it).
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removed before finishing, so the later call from onDestroy finds nothing left to remove.
        if (activityStack != null) {
            activityStack.remove(activity);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match; instances of subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                // Removal goes through the iterator, since removing from the stack inside this
                // loop would throw ConcurrentModificationException.
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
