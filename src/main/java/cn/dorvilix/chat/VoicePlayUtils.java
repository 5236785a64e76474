/*
 * Plays one voice clip through a MediaPlayer kept in static state, routed to the loudspeaker, and
 * can animate a voice icon while the clip plays. ControlPlayVoice acts as a toggle: if isPlaying
 * is set it stops, otherwise it calls playVoice and, in the icon overload, starts the sender or
 * receiver animation. stopPlayVoice releases the player and returns the icon to a still image; it
 * also runs when a clip completes.
 */
package cn.dorvilix.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.dorvilix.tools.StringUtils;

import com.melvelio.shellpublic.R;

import java.io.File;

public class VoicePlayUtils {

    private static Context mcontext;
    private static MediaPlayer mediaPlayer = null;
    private static boolean isPlaying = false;
    private static ImageView voiceIconView;
    /**
     * True selects the sender drawables and false the receiver ones, both for the animation and
     * for the still image restored on stop.
     */
    private static boolean AnimType = false;
    private static AnimationDrawable voiceAnimation = null;

    private VoicePlayUtils() {
        throw new AssertionError();
    }

    /**
     * Each step checks for null first. The icon is set back to its still image before the
     * animation is stopped.
     */
    public static void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voiceAnimation != null) {
            if (AnimType) {
                voiceIconView.setImageResource(R.drawable.ytx_chat_sender_voice_playing_no);
            } else {
                voiceIconView.setImageResource(R.drawable.ytx_chat_receiver_voice_playing_no);
            }
            voiceAnimation.stop();
        }
        isPlaying = false;
    }

    /**
     * Returns silently on a null context, an empty path or a missing file, and releases the player
     * when the file cannot be prepared or played. In those cases isPlaying is reset to false.
     */
    public static void playVoice(String filePath, Context context) {
        if (context == null || StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            isPlaying = false;
            return;
        }
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Normal mode with the speakerphone on plays the clip through the loudspeaker, on the ring
        // stream.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // The listener releases and nulls the player itself, so the
                            // stopPlayVoice call that follows skips the player and only resets the
                            // icon and isPlaying.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();
                        }
                    });
            isPlaying = true;
            mediaPlayer.start();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }

    }

    private static void showAnimation() {
        // 播放动画
        if (AnimType) {
            voiceIconView
                    .setImageResource(R.drawable.ytx_voice_to_icon);
        } else {
            voiceIconView
                    .setImageResource(R.drawable.ytx_voice_from_icon);
        }
        // The cast requires the drawables set above to be animation drawables.
        voiceAnimation = (AnimationDrawable) voiceIconView
                .getDrawable();
        voiceAnimation.start();
    }

    public static void ControlPlayVoice(String filePath, Context context) {
        if (isPlaying) {
            stopPlayVoice();
        } else {
            // isPlaying is false here, so this sets it to true; playVoice sets it back to false on
            // any failure.
            isPlaying = !isPlaying;
            playVoice(filePath, context);
        }
    }

    public static void ControlPlayVoice(String filePath, Context context, ImageView imageView, boolean animtype) {
        if (isPlaying) {
            stopPlayVoice();
        } else {
            AnimType = animtype;
            // Same toggle as the two-argument overload; AnimType is stored first so a later stop
            // restores the matching still icon.
            isPlaying = !isPlaying;
            playVoice(filePath, context);
            // Must be set before showAnimation, which reads voiceIconView. The animation runs
            // only while the clip really plays.
            voiceIconView = imageView;
            if (isPlaying) {
                showAnimation();
            }
        }
    }

}
