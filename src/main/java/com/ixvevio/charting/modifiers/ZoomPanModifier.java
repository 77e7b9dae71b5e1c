/*
 * Pans the chart's axes as the user drags, and carries the pan on with a decelerating fling.
 * onDown stops any running fling and records whether the touch began inside the source bounds.
 * onScroll and onFling act only when it did. onFling starts the Scroller, and each
 * onRenderSurfaceRendered call advances it and scrolls by the distance moved since the previous
 * frame, so a fling moves one step per rendered frame. The Scroller exists only between attachTo
 * and detach, so the touch callbacks assume the modifier is attached.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.drawing.utility.RenderedMessage;

public class ZoomPanModifier extends GestureModifierBase {

    /**
     * The default pans both directions. XDirection scrolls only X axes, and YDirection scrolls
     * only Y axes.
     */
    private XyDirection xyDirection = XyDirection.XyDirection;
    /**
     * Applied only when scrolling X axes. Y axes are always scrolled with ClipMode.None.
     */
    private ClipMode clipModeX = ClipMode.None;
    /**
     * Read only in XDirection mode. There the Y axes are fitted to the data after every pan
     * instead of being scrolled.
     */
    private boolean zoomExtentsY = true;

    private Scroller scroller;
    private int prevX;
    private int prevY;

    /**
     * Set by onDown and kept for the rest of the gesture. It gates both onScroll and onFling.
     */
    private boolean isPointWithinBounds;

    private void scroll(final float dX, final float dY) {
        final IIxveVioSurface parentSurface = getParentSurface();

        // Updates are suspended so that all axis changes land in one redraw. The finally block
        // disposes the suspender even if an axis throws.
        final IUpdateSuspender suspender = parentSurface.suspendUpdates();
        try {
            if (xyDirection != XyDirection.YDirection) {
                // Only X axes with the same orientation as the primary X axis move. A horizontal
                // one takes -dX and a vertical one takes -dY, so dX = 10 scrolls each horizontal X
                // axis by -10. Y axes below get the delta unnegated.
                final boolean isHorizontalAxisSelected = getXAxis().isHorizontalAxis();

                for (IAxis axis : getXAxes()) {
                    final boolean isHorizontalAxis = axis.isHorizontalAxis();
                    if (isHorizontalAxis == isHorizontalAxisSelected) {
                        axis.scroll(isHorizontalAxis ? -dX : -dY, clipModeX);
                    }
                }
            }

            if (xyDirection == XyDirection.XDirection) {
                if (zoomExtentsY) {
                    parentSurface.zoomExtentsY();
                }
            } else {
                for (IAxis axis : getYAxes()) {
                    axis.scroll(axis.isHorizontalAxis() ? dX : dY, ClipMode.None);
                }
            }

        } finally {
            suspender.dispose();
        }
    }

    @Override
    public void attachTo(final IIxveVioSurface parentSurface) {
        super.attachTo(parentSurface);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        scroller = new Scroller(parentSurface.getContext(), interpolator);
    }

    @Override
    public void detach() {
        super.detach();
        scroller = null;
    }

    public final ClipMode getClipModeX() {
        return clipModeX;
    }

    public final XyDirection getXyDirection() {
        return xyDirection;
    }

    public final boolean getZoomExtentsY() {
        return zoomExtentsY;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Halts any fling still running, so a new touch takes over at once.
        scroller.forceFinished(true);

        isPointWithinBounds = getParentSurface() != null && getOriginalTouchEvent().isInSourceBounds;

        return isPointWithinBounds;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (!isPointWithinBounds) {
            return false;
        }

        // The bounds are the whole int range, so the fling is never clamped. Only the differences
        // between successive positions are used.
        scroller.fling(Math.round(e1.getX()), Math.round(e1.getY()), Math.round(velocityX), Math.round(velocityY), Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

        if (scroller.computeScrollOffset()) {
            // The start position seeds prevX/prevY, so the first frame's delta is measured from
            // where the gesture began.
            prevX = scroller.getStartX();
            prevY = scroller.getStartY();

            return true;
        }

        return false;
    }

    @Override
    public void onRenderSurfaceRendered(final RenderedMessage message) {
        super.onRenderSurfaceRendered(message);

        if (scroller != null && scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            // The delta is previous minus current, the same sign convention as onScroll's
            // distances. For example, prevX 100 and currX 80 gives scroll(20, …).
            scroll(prevX - x, prevY - y);

            prevX = x;
            prevY = y;
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (isPointWithinBounds) {
            scroll(distanceX, distanceY);

            return true;
        }

        return false;
    }

    public final void setClipModeX(final ClipMode clipModeX) {
        this.clipModeX = clipModeX;
    }

    public final void setXyDirection(final XyDirection xyDirection) {
        this.xyDirection = xyDirection;
    }

    public final void setZoomExtentsY(final boolean zoomExtentsY) {
        this.zoomExtentsY = zoomExtentsY;
    }
}
