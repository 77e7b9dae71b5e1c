/*
 * Draws X/Y values as vertical columns based on a zero line, and widens the reported axis ranges
 * so the columns fit. internalUpdate stores the column width in pixels and the zero-line pixel
 * coordinate in currentRenderPassData. internalDraw reads these back to choose between rectangles
 * and a line fallback for columns one pixel wide or less. Both draw paths run between beginDraw
 * and endDraw on the shared ISeriesDrawingManager, and both switch to per-point colour providers
 * when a suitable palette provider is set. getXRange pads each side by half a column, and
 * getYRange stretches to include the zero line.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Core {@link IRenderableSeries} for displaying a Vertical Bar Chart
 * <p>
 * The FastColumnRenderableSeries displays data from an {@link IXyDataSeriesValues} on the ChartSurface as a bar chart.
 * <p>
 * FastColumnRenderableSeries supports {@link IStrokePaletteProvider} and {@link IFillPaletteProvider} to produce points that
 * are colored differently.
 * <p>
 * The data point width scales the column width relative to the spacing between data points, and the zero line Y
 * specifies where the bar bottom appears.
 *
 * @param <TX> The type of X Data
 * @param <TY> The type of Y Data
 */
public class FastColumnRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends BaseColumnRenderableSeries<TX, TY> {

    public FastColumnRenderableSeries()
    {
        // Default wiring is fresh column pass data, column hit testing and nearest X/Y point
        // lookup; subclasses can inject others through the protected constructor.
        this(new ColumnRenderPassData(), new ColumnHitProvider(), new NearestXyPointProvider());
    }

    protected FastColumnRenderableSeries(final ColumnRenderPassData currentRenderPassData,
            final IHitProvider<? super ColumnRenderPassData> hitProvider, final INearestPointProvider<? super ColumnRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    /**
     * Draws each point as a filled and outlined rectangle columnPixelWidth wide, placed using its
     * Y coordinate and zeroLineCoord.
     */
    private void drawAsColumns(final IAssetManager2D assetManager,
                               final ISeriesDrawingManager seriesDrawingManager,
                               final ColumnRenderPassData renderPassData) {
        final PenStyle strokeStyle = this.getStrokeStyle();
        final BrushStyle fillBrush = this.getFillBrushStyle();

        // If either style is null, or both are invisible, nothing is drawn; one visible style is
        // enough to go on.
        if (strokeStyle == null || fillBrush == null || (!strokeStyle.isVisible() && !fillBrush.isVisible())) {
            return;
        }

        final IPen2D strokePen = assetManager.createPen(strokeStyle);
        // The fill brush is created with the series' brush mapping mode, while the pen is created
        // from its style alone.
        final IBrush2D fillBrushAsset = assetManager.createBrush(fillBrush, this.getFillBrushMappingMode());

        // Outlines use a rectangle-stroking context and bodies a rectangle-filling context.
        final IDrawingContext traceDrawingContext = DrawingContextFactory.getDrawRectsDrawingContext();
        final IDrawingContext fillDrawingContext = DrawingContextFactory.getFillRectsDrawingContext();

        final IPaletteProvider paletteProvider = this.getPaletteProvider();
        if (paletteProvider != null) {
            // The single provider is looked up separately in its stroke role and its fill role.
            final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider, IStrokePaletteProvider.class);
            final IFillPaletteProvider fillPaletteProvider = Guard.as(paletteProvider, IFillPaletteProvider.class);

            // This call takes the stroke palette before the fill palette, the reverse of the
            // candlestick call, so keep that order.
            seriesDrawingManager.iterateColumns(
                    fillDrawingContext,
                    new DefaultBrushColorProvider(assetManager, fillBrushAsset),
                    traceDrawingContext,
                    new DefaultPenColorProvider(assetManager, strokePen),
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    strokePaletteProvider,
                    fillPaletteProvider,
                    renderPassData.zeroLineCoord,
                    renderPassData.columnPixelWidth);
        } else {
            seriesDrawingManager.iterateColumns(
                        fillDrawingContext,
                        fillBrushAsset,
                        traceDrawingContext,
                        strokePen,
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    renderPassData.zeroLineCoord,
                    renderPassData.columnPixelWidth);
        }
    }

