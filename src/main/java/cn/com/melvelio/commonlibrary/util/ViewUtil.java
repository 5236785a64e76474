package cn.com.melvelio.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 控件工具类
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * The text of the view with leading and trailing blanks removed; never null.
     */
    public static String getViewText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Hides the soft keyboard of the window the view is attached to.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still gives the window token.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * Opens the soft keyboard for the edit text. The callers focus the view first and call this
     * later from a timer thread, so the view itself is not touched here.
     */
    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel for positive values: 3dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Narrows the indicator under each tab by giving every tab view leftDip / rightDip margins
     * (the indicator spans the tab view). TabLayout keeps its tab strip in a private field, so it
     * is reached by reflection; if the field is not found the tabs are left as they are. The
     * margins are set once the tabs are laid out, cut down so that every tab keeps the width of
     * the longest title (two 60dp margins would leave nothing of a quarter of a phone's width).
     */
    public static void setIndicator(final TabLayout tabs, int leftDip, int rightDip) {
        final LinearLayout tabStrip;
        try {
            Field tabStripField = TabLayout.class.getDeclaredField("slidingTabIndicator");
            tabStripField.setAccessible(true);
            tabStrip = (LinearLayout) tabStripField.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        final int left = dip2px(tabs.getContext(), leftDip);
        final int right = dip2px(tabs.getContext(), rightDip);
        // Posted so the tab widths read below are already measured.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                // Stays Integer.MAX_VALUE when there are no tabs or no TextView in them, and then
                // the full margins apply.
                int spare = Integer.MAX_VALUE;
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    LinearLayout child = (LinearLayout) tabStrip.getChildAt(i);
                    for (int j = 0; j < child.getChildCount(); j++) {
                        if (child.getChildAt(j) instanceof TextView) {
                            // Half the room the title leaves in its tab: a 270px tab with a 150px
                            // title gives 60px per side.
                            spare = Math.min(spare, (child.getWidth() - child.getChildAt(j).getMeasuredWidth()) / 2);
                        }
                    }
                }
                // Negative when a title is wider than its tab; then no margin is applied.
                spare = Math.max(0, spare);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View child = tabStrip.getChildAt(i);
                    // Padding is cleared so that the margins alone set the indicator's width.
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab the same share of the strip.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = Math.min(left, spare);
                    params.rightMargin = Math.min(right, spare);
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        });
    }
}
