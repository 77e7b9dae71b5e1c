/*
 * Base for one drawable part of an axis that keeps a measured width and height, written by
 * subclasses through setMeasuredDimensions and read back by its getters. Any render surface change
 * calls dispose on the component.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.drawing.common.IDrawable;

abstract class AxisRendererComponent extends DisposableBase implements IRenderSurfaceChangedListener, IDrawable {
    private int measuredComponentWidth;
    private int measuredComponentHeight;

    /**
     * Gets the measured height.
     */
    public final int getMeasuredHeight() {
        return measuredComponentHeight;
    }

    /**
     * Gets the measured width.
     */
    public final int getMeasuredWidth() {
        return measuredComponentWidth;
    }

    @Override
    public void onRenderSurfaceChanged() {
        this.dispose();
    }

    public final void setMeasuredDimensions(int width, int height) {
        this.measuredComponentWidth = width;
        this.measuredComponentHeight = height;
    }

}
