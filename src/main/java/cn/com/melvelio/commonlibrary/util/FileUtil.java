package cn.com.melvelio.commonlibrary.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件/图片工具类 for photo picking and copying.
 */
public final class FileUtil {

    /**
     * Where the camera writes the photos it takes for the app.
     */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    private FileUtil() {
    }

    /**
     * The file behind a file:// or content:// Uri. For a content Uri the MediaStore path is used
     * when the provider gives one; otherwise the content is copied to a file in the cache dir.
     * Null when the Uri cannot be read.
     */
    public static File getFileByUri(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        // Any other scheme, e.g. http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        // Query failures, such as a provider without the DATA column or a missing permission, are
        // only logged; the copy below is tried instead.
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // getColumnIndex gives -1 when the provider does not return the column.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path != null && new File(path).canRead()) {
            return new File(path);
        }
        // No readable path (e.g. scoped storage): copy the content out.
        File target = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // The copy is named by the current time and always ends in .jpg, whatever the content; it
        // stays in the cache dir until clearAllCache or the system removes it.
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            writeStream(in, target);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Decodes the file, or null if it is missing or not an image.
     */
    public static Bitmap fileToBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Decodes the image behind the Uri, or null if it cannot be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream gives null when the content is not an image.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the file at oldPath to newPath, creating the target's folder; an existing target is
     * overwritten. Nothing happens if the source does not exist.
     */
    public static void copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(oldFile);
            writeStream(in, new File(newPath));
        } catch (IOException e) {
            // Failures are only logged; the caller gets no sign that the copy did not happen.
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The caller owns in and closes it; out is always closed here.
     */
    private static void writeStream(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a folder that cannot be made shows up as
            // FileNotFoundException from FileOutputStream.
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
