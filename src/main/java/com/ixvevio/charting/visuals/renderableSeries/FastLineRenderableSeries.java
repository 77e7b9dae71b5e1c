/*
 * Draws the data as a connected line strip, optionally stepped, and then its point markers.
 * internalUpdate copies the digital-line flag and the NaN gap mode into the shared
 * LineRenderPassData, and internalDraw reads them back from that data and never from the
 * properties. A stroke palette provider, when present, colours each segment. Tooltips come from
 * LerpXySeriesInfoProvider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.LineRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastLineRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, LineRenderPassData>
{
    /**
     * Holds the digital-line setting, which internalUpdate copies into the pass data; changing it
     * calls invalidateElementCallback.
     */
    private final SmartPropertyBoolean isDigitalLine;

    public FastLineRenderableSeries()
    {
        // Hit testing tries the point markers before the line segments; the nearest point is
        // looked up in both x and y.
        this(new LineRenderPassData(), new CompositeHitProvider(
                new PointMarkerHitProvider(),
                new LineHitProvider()),
                new NearestXyPointProvider());
    }

    protected FastLineRenderableSeries(LineRenderPassData currentRenderPassData,
                                       IHitProvider<? super LineRenderPassData> hitProvider,
                                       INearestPointProvider<? super LineRenderPassData> nearestPointProvider)
    {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        isDigitalLine = new SmartPropertyBoolean(invalidateElementCallback);

        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        // Only the stroke default is taken from the theme, as a weak value.
        strokeStyle.setWeakValue(themeProvider.getDefaultLineSeriesStyle());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, LineRenderPassData data)
    {
        final PenStyle strokeStyle = getStrokeStyle();
        // The return comes before drawPointMarkers, so an invisible or null stroke also hides the
        // point markers for this series.
        if (strokeStyle == null || !strokeStyle.isVisible())
            return;

        IDrawingContext<float[]> drawingContext = DrawingContextFactory.getLinesStripDrawingContext();
        final IPen2D pen = assetManager.createPen(strokeStyle);

        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, data);

        // The flags are read from the pass data that internalUpdate filled, so a property change
        // only shows after the next update.
        boolean isDigitalLine = data.isDigitalLine;
        boolean closeGaps = data.closeGaps;

        IPaletteProvider paletteProvider = getPaletteProvider();

        // A stroke palette provider changes the pen colour per point through
        // DefaultPenColorProvider; any other provider type is ignored and one pen is used.
        if (paletteProvider instanceof IStrokePaletteProvider)
            seriesDrawingManager.iterateLines(drawingContext, new DefaultPenColorProvider(assetManager, pen), data.xCoords, data.yCoords, (IStrokePaletteProvider) paletteProvider, isDigitalLine, closeGaps);
        else
            seriesDrawingManager.iterateLines(drawingContext, pen, data.xCoords, data.yCoords, isDigitalLine, closeGaps);

        seriesDrawingManager.endDraw();

        drawPointMarkers(renderContext, assetManager, data.xCoords, data.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        super.internalUpdate(assetManager, renderPassState);
        currentRenderPassData.isDigitalLine = isDigitalLine();
        // NaN gaps are bridged only in ClosedLines mode; any other mode leaves closeGaps false.
        currentRenderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
    }

    public final boolean isDigitalLine()
    {
        return isDigitalLine.getValue();
    }

    public final void setIsDigitalLine(boolean value)
    {
        isDigitalLine.setStrongValue(value);
    }

}
