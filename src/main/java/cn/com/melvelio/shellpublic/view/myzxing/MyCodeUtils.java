package cn.com.melvelio.shellpublic.view.myzxing;

import android.os.Bundle;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫码工具: arguments for MyCaptureFragment.
 */
public final class MyCodeUtils {

    private MyCodeUtils() {
    }

    /**
     * Gives the fragment the layout it shows as the scanner screen; call before it is attached.
     */
    public static void setFragmentArgs(MyCaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        // Same key that onCreateView reads.
        bundle.putInt(CodeUtils.LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }
}
