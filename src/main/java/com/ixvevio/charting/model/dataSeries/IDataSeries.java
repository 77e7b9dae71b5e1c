package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IDataDistributionProvider;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.math.IMath;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * Base interface for a DataSeries. DataSeries represent the 'model' or data source for the charts.
 * <p>
 * Data series are constructed with a pair of template parameters TX and TY which represent the type of X and Y values.
 *
 * @param <TX> The XType {@link Class} parameter
 * @param <TY> The YType {@link Class} parameter
 */
public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends IDataDistributionProvider {

    /**
     * Add a not null observer
     *
     * @param observer the not null observer
     */
    void addObserver(IDataSeriesObserver observer);

    /**
     * Clears the dataSeries (remove all X,Y values from the data series)
     */
    void clear();

    /**
     * Clears the dataSeries (remove all X,Y values from the data series). if {@code notifyObservers}
     * is true the subscribed {@link IDataSeriesObserver data observers} are informed that the dataSeries has changed.
     */
    void clear(boolean notifyObservers);

    /**
     * Whether data is accepted unsorted or not
     *
     * @return true if accepted, false otherwise
     */
    boolean getAcceptsUnsortedData();

    /**
     * Gets the count of X-values in the series
     */
    int getCount();

    /**
     * @return the {@link DataSeriesType} type of the {@link IDataSeries}
     */
    DataSeriesType getDataSeriesType();

    /**
     * Gets the capacity of the {@link DataSeries} when it is in FIFO mode.
     * @return Returns the FIFO capacity or null if it is not FIFO
     */
    Integer getFifoCapacity();

    /**
     * Returns true if the dataSeries has any data.
     *
     * @return Returns true if the dataSeries has any data.
     */
    boolean getHasValues();

    /**
     * Calculates the iteration range for x-values.
     *
     * @param outXIterationRange the output iteration range
     * @param xCalc the coordinate calculator
     */
    void getIndicesXRange(IndexRange outXIterationRange, ICoordinateCalculator xCalc);

    /**
     * Calculates the iteration range for y-values.
     * @param outYIterationRange the output iteration range
     * @param yCalc the coordinate calculator
     */
    void getIndicesYRange(IndexRange outYIterationRange, ICoordinateCalculator yCalc);

    /**
     * Gets the {@link ReadWriteLock}
     * @return Returns the ReadWriteLock guarding the data of the series
     */
    ReadWriteLock getLock();

    /**
     * Gets the {@link String} name of the series.
     * @return Returns a {@link String} name of the series
     */
    String getSeriesName();

    /**
     * Finds a min/max range using coordinate calculator
     * @param xCalc the coordinate calculator
     * @param shouldIncludePositiveOnly whether negative values will be excluded
     * @return range of y-values
     */
    IRange<TY> getWindowedYRange(ICoordinateCalculator xCalc, boolean shouldIncludePositiveOnly);

    /**
     * Finds a min/max range within the given indices
     * @param xIndicesRange iteration range
     * @param shouldIncludePositiveOnly whether negative values will be excluded
     * @return range of y-values
     */
    IRange<TY> getWindowedYRange(IndexRange xIndicesRange, boolean shouldIncludePositiveOnly);

    /**
     * Arithmetic helper for the X type TX.
     */
    IMath<TX> getXMath();

    /**
     * Gets the maximum X value
     */
    TX getXMax();

    /**
     * Gets the minimum X value
     */
    TX getXMin();

    /**
     * Gets the x-values range
     * @return x-values range
     */
    IRange<TX> getXRange();

    /**
     * @return the XType {@link Class} TX
     */
    Class<TX> getXType();

    /**
     * Arithmetic helper for the Y type TY.
     */
    IMath<TY> getYMath();

    /**
     * Gets the maximum Y value
     */
    TY getYMax();

    /**
     * Gets the minimum Y value
     */
    TY getYMin();

    /**
     * Gets the y-values range
     * @return y-values range
     */
    IRange<TY> getYRange();

    /**
     * @return the YType {@link Class} TY
     */
    Class<TY> getYType();

    /**
     * Returns whether data series works as First In First Out
     * @return whether data series works as First In First Out
     */
    boolean isFifo();

    /**
     * Remove an observer
     *
     * @param observer the not null observer to remove
     */
    void removeObserver(IDataSeriesObserver observer);

    /**
     * Whether data is accepted unsorted or not
     *
     * @param acceptsUnsortedData whether data is accepted unsorted or not
     */
    void setAcceptsUnsortedData(boolean acceptsUnsortedData);

    /**
     * Sets the capacity of the {@link DataSeries} when it is in FIFO mode.
     *
     * @param fifoCapacity The FIFO capacity to set or null to disable FIFO
     */
    void setFifoCapacity(Integer fifoCapacity);

    /**
     * Sets the {@link String} name of the series.
     *
     * @param seriesName the {@link String} name of the series
     */
    void setSeriesName(String seriesName);
}
