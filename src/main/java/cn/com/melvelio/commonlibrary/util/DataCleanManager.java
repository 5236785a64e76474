/*
 * Measures and empties the app's internal cache directory and, while external storage reports
 * MEDIA_MOUNTED, its external cache directory as well. Sizing walks each tree recursively through
 * getFolderSize and hands the byte total to getFormatSize. Clearing lists each root's children and
 * hands each child to the recursive deleteDir. No state is kept between calls.
 */
package cn.com.melvelio.commonlibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理 (internal cache dir and, when mounted, the external cache dir).
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * Total size of both cache dirs, formatted like "0KB", "12.50KB", "3.20MB".
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external dir counts only in the MEDIA_MOUNTED state; if it comes back null there,
        // getFolderSize's null check adds 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null or non-directory root is skipped; listFiles can also return null, which the next
        // check handles.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a child that fails to
     * delete is ignored here, but it makes the parent's delete return false.
     */
    private static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return file.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length; a directory adds its children recursively, and one whose
        // listing fails adds 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Worked example: 1,536,000 bytes is 1500 KB, then 1.46484375 MB, which is under 1 GB, so
        // the result is "1.46MB"; anything under 1024 bytes gives "0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        return scale(gigaByte) + "GB";
    }

    private static String scale(double value) {
        // Passing the value through Double.toString makes rounding work on the double's shortest
        // decimal form, so 12.5 becomes "12.50" and a third decimal of 5 rounds up.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
