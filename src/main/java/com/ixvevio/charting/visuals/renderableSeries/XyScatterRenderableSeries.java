/*
 * Draws an X-Y series as point markers only, keeping its data in an XyRenderPassData. By default
 * it uses point-marker hit testing and nearest-XY-point lookup. Resampling is switched off during
 * construction. Drawing passes the pass data's X and Y pixel coordinates straight to the shared
 * point-marker drawer.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public class XyScatterRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, XyRenderPassData> {

    public XyScatterRenderableSeries() {
        this(new XyRenderPassData(), new PointMarkerHitProvider(), new NearestXyPointProvider());
    }

    protected XyScatterRenderableSeries(XyRenderPassData renderPassData,
                                        IHitProvider<? super XyRenderPassData> hitProvider,
                                        INearestPointProvider<? super XyRenderPassData> nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Set after the base constructor has run, so it replaces any mode the base picked. Markers
        // are drawn point by point, so no reduction mode is requested.
        setResamplingMode(ResamplingMode.None);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, XyRenderPassData renderPassData) {
        // Uses the coordinates already computed into the pass data, so it relies on
        // onEndDataUpdate having filled xCoords and yCoords.
        drawPointMarkers(renderContext, assetManager, renderPassData.xCoords, renderPassData.yCoords);
    }
}
