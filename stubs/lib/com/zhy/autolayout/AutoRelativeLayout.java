// Stand-in for AndroidAutoLayout's AutoRelativeLayout, written from this app's calls: the app only
// subclasses it (FaceRelativeLayout) with the three standard constructors, so it is a plain
// RelativeLayout here (no design-size scaling of child dimensions).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
