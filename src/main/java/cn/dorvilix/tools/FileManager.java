package cn.dorvilix.tools;

import android.content.Context;

import java.io.File;

import cn.com.melvelio.shellpublic.module.MyApplication;

/**
 * Storage folders of the chat module. The paths end with a separator, so a file name can be
 * appended directly; the folders are created when asked for.
 */
public class FileManager {

    private static final String IMAGE_DIR = "image";
    private static final String VOICE_DIR = "voice";

    private static FileManager instance;

    private FileManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * 聊天图片目录
     */
    public String getStorageImageDirectory() {
        return getDirectory(IMAGE_DIR);
    }

    /**
     * 录音文件目录
     */
    public String getStorageVoiceDirectory() {
        return getDirectory(VOICE_DIR);
    }

    /**
     * The app's own folder on external storage (no storage permission needed), or the internal
     * files folder when external storage is not mounted.
     */
    private String getDirectory(String name) {
        Context context = MyApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
