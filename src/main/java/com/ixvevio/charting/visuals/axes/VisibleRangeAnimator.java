/*
 * Tweens an axis visible range from its current min and max to a target over a set duration. It
 * drives a 0 to 1 ValueAnimator and writes each interpolated pair straight into the axis's range.
 * The start and cancel callbacks maintain isAnimating, and the end callback checks it, so the
 * exact target is applied only when the animation completes and not when it is cancelled.
 */
package com.ixvevio.charting.visuals.axes;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ixvevio.data.model.IRange;

final class VisibleRangeAnimator
        implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        IVisibleRangeAnimator {

    private final ValueAnimator animator;
    private final IAxisCore axis;
    private boolean isAnimating;
    private double fromMin;
    private double fromMax;
    private double toMin;
    private double toMax;

    public VisibleRangeAnimator(final IAxisCore axis) {
        this.axis = axis;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
    }

    @Override
    public void animate(final IRange toRange, final long duration) {
        // The start point is captured at call time, so calling again mid-animation restarts from
        // wherever the range currently is.
        final IRange visibleRange = axis.getVisibleRange();
        fromMin = visibleRange.getMinAsDouble();
        fromMax = visibleRange.getMaxAsDouble();
        toMin = toRange.getMinAsDouble();
        toMax = toRange.getMaxAsDouble();

        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void cancelAnimation() {
        animator.cancel();
    }

    @Override
    public final boolean isAnimating() {
        return this.isAnimating;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        isAnimating = false;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (isAnimating) {
            isAnimating = false;
            axis.getVisibleRange().setMinMaxDouble(toMin, toMax);
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
        // Do nothing
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        isAnimating = true;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final float percent = animation.getAnimatedFraction();
        // Linear interpolation: going from 0..10 to 20..40, a fraction of 0.25 gives min 5 and max
        // 17.5.
        final double newMin = (toMin - fromMin) * percent + fromMin;
        final double newMax = (toMax - fromMax) * percent + fromMax;
        axis.getVisibleRange().setMinMaxDouble(newMin, newMax);
    }
}
