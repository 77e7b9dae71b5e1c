package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.Collection;

/**
 * The PinchZoomModifier yields pinch zoom behaviour on the chart when attached. It responds to scale/pinch
 * input device events and zooms either horizontally, vertically or both.
 */
public class PinchZoomModifier extends ScaleModifierBase
{
    private float scaleFactor = 2f;
    private XyDirection xyDirection = XyDirection.XyDirection;
    private final PointF center = new PointF();

    /**
     * A GONE axis has no layout size, so the parent surface size stands in; without a surface the
     * zero layout size is returned.
     */
    private int getAxisDimension(IAxis axis)
    {
        int dimension = axis.isHorizontalAxis() ? axis.getLayoutWidth() : axis.getLayoutHeight();
        if (axis.getVisibility() == View.GONE)
        {
            IIxveVioSurface scs = this.getParentSurface();
            if (scs != null)
            {
                dimension = axis.isHorizontalAxis() ? scs.getWidth() : scs.getHeight();
            }
        }
        return dimension;
    }

    private void growBy(PointF center, IAxis axis, double factor)
    {
        int axisDimension = getAxisDimension(axis);
        // Vertical offset is measured from the bottom, since screen y grows downward.
        float offset = axis.isHorizontalAxis() ? center.x : axisDimension - center.y;
        // Distinguishes axes whose data direction differs from their screen orientation, as with a
        // rotated chart.
        boolean isXDirection = axis.isHorizontalAxis() && !axis.isXAxis() || !axis.isHorizontalAxis() && axis.isXAxis();
        boolean isPositiveDirection = isXDirection && !axis.getFlipCoordinates() || !isXDirection && axis.getFlipCoordinates();
        // Splits the zoom around the pinch centre, e.g. relative 0.25 and factor 0.4 give 0.1 on
        // the min side and 0.3 on the max side, keeping the centre fixed.
        float relative = offset / axisDimension;
        double min = relative * factor;
        double max = (1 - relative) * factor;
        axis.zoomBy(isPositiveDirection ? max : min, isPositiveDirection ? min : max);
    }

    private void performZoomBy(double factor, PointF point, Collection<IAxis> axes)
    {
        for (IAxis axis : axes)
        {
            growBy(point, axis, factor);
        }
    }

    /**
     * Gets the scale factor defining the zoom factor of the pinch operation
     */
    public final float getScaleFactor()
    {
        return this.scaleFactor;
    }

    /**
     * Gets the direction of the zoom operation either XDirection, YDirection or XyDirection (both)
     */
    public final XyDirection getXyDirection()
    {
        return this.xyDirection;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float scale = detector.getScaleFactor();
        // Pinching out (scale above 1) yields a negative factor, which zooms in; e.g. scale 1.1
        // gives -0.1, then -0.2 after the default scaleFactor of 2.
        double xFactor = -(scale - 1);
        double yFactor = xFactor;
        this.performZoom(this.center, xFactor, yFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        float x = detector.getFocusX();
        float y = detector.getFocusY();
        // The focus is captured once at gesture start and reused for all later scale steps.
        this.center.set(x, y);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    protected void performZoom(PointF center, double xFactor, double yFactor)
    {
        if (this.xyDirection == XyDirection.XDirection || this.xyDirection == XyDirection.XyDirection)
        {
            performZoomBy(this.scaleFactor * xFactor, center, this.getXAxes());
        }
        if (this.xyDirection == XyDirection.YDirection || this.xyDirection == XyDirection.XyDirection)
        {
            performZoomBy(this.scaleFactor * yFactor, center, this.getYAxes());
        }
    }

    /**
     * Sets the scale factor defining the zoom factor of the pinch operation
     */
    public final void setScaleFactor(float value)
    {
        this.scaleFactor = value;
    }

    /**
     * Sets the direction of the zoom operation either XDirection, YDirection or XyDirection (both)
     */
    public final void setXyDirection(XyDirection value)
    {
        this.xyDirection = value;
    }
}
