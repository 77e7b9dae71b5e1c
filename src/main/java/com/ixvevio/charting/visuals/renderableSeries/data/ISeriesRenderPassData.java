package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.ICleanable;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.data.model.IDataDistributionProvider;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * Holds one render pass's values and screen coordinates together with the calculators and viewport
 * used to compute them.
 */
public interface ISeriesRenderPassData extends ICleanable, IDisposable, IDataDistributionProvider {
    /**
     * Gets viewportSize object of current coordinates calculations.
     */
    Size getViewportSize();

    /**
     * Gets X coordinate calculator of current coordinates calculations.
     */
    ICoordinateCalculator getXCoordinateCalculator();

    /**
     * Gets Y coordinate calculator of current coordinates calculations.
     */
    ICoordinateCalculator getYCoordinateCalculator();

    /**
     * Gets is render pass data valid
     */
    boolean isValid();

    /**
     * Checks if render pass data instance is valid for update with coord calculators provided
     *
     * @param dataSeries           data series instance being used for update
     * @param xCoordinateCalculator X coordinate calculator
     * @param yCoordinateCalculator Y coordinate calculator
     * @return true if render pass data is valid
     */
    boolean isValidForUpdate(IDataSeries<?, ?> dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator);

    /**
     * True when the X calculator is not a horizontal axis calculator, meaning X runs vertically.
     */
    boolean isVerticalChart();

    /**
     * Notifies this data object that data series update sequence has began
     * @param xCoordinateCalculator the X coordinate calculator
     * @param yCoordinateCalculator the Y coordinate calculator
     * @param viewportSize the viewport size
     */
     void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize);

     /**
     * Notifies this data object that data series update sequence has ended
     *
     * @param isDataSortedAscending true if data series values are sorted in ascending order
     * @param isDataEvenlySpaced true if data is evenly spaced
     */
     void onEndDataUpdate(boolean isDataSortedAscending, boolean isDataEvenlySpaced);

    /**
     * Gets points count
     */
    int pointsCount();

    /**
     * Gets the read/write lock of this render pass data
     */
    ReadWriteLock getLock();
}
