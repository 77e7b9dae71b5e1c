/*
 * Shared base for series drawn from XY data; it accepts only IXyDataSeriesValues and fills each
 * render pass with a single resampler run. The resampler chosen for the series' x and y types
 * writes its output straight into the pass's xValues, yValues and indices. It uses the caller's
 * resampling mode over the visible index range. Unlike the OHLC base, no further columns are
 * gathered afterwards.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

public abstract class XyRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends XyRenderPassData>
        extends
        BaseRenderableSeries<TX, TY, TRenderPassData, IXyDataSeriesValues<TX, TY>> {

    protected XyRenderableSeriesBase(final TRenderPassData renderPassData,
                                     final IHitProvider<? super TRenderPassData> hitProvider,
                                     final INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        // Installs the XY-specific series info provider.
        setSeriesInfoProvider(new DefaultXySeriesInfoProvider());
    }

    @Override
    protected void internalUpdateRenderPassData(
            TRenderPassData renderPassData,
            IXyDataSeriesValues<TX, TY> xySeries,
            final ResamplingMode resamplingMode,
            final IPointResamplerFactory resamplerFactory)
            throws Exception {
        final IPointResampler resampler = resamplerFactory.get(
                xySeries.getXType(),
                xySeries.getYType());

        // Wraps the pass's own arrays, so the resampler's output lands in the render-pass data
        // with no copy step here.
        final Point2DSeries seriesToApply = new Point2DSeries(
                renderPassData.xValues,
                renderPassData.yValues,
                renderPassData.indices);

        // The visible index range plus the x-axis facts the resampler needs: whether it is a
        // category axis, the viewport dimension, and the visible x limits.
        final IndexRange xPointRange = renderPassData.xPointRange;
        final ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();
        // Sortedness and even spacing are passed to the resampler as preconditions.
        final boolean dataEvenlySpacedPrecondition = xySeries.isDataEvenlySpaced();
        final boolean dataSortedAscendingPrecondition = xySeries.isDataSortedAscending();
        final boolean isCategoryAxis = xCoordinateCalculator.isCategoryAxisCalculator();
        final int viewportDimension = xCoordinateCalculator.getViewportDimension();
        final double minXCoord = xCoordinateCalculator.getMinAsDouble();
        final double maxXCoord = xCoordinateCalculator.getMaxAsDouble();

        // The requested mode is passed through unchanged; nothing here decides whether points are
        // reduced.
        resampler.execute(
                seriesToApply,
                xySeries.getXValues(),
                xySeries.getYValues(),
                resamplingMode,
                xPointRange,
                isCategoryAxis,
                dataSortedAscendingPrecondition,
                dataEvenlySpacedPrecondition,
                viewportDimension,
                minXCoord,
                maxXCoord);
    }

    /**
     * Only IXyDataSeriesValues series are accepted.
     */
    @Override
    protected final boolean isOfValidType(IDataSeries<?, ?> dataSeries) {
        return dataSeries instanceof IXyDataSeriesValues<?, ?>;
    }
}
