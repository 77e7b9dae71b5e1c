/*
 * Shared base for series drawn from OHLC data. It keeps up and down stroke styles and a relative
 * data point width, widens the x range by half a bar, and fills the render-pass data with open,
 * high, low and close values. internalUpdateRenderPassData either resamples highs in Max mode and
 * lows in Min mode and merges their indices, or copies the visible range without reduction.
 * internalUpdate then converts the relative width into pixels from the pass's x coordinates.
 * drawAsLines hands the prepared coordinates to an ISeriesDrawingManager, with either fixed pens
 * or a palette-driven color provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IOhlcDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultOhlcSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;

public abstract class OhlcRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends OhlcRenderPassData>
        extends
        BaseRenderableSeries<TX, TY, TRenderPassData, IOhlcDataSeriesValues<TX, TY>> {

    /**
     * Up and down stroke styles held in SmartProperty objects wired to invalidateElementCallback;
     * applyThemeProvider replaces these constructor defaults with theme values set as weak values.
     */
    protected final SmartProperty<PenStyle> strokeUpStyle = new SmartProperty<>(
            invalidateElementCallback,
            new PenStyle(0xFFFFFFFF, false, 1f));

    protected final SmartProperty<PenStyle> strokeDownStyle = new SmartProperty<>(
            invalidateElementCallback,
            new PenStyle(0xFF4682B4, false, 1f));

    /**
     * Bar width as a fraction of the spacing between points, 0.8 by default; getXRange pads the
     * range by half of it, and internalUpdate scales it to pixels.
     */
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(
            invalidateElementCallback,
            0.8d);
    /**
     * Scratch results for the Max resampling of highs and the Min resampling of lows;
     * internalUpdateRenderPassData clears them after merging, and disposeCachedData releases their
     * items.
     */
    private final Point2DSeries maxResamplingResult = new Point2DSeries();
    private final Point2DSeries minResamplingResult = new Point2DSeries();

    protected OhlcRenderableSeriesBase(final TRenderPassData renderPassData,
                                       final IHitProvider<? super TRenderPassData> hitProvider,
                                       final INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Installs the OHLC-specific series info provider.
        setSeriesInfoProvider(new DefaultOhlcSeriesInfoProvider());
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Theme values are stored as weak values, while the public setters below store strong
        // values.
        strokeDownStyle.setWeakValue(themeProvider.getDefaultCandleStrokeDownStyle());
        strokeUpStyle.setWeakValue(themeProvider.getDefaultCandleStrokeUpStyle());
    }

    @Override
    protected void disposeCachedData() {
        super.disposeCachedData();

        // Also releases the two scratch resampling series kept between passes.
        minResamplingResult.disposeItems();
        maxResamplingResult.disposeItems();
    }

    protected final void drawAsLines(
            final IAssetManager2D assets, final ISeriesDrawingManager drawingManager,
            final OhlcRenderPassData renderPassData) {
        final PenStyle strokeUpStyle = getStrokeUpStyle();
        final PenStyle strokeDownStyle = getStrokeDownStyle();

        // Nothing is drawn if either style is null or both are invisible; one visible side is
        // enough to go on.
        if (strokeUpStyle == null || strokeDownStyle == null) {
            return;
        }

        if (!strokeUpStyle.isVisible() && !strokeDownStyle.isVisible()) {
            return;
        }

        // Pens are created from the styles through the asset manager on every call.
        final IPen2D strokeUpPen = assets.createPen(strokeUpStyle);
        final IPen2D strokeDownPen = assets.createPen(strokeDownStyle);

        final IDrawingContext linesDrawingContext = DrawingContextFactory
                .getLinesDrawingContext();

        final IPaletteProvider paletteProvider = this.getPaletteProvider();

        // With a palette provider, colors go through a candlestick pen color provider and the
        // stroke-palette overload; otherwise the two pens are passed directly.
        if (paletteProvider != null) {
            final IStrokePaletteProvider strokePaletteProvider = Guard.as(paletteProvider,
                    IStrokePaletteProvider.class);

            final ICandlestickDynamicPathColorProvider coloreProvider =
                    new DefaultCandlestickPenColorProvider(assets, strokeUpPen, strokeDownPen,
                            strokeDownPen);

            drawingManager.iterateCandlesticksAsLines(
                    linesDrawingContext,
                    coloreProvider,
                    renderPassData.xCoords,
                    renderPassData.highCoords,
                    renderPassData.lowCoords,
                    renderPassData.openValues,
                    renderPassData.closeValues,
                    strokePaletteProvider
            );
        } else {
            drawingManager.iterateCandlesticksAsLines(
                    linesDrawingContext,
                    strokeUpPen,
                    strokeDownPen,
                    renderPassData.xCoords,
                    renderPassData.highCoords,
                    renderPassData.lowCoords,
                    renderPassData.openValues,
                    renderPassData.closeValues
            );
        }
    }

    public final double getDataPointWidth() {
        return dataPointWidth.getValue();
    }

    public final PenStyle getStrokeDownStyle() {
        return strokeDownStyle.getValue();
    }

    public final PenStyle getStrokeUpStyle() {
        return strokeUpStyle.getValue();
    }

    /**
     * Pads the base x range on both sides by half a bar so the outer bars fit. With more than one
     * point, the padding is half the relative width times the average spacing: min 0, max 10, 11
     * points and width 0.8 give 0.5 * 0.8 * 10 / 10 = 0.4, so the range becomes [-0.4, 10.4]. With
     * one point or none there is no spacing to measure, so the padding is width / 2, here 0.4.
     */
    @Override
    public IRange<TX> getXRange() {
        final IRange<TX> range = super.getXRange();

        final int count = getDataSeries().getCount();

        final double minAsDouble = range.getMinAsDouble();
        final double maxAsDouble = range.getMaxAsDouble();

        final double dataPointWidth = this.getDataPointWidth();

        final double addition;

        if (count > 1) {
            // Math.abs keeps the padding positive even if max lies below min.
            addition = 0.5d * dataPointWidth * Math.abs(maxAsDouble - minAsDouble) / (count - 1);
        } else {
            addition = dataPointWidth / 2;
        }

        range.setMinMaxDouble(
                minAsDouble - addition,
                maxAsDouble + addition
        );

        return range;
    }

    /**
     * After the base update, converts the relative width to pixels:
     * DrawingHelper.calculateDataPointWidth derives a per-point width from the pass's x
     * coordinates and the viewport size, which is then scaled, so 20 px times 0.8 gives 16 px.
     */
    @Override
    protected void internalUpdate(final IAssetManager2D assets, final RenderPassState renderPassState) {
        super.internalUpdate(assets, renderPassState);

        final ICoordinateCalculator xAxisCalculator = currentRenderPassData.getXCoordinateCalculator();

        float dataPointWidthPx = DrawingHelper.calculateDataPointWidth(
                currentRenderPassData.xCoords,
                xAxisCalculator.getViewportDimension()
        );

        currentRenderPassData.dataPointWidthPx = (float) (dataPointWidthPx * getDataPointWidth());
    }

    /**
     * Gets the resampler for the series' x and y types, then fills the pass's indices and its x,
     * open, high, low and close values in one of two ways, chosen by
     * PointResamplerUtil.requiresReduction from the requested mode, the visible index range and
     * the viewport size.
     */
    @Override
    protected void internalUpdateRenderPassData(
            final TRenderPassData renderPassData,
            final IOhlcDataSeriesValues<TX, TY> dataSeries,
            final ResamplingMode resamplingMode,
            final IPointResamplerFactory resamplerFactory) throws Exception {
        final IPointResampler resampler = resamplerFactory.get(
                dataSeries.getXType(),
                dataSeries.getYType());

        final IndexRange xPointRange = renderPassData.xPointRange;
        final ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();
        final int viewportDimension = xCoordinateCalculator.getViewportDimension();
        final boolean isCategoryAxis = xCoordinateCalculator.isCategoryAxisCalculator();
        final double minXCoord = xCoordinateCalculator.getMinAsDouble();
        final double maxXCoord = xCoordinateCalculator.getMaxAsDouble();

        // Sortedness and even spacing are passed to every resampler call as preconditions.
        final boolean dataEvenlySpacedPrecondition = dataSeries.isDataEvenlySpaced();
        final boolean dataSortedAscendingPrecondition = dataSeries.isDataSortedAscending();

        IntegerValues indices;

        // Each branch sets these to the column left for the final copy: highs in the reducing
        // branch, lows in the other.
        ISciList<?> yHighYValues;
        DoubleValues yHighValues;

        // Reduction path: highs are resampled in Max mode and lows in Min mode over the same
        // range, so the points carrying the extreme highs and lows keep their indices.
        if (PointResamplerUtil.requiresReduction(resamplingMode, xPointRange, viewportDimension)) {
            resampler.execute(
                    maxResamplingResult,
                    dataSeries.getXValues(),
                    dataSeries.getHighValues(),
                    ResamplingMode.Max,
                    xPointRange,
                    isCategoryAxis,
                    dataSortedAscendingPrecondition,
                    dataEvenlySpacedPrecondition,
                    viewportDimension,
                    minXCoord,
                    maxXCoord
            );

            resampler.execute(
                    minResamplingResult,
                    dataSeries.getXValues(),
                    dataSeries.getLowValues(),
                    ResamplingMode.Min,
                    xPointRange,
                    isCategoryAxis,
                    dataSortedAscendingPrecondition,
                    dataEvenlySpacedPrecondition,
                    viewportDimension,
                    minXCoord,
                    maxXCoord
            );

            indices = renderPassData.indices;

            try {
                // mergeIndices combines the two index lists into renderPassData.indices, which
                // every later copy in this branch reads.
                DrawingHelper.mergeIndices(
                        minResamplingResult.indices,
                        maxResamplingResult.indices,
                        indices);
            } finally {
                minResamplingResult.clear();
                maxResamplingResult.clear();
            }

            // On a category axis, x values are set by DrawingHelper.setValuesForCategoryAxis from
            // the merged indices; otherwise the series' x values are gathered at those indices.
            if (isCategoryAxis) {
                DrawingHelper.setValuesForCategoryAxis(renderPassData.xValues, indices);
            } else {
                dataSeries.getXValues().getDoubleValues(
                        renderPassData.xValues,
                        indices
                );
            }

            // Open, close and low are gathered at the merged indices; high is left for the shared
            // final line.
            dataSeries.getOpenValues().getDoubleValues(renderPassData.openValues, indices);
            dataSeries.getCloseValues().getDoubleValues(renderPassData.closeValues, indices);

            dataSeries.getLowValues().getDoubleValues(renderPassData.lowValues, indices);

            yHighYValues = dataSeries.getHighValues();
            yHighValues = renderPassData.highValues;
        } else {
            // No reduction: through this wrapper the resampler writes straight into the pass's
            // xValues, highValues and indices, using ResamplingMode.None.
            final Point2DSeries seriesToApply = new Point2DSeries(
                    renderPassData.xValues,
                    renderPassData.highValues,
                    renderPassData.indices);

            resampler.execute(
                    seriesToApply,
                    dataSeries.getXValues(),
                    dataSeries.getHighValues(),
                    ResamplingMode.None,
                    xPointRange,
                    isCategoryAxis,
                    dataSortedAscendingPrecondition,
                    dataEvenlySpacedPrecondition,
                    viewportDimension,
                    minXCoord,
                    maxXCoord
            );

            indices = renderPassData.indices;

            // Open and close are gathered at the indices just written; highs already came from the
            // resampler, so only lows remain.
            dataSeries.getOpenValues().getDoubleValues(renderPassData.openValues, indices);
            dataSeries.getCloseValues().getDoubleValues(renderPassData.closeValues, indices);

            yHighYValues = dataSeries.getLowValues();
            yHighValues = renderPassData.lowValues;
        }

        // Copies the column chosen above at the final indices: highs after reduction, lows
        // otherwise.
        yHighYValues.getDoubleValues(yHighValues, indices);
    }

    /**
     * Only series implementing IOhlcDataSeriesValues are accepted.
     */
    @Override
    protected final boolean isOfValidType(final IDataSeries<?, ?> dataSeries) {
        return dataSeries instanceof IOhlcDataSeriesValues<?, ?>;
    }

    /**
     * The setters store strong values, unlike the weak values set by applyThemeProvider.
     */
    public final void setDataPointWidth(double value) {
        dataPointWidth.setStrongValue(value);
    }

    public final void setStrokeDownStyle(PenStyle value) {
        strokeDownStyle.setStrongValue(value);
    }

    public final void setStrokeUpStyle(PenStyle value) {
        strokeUpStyle.setStrongValue(value);
    }
}
