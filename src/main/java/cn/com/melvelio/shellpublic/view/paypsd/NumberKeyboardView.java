/*
 * Builds the pad in code from the KEYS table: the constructor walks the table, opening a new row
 * every third entry, and createKey turns each entry into a TextView whose clicks go to the single
 * listener set through setIOnKeyboardListener. The keyboard background shows through the gaps left
 * around keys, and these gaps draw the grid lines.
 */
package cn.com.melvelio.shellpublic.view.paypsd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

/**
 * 支付密码数字键盘: four rows of keys, 1-9, then an empty key, 0 and delete. A digit key reports
 * its digit through onInsertKeyEvent, the delete key reports onDeleteKeyEvent.
 */
public class NumberKeyboardView extends LinearLayout {

    /**
     * Read three per row, left to right: null makes the delete key, "" a blank cell with no
     * background or click, and any other string a digit key that sends itself.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};
    private static final int KEY_HEIGHT_DP = 54;

    /**
     * Null until set; key clicks are dropped while it is null.
     */
    private IOnKeyboardListener listener;

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.widget_keyboard_bg);
        // Gap in pixels is the density rounded down, never below 1, e.g. density 2.75 gives 2px
        // and 0.75 gives 1px.
        int gap = Math.max(1, (int) getResources().getDisplayMetrics().density);
        // 54dp in pixels, e.g. 162px at density 3.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEY_HEIGHT_DP, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indices 0, 3, 6 and 9 open the four rows, so row is set before any key is added to
            // it.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight);
                // Set on the first row too, which leaves a strip of background above it.
                rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            // Width 0 with weight 1 splits each row into three equal keys.
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i % 3 != 0) {
                keyParams.leftMargin = gap;
            }
            row.addView(createKey(context, KEYS[i]), keyParams);
        }
    }

    private View createKey(Context context, final String key) {
        TextView keyView = new TextView(context);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(getResources().getColor(R.color.widget_text_dark));
        if (key == null) {
            keyView.setText(R.string.widget_keyboard_delete);
            // The delete label is smaller than the 24sp digits.
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            keyView.setBackgroundResource(R.drawable.widget_key_bg);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteKeyEvent();
                    }
                }
            });
        } else if (key.length() > 0) {
            keyView.setText(key);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            keyView.setBackgroundResource(R.drawable.widget_key_bg);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // key is captured per view, so each digit key reports its own text.
                        listener.onInsertKeyEvent(key);
                    }
                }
            });
        }
        // The blank cell passes through both branches untouched: no text, background or listener,
        // so the keyboard colour shows.
        return keyView;
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        this.listener = listener;
    }

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }
}
