package com.alipay.android.mini.widget.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import unnamed.Rotate3dAnimation;
import unnamed.RotateEndRunnable;

/**
 * Rotates a view in 3D and posts a follow-up when the rotation ends<br>
 * 
 */
public final class DisplayRotate3D implements Animation.AnimationListener {

    /**
     * Animation listener<br>
     * 
     */
    public interface onCompletedListener {
        void onCompleted();
    }

    private boolean          isBackSide;
    private onCompletedListener listener;
    // The view that be rotated
    private View             targetView;

    /**
     * Rotate from 0 to -90 degrees with animation <b>
     * 
     * @param targetView
     *            the view that will be rotated
     * @param listener
     *            the Simple listener
     */
    public static void rotateOut(View targetView, onCompletedListener listener){
        startRotation(targetView, false, 0.0F, -90.0F, listener);
    }

    /**
     * Rotate from 0 to 90 degrees with animation <b>
     * 
     * @param targetView
     *            the view that will be rotated
     * @param listener
     *            the Simple listener
     */
    public static void rotateIn(View targetView, onCompletedListener listener){
        startRotation(targetView, true, 0.0F, 90.0F, listener);
    }

    private DisplayRotate3D(View targetView, boolean isBackSide, onCompletedListener listener){
        this.targetView = targetView;
        this.isBackSide = isBackSide;
        this.listener = listener;
    }

    /**
     * @param targetView
     *            the view that will be rotated
     * @param isBackSide
     *            The Side wants to be shown. set true if the back
     * @param startAngle
     *            rotate start angle
     * @param endAngle
     *            rotate end angle
     * @param listener
     *            The simple listener
     */
    private static void startRotation(View targetView, boolean isBackSide, float startAngle,
                                      float endAngle, onCompletedListener listener) {
        // The pivot is the view's centre. Before layout, width and height are 0, so the rotation
        // would pivot on the top-left corner.
        final float centerX = targetView.getWidth() / 2.0f;
        final float centerY = targetView.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(startAngle, endAngle, centerX,
            centerY, 310.0f, true);
        rotation.setDuration(300L);
        // Keeps the view at the end angle, edge-on at ±90 degrees, after the animation finishes,
        // so it does not flash back to 0 before the follow-up runs.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        // Each rotation gets its own listener holding its view, side and callback, so concurrent
        // rotations on different views do not share state.
        rotation.setAnimationListener(new DisplayRotate3D(targetView, isBackSide, listener));
        targetView.startAnimation(rotation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The follow-up is posted to the view's queue, so it runs after this end callback has
        // returned rather than inside it.
        targetView.post(new RotateEndRunnable(targetView, isBackSide, listener));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
