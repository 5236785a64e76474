package cn.dorvilix.tools;

import android.media.MediaMetadataRetriever;

/**
 * 对象/文件工具(聊天模块)
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Length of a recorded voice file in whole seconds (rounded, at least 1), as shown before the
     * '' mark in the chat. Gives "0" when the file cannot be read.
     */
    public static String calculateVoiceTime(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration (null) makes parseLong throw, which also ends in "0".
            long millis = Long.parseLong(duration);
            // Half a second rounds up: 1499 ms gives 1, 1500 ms gives 2, 300 ms rounds to 0 and
            // the minimum makes it 1.
            long seconds = Math.max(1, Math.round(millis / 1000.0));
            return String.valueOf(seconds);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        } finally {
            try {
                // Released on every path; a failure here is only logged, so the result still
                // returns.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
