// Stand-in for android-zxingLibrary's CodeUtils, written from this app's calls: the argument key
// for a scanner fragment's custom layout and the callback that receives a scan result.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {

    /** Fragment argument: id of the layout the scanner fragment shows. */
    public static final String LAYOUT_ID = "layout_id";

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
