/*
 * Draws OHLC data as open-high-low-close bars through the series drawing manager. internalDraw
 * brackets the work between beginDraw and endDraw and chooses the drawing style from the pixel
 * width of one data point. In bar mode, up and down pens are built from the series styles. The
 * projected x, open, high, low and close coordinates are then passed to iterateOhlc. When a
 * palette provider is set, it is handed over as a stroke palette with a per-point pen colour
 * provider instead of the two fixed pens.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestOhlcPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastOhlcRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends OhlcRenderableSeriesBase<TX, TY, OhlcRenderPassData>
{
    public FastOhlcRenderableSeries()
    {
        // The public constructor wires the default candlestick hit provider and nearest-OHLC-point
        // provider to a fresh render pass data object.
        this(new OhlcRenderPassData(), new CandlestickHitProvider(), new NearestOhlcPointProvider());
    }

    protected FastOhlcRenderableSeries(final OhlcRenderPassData renderPassData, final IHitProvider<? super OhlcRenderPassData> hitTestProvider, final INearestPointProvider<? super OhlcRenderPassData> nearestPointProvider)
    {
        super(renderPassData, hitTestProvider, nearestPointProvider);
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final OhlcRenderPassData currentRenderPassData)
    {
        // The drawing manager comes from the series services on every draw, so each pass uses
        // whatever service is currently registered.
        final ISeriesDrawingManager manager = getServices().getService(ISeriesDrawingManager.class);

        // Both branches draw between this beginDraw and the endDraw below, so the pair always
        // stays balanced for any data point width.
        manager.beginDraw(renderContext, currentRenderPassData);

        // Bars need more than one pixel per point to show open and close ticks. For example, a
        // width of 0.8 px falls through to drawAsLines.
        if (currentRenderPassData.dataPointWidthPx > 1f)
        {
            drawAsBars(assetManager, manager, currentRenderPassData);
        } else
        {
            drawAsLines(assetManager, manager, currentRenderPassData);
        }

        manager.endDraw();
    }

    private void drawAsBars(final IAssetManager2D assetManager, final ISeriesDrawingManager manager, final OhlcRenderPassData currentRenderPassData)
    {
        final PenStyle penStyleUp = getStrokeUpStyle();

        final PenStyle penStyleDown = getStrokeDownStyle();

        // If either pen style is null, bar drawing is skipped entirely, even when the other style
        // is set.
        if (penStyleUp == null || penStyleDown == null) return;

        // The method only returns here when both styles are invisible, so one visible direction is
        // enough to draw.
        if (!penStyleUp.isVisible() && !penStyleDown.isVisible()) return;

        final IPen2D penUp = assetManager.createPen(penStyleUp);

        final IPen2D penDn = assetManager.createPen(penStyleDown);

        final IDrawingContext drawingContext = DrawingContextFactory.getLinesDrawingContext();

        final IPaletteProvider paletteProvider = getPaletteProvider();

        // With a palette provider, colours can change per point. Without one, the two fixed pens
        // are used for rising and falling bars.
        if (paletteProvider != null)
        {
            final IStrokePaletteProvider strokePalette = Guard.as(paletteProvider, IStrokePaletteProvider.class);

            manager.iterateOhlc(drawingContext,
                    new DefaultCandlestickPenColorProvider(assetManager, penUp, penDn, penDn),
                    currentRenderPassData.xCoords,
                    currentRenderPassData.openCoords,
                    currentRenderPassData.highCoords,
                    currentRenderPassData.lowCoords,
                    currentRenderPassData.closeCoords,
                    currentRenderPassData.openValues,
                    currentRenderPassData.closeValues,
                    strokePalette,
                    currentRenderPassData.dataPointWidthPx);
        } else
        {
            manager.iterateOhlc(drawingContext,
                    penUp,
                    penDn,
                    currentRenderPassData.xCoords,
                    currentRenderPassData.openCoords,
                    currentRenderPassData.highCoords,
                    currentRenderPassData.lowCoords,
                    currentRenderPassData.closeCoords,
                    currentRenderPassData.openValues,
                    currentRenderPassData.closeValues,
                    currentRenderPassData.dataPointWidthPx);
        }
    }
}
