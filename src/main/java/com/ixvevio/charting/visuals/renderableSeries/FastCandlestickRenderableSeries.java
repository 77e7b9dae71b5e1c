/*
 * Draws open-high-low-close records as candlesticks, with separate pen and brush styles for up and
 * down bars and the open and close values passed along with the pixel coordinates. The two fill
 * styles are held here, and a theme or the public setters can fill them in; the stroke styles come
 * from the base class. Each draw pass takes the shared ISeriesDrawingManager and does all work
 * between beginDraw and endDraw. It draws full candles or falls back to lines, depending on the
 * pixel width of one data point. When a palette provider is attached, per-point colour providers
 * go to the drawing manager in place of fixed pens and brushes.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CandlestickHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestOhlcPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

public class FastCandlestickRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends OhlcRenderableSeriesBase<TX, TY, OhlcRenderPassData> {
    /**
     * Both fill properties start from a fixed solid colour and report changes through
     * invalidateElementCallback.
     */
    protected final SmartProperty<BrushStyle> fillUpBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(16777215));
    protected final SmartProperty<BrushStyle> fillDownBrushStyle = new SmartProperty<BrushStyle>(invalidateElementCallback, new SolidBrushStyle(-12156236));

    public FastCandlestickRenderableSeries()
    {
        // Default wiring is fresh OHLC pass data, candlestick hit testing and nearest-OHLC-point
        // lookup; subclasses can pass their own through the protected constructor.
        this(new OhlcRenderPassData(), new CandlestickHitProvider(), new NearestOhlcPointProvider());
    }

    protected FastCandlestickRenderableSeries(final OhlcRenderPassData currentRenderData, final IHitProvider<? super OhlcRenderPassData> newHitProvider, final INearestPointProvider<? super OhlcRenderPassData> newNearestPointProvider) {
        super(currentRenderData, newHitProvider, newNearestPointProvider);
    }

    public final void setFillDownBrushStyle(final BrushStyle fillDownBrushStyle)
    {
        // The setters store strong values, whereas applyThemeProvider writes weak values into the
        // same properties.
        this.fillDownBrushStyle.setStrongValue(fillDownBrushStyle);
    }

    public final BrushStyle getFillDownBrushStyle()
    {
        return this.fillDownBrushStyle.getValue();
    }

    public final void setFillUpBrushStyle(final BrushStyle fillUpBrushStyle)
    {
        this.fillUpBrushStyle.setStrongValue(fillUpBrushStyle);
    }

    public final BrushStyle getFillUpBrushStyle()
    {
        return fillUpBrushStyle.getValue();
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The theme's candle fill styles are written only after the base class has applied its own
        // theme settings.
        this.fillDownBrushStyle.setWeakValue(themeProvider.getDefaultCandleFillDownStyle());
        this.fillUpBrushStyle.setWeakValue(themeProvider.getDefaultCandleFillUpStyle());
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final OhlcRenderPassData renderPassData) {
        // beginDraw runs before and endDraw after the chosen draw method, and both run even when
        // that method returns early without drawing.
        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, renderPassData);

        // A candle body needs more than one pixel per point. At exactly 1 px or below, for example
        // 0.8 px when points are densely packed, the series takes the line path instead.
        if (renderPassData.dataPointWidthPx > 1) {
            drawAsCandles(assetManager, seriesDrawingManager, renderPassData);
        } else {
            drawAsLines(assetManager, seriesDrawingManager, renderPassData);
        }

        seriesDrawingManager.endDraw();
    }

    private void drawAsCandles(final IAssetManager2D assetManager, final ISeriesDrawingManager seriesDrawingManager, final OhlcRenderPassData renderPassData) {
        final PenStyle strokeUpStyle = this.getStrokeUpStyle();
        final PenStyle strokeDownStyle = this.getStrokeDownStyle();
        final BrushStyle fillUpBrushStyle = this.getFillUpBrushStyle();
        final BrushStyle fillDownBrushStyle = this.getFillDownBrushStyle();

        // A single null style among the four cancels the whole candle draw, even if the others are
        // set. When all four are non-null, one visible style is enough to draw.
        if (strokeUpStyle == null || strokeDownStyle == null || fillUpBrushStyle == null || fillDownBrushStyle == null || (!strokeUpStyle.isVisible() && !strokeDownStyle.isVisible() && !fillUpBrushStyle.isVisible() && !fillDownBrushStyle.isVisible())) {
            return;
        }

        final IPen2D strokeUpPen = assetManager.createPen(strokeUpStyle);
        final IPen2D strokeDownPen = assetManager.createPen(strokeDownStyle);
        final IBrush2D fillUpBrush = assetManager.createBrush(fillUpBrushStyle);
        final IBrush2D fillDownBrush = assetManager.createBrush(fillDownBrushStyle);
        // Pen strokes go through a lines context and brush fills through a filled-rectangle
        // context, so one pass produces both.
        final IDrawingContext traceDrawingContext = DrawingContextFactory.getLinesDrawingContext();
        final IDrawingContext fillDrawingContext = DrawingContextFactory.getFillRectsDrawingContext();

        final IPaletteProvider paletteProvider = this.getPaletteProvider();
        if (paletteProvider != null) {
            // The same provider object is looked up once in its stroke role and once in its fill
            // role. Both results then go to the drawing manager next to colour providers that wrap
            // the default pens and brushes.
            final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
            final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);

            // Here the fill palette comes before the stroke palette, the reverse of the column
            // series call, so check the order when editing.
            seriesDrawingManager.iterateCandlestisks(
                    fillDrawingContext,
                    new DefaultCandlestickBrushColorProvider(assetManager, fillUpBrush, fillDownBrush, fillDownBrush),
                    traceDrawingContext,
                    new DefaultCandlestickPenColorProvider(assetManager, strokeUpPen, strokeDownPen, strokeDownPen),
                    renderPassData.xCoords,
                    renderPassData.openCoords,
                    renderPassData.highCoords,
                    renderPassData.lowCoords,
                    renderPassData.closeCoords,
                    renderPassData.openValues,
                    renderPassData.closeValues,
                    fillPaletteProvider,
                    strokePaletteProvider,
                    renderPassData.dataPointWidthPx);
        }
        else {
            // Without a palette provider only the fixed up and down pens and brushes are passed,
            // and no per-point colours are involved.
            seriesDrawingManager.iterateCandlestisks(
                    fillDrawingContext,
                    fillUpBrush,
                    fillDownBrush,
                    traceDrawingContext,
                    strokeUpPen,
                    strokeDownPen,
                    renderPassData.xCoords,
                    renderPassData.openCoords,
                    renderPassData.highCoords,
                    renderPassData.lowCoords,
                    renderPassData.closeCoords,
                    renderPassData.openValues,
                    renderPassData.closeValues,
                    renderPassData.dataPointWidthPx);
        }
    }

}
