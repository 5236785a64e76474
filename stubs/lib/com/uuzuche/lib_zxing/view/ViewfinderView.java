// Stand-in for android-zxingLibrary's ViewfinderView (named by the app's layout_scancode): draws
// the scan frame, a square in the middle with a dimmed surround and corner marks.
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xffffffff;
    private static final int CORNER_COLOR = 0xff1aad19;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int screen = DisplayUtil.screenWidthPx > 0 ? DisplayUtil.screenWidthPx : width;
        // Here the frame side is two thirds of the screen width, capped by the view; the library's
        // view takes its frame from the camera manager and also animates a scan line.
        int side = Math.min(Math.min(width, height), screen * 2 / 3);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CORNER_COLOR);
        float thick = 4 * DisplayUtil.density;
        float length = 20 * DisplayUtil.density;
        canvas.drawRect(left, top, left + length, top + thick, paint);
        canvas.drawRect(left, top, left + thick, top + length, paint);
        canvas.drawRect(right - length, top, right, top + thick, paint);
        canvas.drawRect(right - thick, top, right, top + length, paint);
        canvas.drawRect(left, bottom - thick, left + length, bottom, paint);
        canvas.drawRect(left, bottom - length, left + thick, bottom, paint);
        canvas.drawRect(right - length, bottom - thick, right, bottom, paint);
        canvas.drawRect(right - thick, bottom - length, right, bottom, paint);
    }
}
