package cn.com.melvelio.commonlibrary.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown as a circle (e.g. the avatar). The image is drawn normally into a layer and
 * everything outside the largest centred circle is cleared, so any drawable works, including the
 * ones Glide sets.
 */
public class RoundImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outsidePath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR erases the pixels the path covers instead of painting over them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inverse fill covers everything outside the circle.
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outsidePath.reset();
        // A 200 x 120 view gives a circle at (100, 60) with radius 60.
        outsidePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A zero-sized layer has nothing to draw.
        if (w == 0 || h == 0) {
            return;
        }
        // The layer confines CLEAR to the image; without it the corners would erase what is
        // already drawn beneath this view.
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(outsidePath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