    /**
     * Runs when a column would be 1 px wide or less. Each point is drawn as a line from its Y
     * coordinate and zeroLineCoord, so only the stroke style is used and the fill style is
     * ignored.
     */
    private void drawAsLines(final IAssetManager2D assetManager,
                             final ISeriesDrawingManager seriesDrawingManager,
                             final ColumnRenderPassData renderPassData) {
        final PenStyle strokeStyle = this.getStrokeStyle();

        if (strokeStyle == null || !strokeStyle.isVisible()) {
            return;
        }

        final IPen2D strokePen = assetManager.createPen(strokeStyle);

        final IDrawingContext traceDrawingContext = DrawingContextFactory.getLinesDrawingContext();

        final IPaletteProvider paletteProvider = this.getPaletteProvider();
        // Only a stroke palette matters here, so a plain instanceof test replaces the two-role
        // lookup. A provider that implements only the fill interface gets the fixed pen.
        if (paletteProvider instanceof IStrokePaletteProvider) {
            seriesDrawingManager.iterateColumnsAsLines(
                    traceDrawingContext,
                    new DefaultPenColorProvider(assetManager, strokePen),
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    (IStrokePaletteProvider) paletteProvider,
                    renderPassData.zeroLineCoord);
        }
        else {
            seriesDrawingManager.iterateColumnsAsLines(
                    traceDrawingContext,
                    strokePen,
                    renderPassData.xCoords,
                    renderPassData.yCoords,
                    renderPassData.zeroLineCoord);
        }
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext,
                                final IAssetManager2D assetManager,
                                final ColumnRenderPassData renderPassData) {
        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);
        seriesDrawingManager.beginDraw(renderContext, renderPassData);

        // Example: 40 px spacing at a relative width of 0.8 gives 32 px and full columns, while
        // 1.2 px spacing gives 0.96 px and the line path. Exactly 1 px also takes the line path.
        if (renderPassData.columnPixelWidth > 1) {
            drawAsColumns(assetManager, seriesDrawingManager, renderPassData);
        }
        else {
            drawAsLines(assetManager, seriesDrawingManager, renderPassData);
        }

        seriesDrawingManager.endDraw();
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        // The base update runs first. The width and zero-line values are then derived from the
        // coordinates and calculators already held in currentRenderPassData.
        super.internalUpdate(assetManager, renderPassState);

        currentRenderPassData.columnPixelWidth = getColumnPixelWidth(currentRenderPassData);
        currentRenderPassData.zeroLineCoord = this.getYZeroCoord(currentRenderPassData.getYCoordinateCalculator());
    }

    @Override
    public IRange<TX> getXRange() {
        // The range returned by super is changed in place and returned, not copied.
        final IRange<TX> xRange = super.getXRange();

        @SuppressWarnings("unchecked")
        final IXyDataSeriesValues<TX, TY> dataSeries = (IXyDataSeriesValues<TX, TY>) this.getDataSeries();

        final int count = dataSeries.getCount();

        double minDouble = xRange.getMinAsDouble();
        double maxDouble = xRange.getMaxAsDouble();

        final double dataPointWidth = this.getDataPointWidth();
        // Pads by half the average spacing between points, scaled by the relative width. Example:
        // X from 0 to 10 with 11 points and width 0.8 gives 10/10/2*0.8 = 0.4, so the range
        // becomes -0.4..10.4. With zero or one point there is no spacing, and dataPointWidth/2 is
        // used directly in data units.
        final double halfDx = (count > 1)
                ? (Math.abs(maxDouble - minDouble) / (count - 1) / 2.0 * dataPointWidth)
                : (dataPointWidth / 2.0);

        minDouble -= halfDx;
        maxDouble += halfDx;

        xRange.setMinMaxDouble(minDouble, maxDouble);

        return xRange;
    }

    @Override
    public IRange<TY> getYRange(final ICoordinateCalculator xCalculator, final boolean getPositiveRange) {
        // The zero line is converted with the series' own Y math so it can be compared with the
        // range's typed bounds.
        final IRange<TY> yRange = super.getYRange(xCalculator, getPositiveRange);
        @SuppressWarnings("unchecked")
        final IMath<TY> yMath = ((IXyDataSeriesValues<TX, TY>) getDataSeries()).getYMath();
        final TY zeroLine = yMath.fromDouble(getZeroLineY());

        yRange.setMinMax(
                yMath.min(yRange.getMin(), zeroLine),
                yMath.max(yRange.getMax(), zeroLine));

        return yRange;
    }

    /**
     * Multiplies the pixel spacing from DrawingHelper by the relative data point width. For
     * example, 20 px spacing at 0.8 gives a 16 px column.
     */
    private float getColumnPixelWidth(ColumnRenderPassData renderPassData) {
        final ICoordinateCalculator xCalculator = renderPassData.getXCoordinateCalculator();
        float dx = DrawingHelper.calculateDataPointWidth(renderPassData.xCoords, xCalculator.getViewportDimension());
        return (float) (dx * getDataPointWidth());
    }
}
