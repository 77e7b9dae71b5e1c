/*
 * Base for series with one X value and two Y values (Y and Y1) per point, turning the visible part
 * of a data series into render pass data. When the visible range calls for reduction, the Y and Y1
 * columns are resampled independently into two reusable buffers. Their kept indices are merged,
 * and X, Y and Y1 are then read at those merged indices. Otherwise the resampler runs with no
 * reduction and writes X, Y and indices directly into the pass data, and Y1 is read at those
 * indices. Only IXyyDataSeriesValues series are accepted.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IXyyDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.PointResamplerUtil;

/**
 * Provides base class for two Y dependent renderable series - has two Y-values and single X-value for each data point.
 */
public abstract class XyyRenderableSeriesBase<TX extends Comparable<TX>, TY extends Comparable<TY>, TRenderPassData extends XyyRenderPassData>
        extends BaseRenderableSeries<TX, TY, TRenderPassData, IXyyDataSeriesValues<TX, TY>> {

    // separate resampling buffers for the Y and Y1 values
    private final Point2DSeries xyResamplingResult = new Point2DSeries();
    /**
     * Reused across updates: emptied after each merge and released in disposeCachedData.
     */
    private final Point2DSeries xy1ResamplingResult = new Point2DSeries();

    protected XyyRenderableSeriesBase(TRenderPassData renderPassData,
                                      IHitProvider<? super TRenderPassData> hitProvider,
                                      INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void disposeCachedData() {
        super.disposeCachedData();

        xyResamplingResult.disposeItems();
        xy1ResamplingResult.disposeItems();
    }

    @Override
    protected void internalUpdateRenderPassData(TRenderPassData renderPassData, IXyyDataSeriesValues<TX, TY> dataSeries,
                                                ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception {

        // One resampler, chosen from the series' X and Y types, serves both Y columns.
        final IPointResampler resampler = resamplerFactory.get(dataSeries.getXType(), dataSeries.getYType());

        final IndexRange xPointRange = renderPassData.xPointRange;
        final ICoordinateCalculator xCoordinateCalculator = renderPassData.getXCoordinateCalculator();
        final int viewportDimension = xCoordinateCalculator.getViewportDimension();
        final boolean isCategoryAxis = xCoordinateCalculator.isCategoryAxisCalculator();
        final double xAxisMin = xCoordinateCalculator.getMinAsDouble();
        final double xAxisMax = xCoordinateCalculator.getMaxAsDouble();

        final boolean evenlySpacedPoints = dataSeries.isDataEvenlySpaced();
        final boolean isDataSortedAscending = dataSeries.isDataSortedAscending();

        IntegerValues indices;

        // Reduction is decided once for both columns, so Y and Y1 are either both resampled or
        // neither is.
        if (PointResamplerUtil.requiresReduction(resamplingMode, xPointRange, viewportDimension)) {
            // resample the Y and Y1 values separately, each into its own buffer
            resampler.execute(xyResamplingResult, dataSeries.getXValues(), dataSeries.getYValues(),
                    resamplingMode, xPointRange, isCategoryAxis, isDataSortedAscending, evenlySpacedPoints, viewportDimension, xAxisMin, xAxisMax);

            // Resampling Y1 on its own keeps the points that matter for Y1, which a reduction
            // driven by Y alone could drop.
            resampler.execute(xy1ResamplingResult,
                    dataSeries.getXValues(), dataSeries.getY1Values(),
                    resamplingMode, xPointRange, isCategoryAxis, isDataSortedAscending, evenlySpacedPoints, viewportDimension, xAxisMin, xAxisMax);

            indices = renderPassData.indices;
            try {
                // combine the indices of both Y series so that points kept by either resampling are stored
                DrawingHelper.mergeIndices(xyResamplingResult.indices, xy1ResamplingResult.indices, indices);
            } finally {
                // Runs in finally so the buffers hold no leftover points even if merging throws.
                // Only the merged indices in the pass data survive.
                xyResamplingResult.clear();
                xy1ResamplingResult.clear();
            }

            // On a category axis the X values are derived from the merged indices instead of being
            // read from the series.
            if (isCategoryAxis) {
                DrawingHelper.setValuesForCategoryAxis(renderPassData.xValues, indices);
            } else {
                dataSeries.getXValues().getDoubleValues(renderPassData.xValues, indices);
            }
            // Y is read from the source series at the merged indices, not taken from the Y
            // resampling result, so points kept only because of Y1 still get their Y value.
            dataSeries.getYValues().getDoubleValues(renderPassData.yValues, indices);

        } else {
            // With ResamplingMode.None the resampler writes X, Y and indices straight into the
            // pass data's own lists, through a Point2DSeries built on them.
            resampler.execute(new Point2DSeries(renderPassData.xValues, renderPassData.yValues, renderPassData.indices),
                    dataSeries.getXValues(), dataSeries.getYValues(),
                    ResamplingMode.None, xPointRange, isCategoryAxis, isDataSortedAscending, evenlySpacedPoints, viewportDimension, xAxisMin, xAxisMax);

            indices = renderPassData.indices;
        }

        // Both branches leave indices naming the kept source points, so Y1 is read at the same
        // positions as X and Y and stays aligned with them.
        dataSeries.getY1Values().getDoubleValues(renderPassData.y1Values, indices);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Final, so subclasses cannot widen the accepted series type beyond two-Y data.
        return dataSeries instanceof IXyyDataSeriesValues;
    }
}
