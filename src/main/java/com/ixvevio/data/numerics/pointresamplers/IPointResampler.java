package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.Point2DSeries;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Defines a resampler which can resample X,Y data for a given range of indexes.
 */
public interface IPointResampler<TX extends Comparable<TX>, TY extends Comparable<TY>> {
    /**
     * Resamples a range of data to a series.
     * 
     * @param series
     *            - the series to write
     * @param xValues
     *            X search data
     * @param yValues
     *            Y search data
     * @param mode
     *            the {@link ResamplingMode}
     * @param indexRange
     *            the index range to execute over
     * @param isXAscendingOrdered
     *            are the X values ascending
     * @param isMinXBeforeMax
     *            is the minimum X before the maximum
     * @param isMinPositionCurrentlyLastDuplicate
     *            when scanning the list for duplicate values, is the min position currently pointing to the last
     *            duplicate point
     * @param pointsPerPixel
     *            the points per pixel
     * @param minIndex
     *            the original min index
     * @param maxIndex
     *            the original max index
     */
    void execute(Point2DSeries series, ISciList<TX> xValues, ISciList<TY> yValues, ResamplingMode mode,
            IndexRange indexRange, boolean isXAscendingOrdered, boolean isMinXBeforeMax,
            boolean isMinPositionCurrentlyLastDuplicate, int pointsPerPixel, double minIndex, double maxIndex)
            throws Exception;
}
