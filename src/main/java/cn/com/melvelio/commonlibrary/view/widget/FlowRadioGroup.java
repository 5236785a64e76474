/*
 * Lays out children left to right and wraps them into rows, and treats every RadioButton in the
 * added subtrees as one single-choice set, tracked by view id in mCheckedId. The hierarchy
 * listener from init calls registerButtons when a direct child is added and unregisterButtons when
 * one is removed; both walk nested ViewGroups. All checks pass through the shared mChildListener
 * or registerButtons, which uncheck the previous button and then call setCheckedId, the one place
 * that notifies the group listener. onMeasure and onLayout use the same wrapping rule, so the rows
 * that are laid out match the size that was measured.
 */
package cn.com.melvelio.commonlibrary.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * RadioGroup whose children are laid out left to right and wrap onto a new row when the width
 * runs out. RadioButtons anywhere below the group (direct children or inside nested layouts that
 * are added to it) belong to one single-choice set.
 */
public class FlowRadioGroup extends ViewGroup {

    /**
     * Called when the checked RadioButton changes; checkedId is -1 when the selection is cleared.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    /**
     * View id of the checked RadioButton, or -1 when none is checked.
     */
    private int mCheckedId = -1;
    /**
     * Set while the group itself unchecks the previous button, so that change is not handled again.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Example: A (id 1) is checked and the user checks B (id 2). A is unchecked with the flag set,
     * so A's own callback returns early and does not clear the selection to -1. Then
     * setCheckedId(2) fires one notification.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mProtectFromCheckedChange) {
                        return;
                    }
                    int id = buttonView.getId();
                    if (isChecked) {
                        if (mCheckedId != -1 && mCheckedId != id) {
                            mProtectFromCheckedChange = true;
                            setCheckedStateForView(mCheckedId, false);
                            mProtectFromCheckedChange = false;
                        }
                        setCheckedId(id);
                    } else if (id == mCheckedId) {
                        setCheckedId(-1);
                    }
                }
            };

    public FlowRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only fires for direct children of this group. Buttons inside a nested layout are reached
        // by the recursive walk in registerButtons at the moment that layout is added.
        super.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == FlowRadioGroup.this) {
                    registerButtons(child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == FlowRadioGroup.this) {
                    unregisterButtons(child);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Hooks every RadioButton in the added subtree into the group. A button that is already
     * checked becomes the group's selection and unchecks the previous one.
     */
    private void registerButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Selection is kept by id and looked up again with findViewById, so each button needs
            // an id. View.generateViewId exists only from API 17, so older versions fall back to
            // hashCode.
            if (button.getId() == View.NO_ID) {
                button.setId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : button.hashCode());
            }
            // A button that is already checked when it is added takes over the selection. If an
            // added layout holds two checked buttons, the one later in tree order stays checked.
            if (button.isChecked()) {
                if (mCheckedId != -1 && mCheckedId != button.getId()) {
                    mProtectFromCheckedChange = true;
                    setCheckedStateForView(mCheckedId, false);
                    mProtectFromCheckedChange = false;
                }
                setCheckedId(button.getId());
            }
            // A CompoundButton keeps a single change listener, so this replaces any listener the
            // button already had.
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerButtons(group.getChildAt(i));
            }
        }
    }

    private void unregisterButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
            // Removing the checked button, even deep inside a removed subtree, clears the
            // selection and notifies with -1.
            if (view.getId() == mCheckedId) {
                setCheckedId(-1);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unregisterButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        // Duplicate ids return early here, so the listener hears only real changes.
        if (id == mCheckedId) {
            return;
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this group and all its descendants, so nested buttons are found.
        // If no view has the id, nothing happens.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child goes on a single row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the group's full width with nothing marked as used,
            // so one child can take a whole row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test places a child wider than the row alone on its own row
            // instead of leaving an empty row first. Example: with a limit of 300 and three
            // children 120 wide, the first two make a row of 240, and the third (360 > 300) starts
            // a new row. widest ends as 240 and totalHeight covers two rows.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never finishes.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;

        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec override the content size and an AT_MOST spec cap it.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x minus the left padding equals onMeasure's lineWidth, so this is the same wrap
            // test, applied to the width actually given.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Children are top-aligned within a row. A row's height is its tallest child including
            // margins.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * The layout params are always MarginLayoutParams, which the casts in onMeasure and onLayout
     * depend on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
