package cn.com.melvelio.shellpublic.view.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvelio.shellpublic.R;

/**
 * 网络错误视图: an illustration, a "network error" text and a reload button (id reloadBtn) whose
 * clicks go to the given listener (the screen itself, which reloads on R.id.reloadBtn).
 */
public class ErrorView extends FrameLayout {

    /**
     * The listener receives the reload button itself, so a screen sharing one listener tells it
     * apart by R.id.reloadBtn.
     */
    public ErrorView(View.OnClickListener listener, Context context) {
        super(context);
        inflate(context, R.layout.widget_errorview, this);
        findViewById(R.id.reloadBtn).setOnClickListener(listener);
    }
}
