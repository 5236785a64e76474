// Stand-in for the device camera (the role of android-zxingLibrary's camera.CameraManager), for
// this app's scanner screens. No camera is opened: while "open", every preview frame is the
// picture file named by CameraManager.setPicture(path) or, if none was set, by the system
// property "camera.picture". Without such a file there is no frame (null), as if nothing were in
// front of the lens.
package com.uuzuche.lib_zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CameraManager {

    public static final String PICTURE_PROPERTY = "camera.picture";
    private static final int MAX_FRAME_SIDE = 1024;

    private static final CameraManager INSTANCE = new CameraManager();
    private static volatile String picturePath;

    private boolean open;

    private CameraManager() {
    }

    /**
     * Never null in this stub, while the library's get() gives null until
     * CameraManager.init(context) has run.
     */
    public static CameraManager get() {
        return INSTANCE;
    }

    /** The picture the camera "sees" from now on (null: fall back to the system property). */
    public static void setPicture(String path) {
        picturePath = path;
    }

    public synchronized void openDriver() {
        open = true;
    }

    public synchronized void closeDriver() {
        open = false;
    }

    /** The current frame, or null when the camera is closed or there is no picture. */
    public synchronized Bitmap requestPreviewFrame() {
        if (!open) {
            return null;
        }
        String path = picturePath != null ? picturePath : System.getProperty(PICTURE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // Decoded from the bytes (not decodeFile), so the host JVM needs no access to file descriptors.
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_FRAME_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
