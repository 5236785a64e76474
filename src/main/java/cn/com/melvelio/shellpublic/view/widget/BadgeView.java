package cn.com.melvelio.shellpublic.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

/**
 * 未读数角标: a small centred count on a red round background. A background given in the layout
 * is kept; without one the badge brings its own (widget_badge_bg, white text).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The super constructor has already applied any background from the layout. White text is
        // set only with the badge's own background.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.widget_badge_bg);
            setTextColor(Color.WHITE);
        }
    }
}
