package cn.com.melvelio.shellpublic.view.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

/**
 * 列表空数据视图: an illustration with a text under it, centred; optionally a button (id nextBtn)
 * whose clicks go to the given listener. Set on a list adapter with setEmptyView.
 */
public class EmptyView extends FrameLayout {

    public EmptyView(Context context, int imageRes, int textRes) {
        super(context);
        // The layout is inflated into this FrameLayout, so the view can be handed to the adapter
        // as it is.
        inflate(context, R.layout.widget_emptyview, this);
        ((ImageView) findViewById(R.id.widget_empty_img)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.widget_empty_text)).setText(textRes);
    }

    /**
     * The listener gets the button itself as the clicked view.
     */
    public EmptyView(Context context, int imageRes, int textRes, int buttonTextRes, View.OnClickListener listener) {
        this(context, imageRes, textRes);
        Button nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setText(buttonTextRes);
        nextBtn.setOnClickListener(listener);
        // Shown only by this constructor; the two-argument one leaves the button as the layout has
        // it.
        nextBtn.setVisibility(View.VISIBLE);
    }
}
