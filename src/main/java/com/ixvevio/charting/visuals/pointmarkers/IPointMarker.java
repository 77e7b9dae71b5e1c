package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A marker drawn at each data point of a series. Width and height are in pixels.
 */
public interface IPointMarker extends IAttachable<IRenderableSeries>, IRenderSurfaceChangedListener {
    PenStyle getStrokeStyle();

    BrushStyle getFillStyle();

    /**
     * Both sizes are in pixels, so a marker covers width by height pixels centred on its point.
     */
    int getWidth();

    int getHeight();

    /**
     * Draws a marker centred on each point of the interleaved x,y coordinates, reading
     * coordCount floats from startIndex.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle stroke, BrushStyle fill, float[] coordinates, int startIndex, int coordCount);
}
