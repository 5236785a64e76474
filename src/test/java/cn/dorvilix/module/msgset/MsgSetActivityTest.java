/*
 * Checks that the message settings screen, reached through main, mine and settings, saves its
 * toggles and applies them to push. Sound and vibrate change the push notification defaults at
 * once, and quiet hours are saved at once but reach push only when the application is created
 * again. Turning push off waits for a confirm dialog and takes sound and vibrate with it. Turning
 * it back on restores all three settings without a dialog.
 */
package cn.dorvilix.module.msgset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.view.View;
import android.widget.ToggleButton;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.module.main.MainActivity;
import cn.com.melvelio.shellpublic.module.setting.SettingActivity;
import cn.com.melvelio.shellpublic.util.MsgConfig;
import cn.jpush.android.api.JPushInterface;

/** The notification settings are kept and reach the push service. */
public class MsgSetActivityTest extends AppTestCase {

    /**
     * Logs in first, then walks to the screen by the same taps a user would make.
     */
    private static MsgSetActivity open() {
        login();
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        startNext(SettingActivity.class).findViewById(R.id.messageLayout).performClick();
        return startNext(MsgSetActivity.class);
    }

    /** A finger's tap: the button is pressed while it is clicked. */
    private static void tap(MsgSetActivity screen, int id) {
        View button = screen.findViewById(id);
        button.setPressed(true);
        button.performClick();
        // It is released after the click, so the button is not left pressed.
        button.setPressed(false);
    }

    private static boolean checked(MsgSetActivity screen, int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void soundVibrateAndQuietHoursAreKeptAndReachThePushService() {
        MsgSetActivity settings = open();
        // A fresh login starts with sound and vibrate on and quiet hours off.
        assertTrue(checked(settings, R.id.soundTB) && checked(settings, R.id.vibrateTB) && !checked(settings, R.id.disturbTB));
        tap(settings, R.id.soundTB);
        assertFalse(MsgConfig.getInstance(app()).getSoundSwitch());
        // Sound off leaves only the vibrate flag in the notification defaults.
        assertEquals(Notification.DEFAULT_VIBRATE, JPushInterface.getNotificationDefaults(app()));
        tap(settings, R.id.vibrateTB);
        // Vibrate off too leaves no flags, 0.
        assertEquals(0, JPushInterface.getNotificationDefaults(app()));
        tap(settings, R.id.disturbTB);
        assertTrue(MsgConfig.getInstance(app()).getSilenceTime());
        // Quiet hours are saved as on but not yet passed to push, which still has none.
        assertNull(JPushInterface.getSilenceTime(app()));

        // A new screen reads the saved switches, so all three toggles show their changed state.
        MsgSetActivity again = start(MsgSetActivity.class);
        assertTrue(!checked(again, R.id.soundTB) && !checked(again, R.id.vibrateTB) && checked(again, R.id.disturbTB));
        app().onCreate();
        // Creating the application again passes the quiet hours on as 23:00 to 08:00, and the zero
        // defaults stay.
        assertArrayEquals(new int[]{23, 0, 8, 0}, JPushInterface.getSilenceTime(app()));
        assertEquals(0, JPushInterface.getNotificationDefaults(app()));
    }

    @Test
    public void pushGoesOffOnlyOnceConfirmedTakingSoundAndVibrateAlong() {
        MsgSetActivity settings = open();
        // The tap only brings up a confirm dialog, so the toggle stays checked and push keeps
        // running.
        tap(settings, R.id.pushTB);
        assertTrue(checked(settings, R.id.pushTB));
        assertFalse(JPushInterface.isPushStopped(app()));
        // Confirming turns push off, hides the sound and vibrate rows, and saves all three
        // switches as off.
        latestDialog().findViewById(R.id.dialogutil_okTv).performClick();
        assertFalse(checked(settings, R.id.pushTB));
        assertEquals(View.GONE, settings.findViewById(R.id.bottomLayout).getVisibility());
        assertTrue(JPushInterface.isPushStopped(app()));
        assertFalse(MsgConfig.getInstance(app()).getSwitch() || MsgConfig.getInstance(app()).getSoundSwitch()
                || MsgConfig.getInstance(app()).getVibrateSwitch());

        // Turning push back on asks nothing, shows the rows again, resumes push and sets all three
        // switches on.
        tap(settings, R.id.pushTB);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bottomLayout).getVisibility());
        assertFalse(JPushInterface.isPushStopped(app()));
        assertTrue(MsgConfig.getInstance(app()).getSwitch() && MsgConfig.getInstance(app()).getSoundSwitch()
                && MsgConfig.getInstance(app()).getVibrateSwitch());
    }
}
