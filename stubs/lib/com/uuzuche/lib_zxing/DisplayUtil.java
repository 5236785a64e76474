// Part of the android-zxingLibrary stand-in (written from this app's calls): the display
// metrics recorded by ZXingLibrary.initDisplayOpinion, used to size the viewfinder frame.
package com.uuzuche.lib_zxing;

public final class DisplayUtil {
    public static float density = 1f;
    public static int screenWidthPx;

    private DisplayUtil() {
    }
}
