package cn.dorvilix.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片选择格子里的勾选框: an ImageView that remembers the grid position it currently shows, so a
 * click handler on a recycled cell acts on the right picture.
 */
public class ItemImageView extends ImageView {

    /**
     * Stays null until setmPosition is first called; callers unboxing getmPosition must allow for
     * that.
     */
    private Integer mPosition;

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }

    public Integer getmPosition() {
        return mPosition;
    }
}
