package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;

/**
 * The modifier that zooms the chart to extents on a configurable gesture (double tap by default).
 *
 * <p> If a zoom operation should be animated, {@link #DEFAULT_ANIMATION_DURATION} is used as its duration
 */
public class ZoomExtentsModifier extends GestureModifierBase {

    /**
     * Duration in milliseconds passed to the zoom calls; with animation off, 0 is used.
     */
    public static final long DEFAULT_ANIMATION_DURATION = 500L;

    /**
     * The constructor replaces this SingleTap default with DoubleTap.
     */
    private ExecuteOn executeOn = ExecuteOn.SingleTap;
    private XyDirection xyDirection = XyDirection.XyDirection;
    private boolean isAnimated = true;

    public ZoomExtentsModifier() {
        // Receives events already handled by other modifiers, so the gesture can still trigger a
        // zoom.
        setReceiveHandledEvents(true);
        setExecuteOn(ExecuteOn.DoubleTap);
    }

    /**
     * Gets specifying the event on which this ZoomExtentsModifier will execute
     *
     * @return the value specifying the event on which this ZoomExtentsModifier will execute
     */
    public final ExecuteOn getExecuteOn() {
        return executeOn;
    }

    /**
     * Gets a value specifying if a zoom operation should be animated
     *
     * @return the value specifying if a zoom operation should be animated
     */
    public final boolean getIsAnimated() {
        return isAnimated;
    }

    /**
     * Gets the X Y Direction This ZoomExtentsModifier should apply to
     *
     * @return the X Y Direction This ZoomExtentsModifier should apply to
     */
    public final XyDirection getXyDirection() {
        return xyDirection;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean proceed = super.onDoubleTap(e);
        if (executeOn == ExecuteOn.DoubleTap) {
            performZoom();
            // Reports the gesture as handled once a zoom has run, even if super did not handle it.
            proceed = true;
        }

        return proceed;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean proceed = super.onFling(e1, e2, velocityX, velocityY);
        if (executeOn == ExecuteOn.Fling) {
            performZoom();
            proceed = true;
        }

        return proceed;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // A long press returns nothing, so it cannot mark the event as handled.
        if (executeOn == ExecuteOn.LongPress) {
            performZoom();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean proceed = super.onSingleTapConfirmed(e);
        if (executeOn == ExecuteOn.SingleTap) {
            performZoom();
            proceed = true;
        }

        return proceed;
    }

    protected void performZoom() {
        final IIxveVioSurface surface = getParentSurface();
        // Before attach, or after detach, there is no parent surface and the gesture does nothing.
        if (surface == null) {
          return;
        }

        long duration = isAnimated ? DEFAULT_ANIMATION_DURATION : 0L;

        // Any value other than XyDirection or YDirection zooms only the X axis.
        if (xyDirection == XyDirection.XyDirection) {
          surface.animateZoomExtents(duration);
        } else if (xyDirection == XyDirection.YDirection) {
          surface.animateZoomExtentsY(duration);
        } else {
          surface.animateZoomExtentsX(duration);
        }
    }

    /**
     * Sets the value specifying the event on which this ZoomExtentsModifier will execute
     *
     * @param executeOn the value specifying the event on which this ZoomExtentsModifier will execute
     */
    public final void setExecuteOn(ExecuteOn executeOn) {
        this.executeOn = executeOn;
    }

    /**
     * Sets a value specifying if a zoom operation should be animated
     *
     * @param isAnimated the value specifying if a zoom operation should be animated
     */
    public final void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    /**
     * Sets the X Y Direction This ZoomExtentsModifier should apply to
     *
     * @param xyDirection the X Y Direction This ZoomExtentsModifier should apply to
     */
    public final void setXyDirection(XyDirection xyDirection) {
        this.xyDirection = xyDirection;
    }
}
