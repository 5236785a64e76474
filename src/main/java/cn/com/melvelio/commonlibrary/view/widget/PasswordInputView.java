package cn.com.melvelio.commonlibrary.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.com.melvelio.commonlibrary.R;

/**
 * Pay-password field: an EditText that draws a row of R.integer.paypsd_length boxes and a dot in
 * each box that holds a digit, instead of the text itself. Input is digits only and capped at the
 * box count; the cursor always stays at the end.
 */
public class PasswordInputView extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int passwordLength;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private final float cornerRadius;
    private final RectF rect = new RectF();

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box count must be at least 1; onDraw divides the width by it.
        passwordLength = getResources().getInteger(R.integer.paypsd_length);
        float density = getResources().getDisplayMetrics().density;
        // Stroke at least 1 px so the border stays visible at low density.
        borderWidth = Math.max(1f, density);
        cornerRadius = 3 * density;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0xFFCCCCCC);
        dividerPaint.setStrokeWidth(borderWidth);
        dividerPaint.setColor(0xFFCCCCCC);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFF333333);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // This replaces any filters set before, including a maxLength from the layout.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        // Set only when the layout gives no inputType, so the layout can choose its own.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // The boxes are the whole look of the view; the default EditText underline is dropped
        // unless the layout gives its own background.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackground(null);
        }
        setCursorVisible(false);
        setLongClickable(false);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标固定在末尾
        int len = length();
        if (selStart != len || selEnd != len) {
            // setSelection calls back here with len and len, which passes the check, so this does
            // not loop.
            setSelection(len);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is not drawn; each entered character shows as a dot in its box.
        float half = borderWidth / 2f;
        // Inset by half the stroke so the border is not cut off at the view's edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Fill first so the border is drawn on top of it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);

        float boxWidth = rect.width() / passwordLength;
        for (int i = 1; i < passwordLength; i++) {
            float x = rect.left + boxWidth * i;
            canvas.drawLine(x, rect.top, x, rect.bottom, dividerPaint);
        }

        // Never more dots than boxes.
        int count = Math.min(length(), passwordLength);
        // For 6 boxes in a 600 x 100 rect, boxWidth is 100 and the dot radius 100 / 8 = 12.5.
        float dotRadius = Math.min(boxWidth, rect.height()) / 8f;
        float cy = rect.centerY();
        for (int i = 0; i < count; i++) {
            float cx = rect.left + boxWidth * i + boxWidth / 2f;
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }
}
