/*
 * Prepares render pass data for series that carry a high and a low value at each X. The point
 * resampler reduces the visible part of the data to the points worth drawing, based on the axis
 * range and the pixel width of the viewport. It writes X, Y and source indices into the pass data.
 * The high and low values are then gathered through those same indices, so every array stays
 * aligned point for point.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IHlDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

public abstract class HlRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends HlRenderPassData>
        extends BaseRenderableSeries<TX, TY, TRenderPassData, IHlDataSeriesValues<TX, TY>>
{
    protected HlRenderableSeriesBase(final TRenderPassData currentRenderPassData, final IHitProvider<? super TRenderPassData> hitTestProvider, final INearestPointProvider<? super TRenderPassData> nearestPointProvider)
    {
        super(currentRenderPassData, hitTestProvider, nearestPointProvider);
    }

    @Override
    protected final boolean isOfValidType(final IDataSeries dataSeries)
    {
        // Only data series that provide high and low values can be bound to these series.
        return dataSeries instanceof IHlDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(final TRenderPassData currentRenderPassData, final IHlDataSeriesValues<TX, TY> dataSeries, final ResamplingMode resamplingMode, final IPointResamplerFactory resamplerFactory) throws Exception
    {
        // The resampler is chosen by the data series' X and Y types.
        final IPointResampler resampler = resamplerFactory.get(dataSeries.getXType(), dataSeries.getYType());

        // dest writes straight into the pass data arrays, so the resampler's output needs no
        // further copying.
        final Point2DSeries dest = new Point2DSeries(currentRenderPassData.xValues, currentRenderPassData.yValues, currentRenderPassData.indices);

        final IndexRange viewportRange = currentRenderPassData.xPointRange;

        final ICoordinateCalculator xCalculator = currentRenderPassData.getXCoordinateCalculator();

        // The resampler receives the data layout flags, the category-axis flag and the viewport
        // size and limits, which it may use to pick its algorithm.
        final boolean isEvenlySpaced = dataSeries.isDataEvenlySpaced();

        final boolean isSortedAscending = dataSeries.isDataSortedAscending();

        final boolean isCategoryAxis = xCalculator.isCategoryAxisCalculator();

        final int viewportDimension = xCalculator.getViewportDimension();

        final double xMin = xCalculator.getMinAsDouble();

        final double xMax = xCalculator.getMaxAsDouble();

        resampler.execute(dest, dataSeries.getXValues(), dataSeries.getYValues(), resamplingMode, viewportRange, isCategoryAxis, isSortedAscending, isEvenlySpaced, viewportDimension, xMin, xMax);

        // This must follow execute because it reads the indices the resampler just produced. High
        // and low therefore line up with the resampled X and Y values.
        dataSeries.getHighValues().getDoubleValues(currentRenderPassData.highValues, currentRenderPassData.indices);
        dataSeries.getLowValues().getDoubleValues(currentRenderPassData.lowValues, currentRenderPassData.indices);
    }
}
