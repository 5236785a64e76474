package cn.dorvilix.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.MsgConfig;

/**
 * New-message alert: a short beep and a short vibration. The ringer mode decides: normal plays
 * both, vibrate only vibrates, silent does nothing. Each also needs its switch in 消息设置 (MsgConfig).
 */
public class BeepManager {

    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Context context;
    private ToneGenerator toneGenerator;

    /**
     * Only the application context is kept, so the activity is not leaked; without an activity
     * the application context is used.
     */
    public BeepManager(Activity activity) {
        this.context = activity != null ? activity.getApplicationContext() : MyApplication.getContext();
    }

    /**
     * Synchronized so two alerts at once cannot both create a ToneGenerator.
     */
    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the mode counts as normal, leaving the two switches to decide.
        int ringerMode = audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
        MsgConfig msgConfig = MsgConfig.getInstance(context);
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL && msgConfig.getSoundSwitch()) {
            playBeep();
        }
        // Normal and vibrate modes both vibrate; only silent skips it.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT && msgConfig.getVibrateSwitch()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator are skipped.
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    private void playBeep() {
        try {
            // Created on first use and kept for later beeps; reset to null after a failure, so the
            // next alert tries again.
            if (toneGenerator == null) {
                // 80 on ToneGenerator's 0 to 100 volume scale, played on the notification stream.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, BEEP_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        } catch (RuntimeException e) {
            // ToneGenerator cannot be created when the audio system has no free resources.
            e.printStackTrace();
            toneGenerator = null;
        }
    }
}
