// Stand-in for KJFrame's RoundImageView, written from this app's calls: an ImageView (used in
// layouts and set with setImageBitmap/Glide) whose image is drawn clipped to a circle.
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        buffer.eraseColor(0);
        // Let ImageView draw the image (scale type, padding) into the buffer, then draw the buffer
        // through a circle.
        super.onDraw(new Canvas(buffer));
        paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
