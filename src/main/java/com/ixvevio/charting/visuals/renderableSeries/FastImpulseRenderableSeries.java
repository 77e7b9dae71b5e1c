/*
 * Draws each data point as a vertical line from the Y-axis zero level up or down to the point,
 * then draws point markers on top. internalUpdate stores the zero line's pixel position in the
 * shared ImpulseRenderPassData, and internalDraw reads it with the x/y coordinates. A stroke
 * palette provider, when present, colours each line; otherwise a single pen is used.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ImpulseRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ImpulseHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastImpulseRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, ImpulseRenderPassData>
{
    /**
     * Hit testing tries the impulse lines first and the point markers second, by way of the
     * composite provider; the nearest point is looked up horizontally.
     */
    public FastImpulseRenderableSeries()
    {
        this(new ImpulseRenderPassData(), new CompositeHitProvider(
                new ImpulseHitProvider(),
                new PointMarkerHitProvider()),
                new NearestHorizontalPointProvider());
    }

    protected FastImpulseRenderableSeries(ImpulseRenderPassData currentRenderPassData,
                                          IHitProvider<? super ImpulseRenderPassData> hitProvider,
                                          INearestPointProvider<? super ImpulseRenderPassData> nearestPointProvider)
    {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        // After the base theme is applied, the stroke takes the theme's column line style as a
        // weak value.
        strokeStyle.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ImpulseRenderPassData data)
    {
        final PenStyle strokeStyle = getStrokeStyle();
        // If the stroke is null or invisible, the lines are skipped but the point markers below
        // are still drawn.
        if (strokeStyle != null && strokeStyle.isVisible())
        {
            final IPen2D pen = assetManager.createPen(strokeStyle);

            ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
            seriesDrawingManager.beginDraw(renderContext, data);

            IDrawingContext<float[]> drawingContext = DrawingContextFactory.getLinesDrawingContext();

            IPaletteProvider paletteProvider = getPaletteProvider();

            // The palette is used only when it implements IStrokePaletteProvider;
            // DefaultPenColorProvider wraps the pen so that colours can vary per point.
            if (paletteProvider instanceof IStrokePaletteProvider)
                seriesDrawingManager.iterateColumnsAsLines(drawingContext, new DefaultPenColorProvider(assetManager, pen), currentRenderPassData.xCoords, currentRenderPassData.yCoords, (IStrokePaletteProvider) paletteProvider, currentRenderPassData.zeroLineCoord);
            else
                seriesDrawingManager.iterateColumnsAsLines(drawingContext, pen, currentRenderPassData.xCoords, currentRenderPassData.yCoords, currentRenderPassData.zeroLineCoord);

            seriesDrawingManager.endDraw();
        }

        drawPointMarkers(renderContext, assetManager, data.xCoords, data.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        super.internalUpdate(assetManager, renderPassState);
        // Computed after the base update, so the Y coordinate calculator for this pass is already
        // in the pass data; each line starts from this coordinate.
        currentRenderPassData.zeroLineCoord = getYZeroCoord(currentRenderPassData.getYCoordinateCalculator());
    }
}
