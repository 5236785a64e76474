package cn.dorvilix.imsdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 录音提示窗: shown while the talk button is held. It takes no focus and no touches, so the
 * finger's moves and release keep reaching the talk button underneath.
 */
public class RecordPopupWindow extends PopupWindow {

    public RecordPopupWindow(View contentView, int width, int height) {
        // false makes the popup not focusable, so the window below keeps focus and key events.
        super(contentView, width, height, false);
        setTouchable(false);
        setOutsideTouchable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Transparent, so nothing but the content view is drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
