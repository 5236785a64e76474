// Stand-in for android-zxingLibrary's ZXingLibrary, written from this app's calls
// (ZXingLibrary.initDisplayOpinion(context) at start-up): records the display metrics.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayUtil.density = metrics.density;
        DisplayUtil.screenWidthPx = metrics.widthPixels;
    }
}
