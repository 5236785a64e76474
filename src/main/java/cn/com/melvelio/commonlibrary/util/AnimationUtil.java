/*
 * Builds and hands out view animations and animates a view's height. The init methods create
 * horizontal slide animations and resource-loaded rotations and store them in fields, which the
 * getters read back, so each getter returns null until its init method has run. Height animations
 * rewrite the view's layout height on every frame. saveHeight records a view's measured height by
 * id after layout, so a caller can later pass that value to animOpen to expand the view back to
 * its size.
 */
package cn.com.melvelio.commonlibrary.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import cn.com.melvelio.commonlibrary.R;

public class AnimationUtil {

    /**
     * Only the rotation loaders need this. The no-argument constructor leaves it null, so call
     * those loaders only on an instance built with a Context.
     */
    private Context context;
    private TranslateAnimation rShowAction, lHiddenAction, lShowAction, rHiddenAction;
    private Animation rotateAnimation1, rotateAnimation2, rotateAnimation3;
    /**
     * Holds measured heights keyed by view id, so views that share an id share one entry.
     */
    private SparseIntArray heightMap = new SparseIntArray();

    public AnimationUtil() {

    }

    public AnimationUtil(Context con) {
        context = con;
    }

    /**
     * Offsets are fractions of the view's own width, so 1.0 is one full width. The two show
     * actions slide in from one width right or left to the resting position, and the two hidden
     * actions slide from rest out by one width. Each takes 500 ms with no vertical move.
     */
    public void initShowAnimation() {
        //向右移动，右进左出进入动画
        rShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        rShowAction.setDuration(500);

        //左隐
        lHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        lHiddenAction.setDuration(500);

        //向左移动，左进右出进入动画
        lShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        lShowAction.setDuration(500);

        //右隐
        rHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        rHiddenAction.setDuration(500);
    }

    public TranslateAnimation getrShowAction() {
        return rShowAction;
    }

    public TranslateAnimation getlHiddenAction() {
        return lHiddenAction;
    }

    public TranslateAnimation getlShowAction() {
        return lShowAction;
    }

    public TranslateAnimation getrHiddenAction() {
        return rHiddenAction;
    }

    public void initRotateAnimation() {
        //匀速旋转
        rotateAnimation1 = AnimationUtils.loadAnimation(context, R.anim.rotate_img1);
        LinearInterpolator lin1 = new LinearInterpolator();
        // Linear interpolation keeps the rotation at a constant speed. The fill-after call that
        // follows inverts whatever the resource set: a resource without fillAfter ends up holding
        // its last frame, and one that set it true does not.
        rotateAnimation1.setInterpolator(lin1);
        //切换动画结束后是否停留在最后一帧
        rotateAnimation1.setFillAfter(rotateAnimation1.getFillAfter() ? false : true);

        rotateAnimation2 = AnimationUtils.loadAnimation(context, R.anim.rotate_img2);
        LinearInterpolator lin2 = new LinearInterpolator();
        rotateAnimation2.setInterpolator(lin2);
        rotateAnimation2.setFillAfter(rotateAnimation2.getFillAfter() ? false : true);
    }

    public void initRotateAnimation1() {
        // Sets up the third resource the same way as initRotateAnimation, and it also needs the
        // Context from the constructor.
        rotateAnimation3 = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
        LinearInterpolator lin3 = new LinearInterpolator();
        rotateAnimation3.setInterpolator(lin3);
        rotateAnimation3.setFillAfter(rotateAnimation3.getFillAfter() ? false : true);
    }

    public Animation getRotateAnimation1() {
        return rotateAnimation1;
    }

    public Animation getRotateAnimation2() {
        return rotateAnimation2;
    }

    public Animation getRotateAnimation3() {
        return rotateAnimation3;
    }

    /**
     * The view is made visible first so its growth from height 0 to h is drawn. h is typically a
     * value read from getHeightMap.
     */
    public void animOpen(final View view, int h) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator va = createDropAnim(view, 0, h);
        va.start();
    }

    /**
     * Records once per id: the height is read after the next global layout, when the view has been
     * measured, and the listener then removes itself so later layouts do not overwrite it.
     */
    public void saveHeight(final View view) {
        if (heightMap.indexOfKey(view.getId()) < 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int mHeight = view.getHeight();
                    heightMap.put(view.getId(), mHeight);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Returns the live map, not a copy, and an id with no entry reads as 0 through
     * SparseIntArray.get.
     */
    public SparseIntArray getHeightMap() {
        return heightMap;
    }

    /**
     * Shrinks the view from its current drawn height to 0, then sets GONE at the end so the
     * collapsed view takes no space. The layout height stays at 0, so reopening the view needs its
     * height from elsewhere, such as getHeightMap.
     */
    public void animClose(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator va = createDropAnim(view, origHeight, 0);
        va.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        va.start();
    }

    /**
     * Animates an int from start to end with the platform default duration, since none is set. On
     * each frame it writes the value into the layout params height and reapplies the params to
     * trigger a new layout, so the view must already have layout params.
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }
}
