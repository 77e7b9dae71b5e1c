/*
 * Draws a filled area between the data and the Y-axis zero level, then the outline on top of it as
 * a line strip, and then the point markers. internalUpdate stores the zero line coordinate, the
 * digital-line flag and the gap mode in the shared MountainRenderPassData. internalDraw reads
 * these for both the area pass and the line pass. Fill and stroke palette providers are checked
 * separately, so one provider can colour the area, the line or both.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.MountainHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastMountainRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends BaseMountainRenderableSeries<TX, TY>
{
    public FastMountainRenderableSeries()
    {
        // Hit testing tries the filled area, then the point markers, then the outline; the nearest
        // point is looked up in both x and y.
        this(new MountainRenderPassData(), new CompositeHitProvider(
                new MountainHitProvider(),
                        new PointMarkerHitProvider(),
                        new LineHitProvider()),
                new NearestXyPointProvider());
    }

    protected FastMountainRenderableSeries(MountainRenderPassData currentRenderPassData,
                                           IHitProvider<? super MountainRenderPassData> hitProvider,
                                           INearestPointProvider<? super MountainRenderPassData> nearestPointProvider)
    {

        super(currentRenderPassData, hitProvider, nearestPointProvider);

        setSeriesInfoProvider(new LerpXySeriesInfoProvider());
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, MountainRenderPassData data)
    {
        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle areaStyle = getAreaStyle();

        // Drawing stops only when neither the stroke nor the area is visible; if one of them is
        // visible, both passes below still run.
        if ((strokeStyle == null || !strokeStyle.isVisible())
                && (areaStyle == null || !areaStyle.isVisible()))
            return;

        ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, data);

        //draw mountain area
        final IDrawingContext<float[]> areaDrawingContext = DrawingContextFactory.getTriangleStripsDrawingContext();
        final IBrush2D brush = assetManager.createBrush(areaStyle);

        boolean isDigitalLine = data.isDigitalLine;
        boolean closeGaps = data.closeGaps;
        IPaletteProvider paletteProvider = getPaletteProvider();
        // The area is closed down to this zero line coordinate, which internalUpdate computes for
        // each pass.
        float zeroLineCoord = data.zeroLineCoord;

        // Only an IFillPaletteProvider colours the area per point; the same provider can also be
        // checked below as a stroke provider.
        if (paletteProvider instanceof IFillPaletteProvider)
            seriesDrawingManager.iterateMountainArea(areaDrawingContext, new DefaultBrushColorProvider(assetManager, brush), data.xCoords, data.yCoords, (IFillPaletteProvider) paletteProvider, isDigitalLine, closeGaps, zeroLineCoord);
        else
            seriesDrawingManager.iterateMountainArea(areaDrawingContext, brush, data.xCoords, data.yCoords, isDigitalLine, closeGaps, zeroLineCoord);

        //draw line
        final IDrawingContext<float[]> linesDrawingContext = DrawingContextFactory.getLinesStripDrawingContext();
        final IPen2D pen = assetManager.createPen(strokeStyle);

        // The outline uses the same xCoords, yCoords, digital and gap flags as the area, so the
        // line follows the edge of the fill.
        if (paletteProvider instanceof IStrokePaletteProvider)
            seriesDrawingManager.iterateLines(linesDrawingContext, new DefaultPenColorProvider(assetManager, pen), data.xCoords, data.yCoords, (IStrokePaletteProvider) paletteProvider, isDigitalLine, closeGaps);
        else
            seriesDrawingManager.iterateLines(linesDrawingContext, pen, data.xCoords, data.yCoords, isDigitalLine, closeGaps);

        seriesDrawingManager.endDraw();

        // Point markers are drawn last, after endDraw, so they sit above both the area and the
        // line.
        drawPointMarkers(renderContext, assetManager, data.xCoords, data.yCoords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        super.internalUpdate(assetManager, renderPassState);
        // This comes after the base update so that the Y coordinate calculator is current; the
        // area fills towards this pixel row.
        currentRenderPassData.zeroLineCoord = getYZeroCoord(currentRenderPassData.getYCoordinateCalculator());
        // The digital flag comes from the base mountain class and is copied here, so that
        // internalDraw reads the same value for the area and the line.
        currentRenderPassData.isDigitalLine = isDigitalLine();
        // As in the line series, NaN gaps are bridged only when drawNaNAs is ClosedLines.
        currentRenderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;
    }
}
