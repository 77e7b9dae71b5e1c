package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

/**
 * The {@link IHeatmapDataSeries} places values on a 2D plane of XSize columns and YSize rows.
 * <p>
 * Each data point (and the related Z) value on this plane is identified by: <br/> (0;0), (1;0), (2,0), ... , (k-1;0), <br/>
 * ------------------------------------ <br/> (0;1), (1;1), (2,1), ... , (k-1;1), <br/> ------------------------------------ <br/>
 * ...................... <br/> ------------------------------------ <br/> ------------------------------------ <br/> (0;n-1), (1;n-1),
 * (2,n-1), ... , (k-1;n-1)
 *
 * @see HeatmapDataSeries
 */
interface IHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends IHeatmapDataSeriesValues<TX, TY, TZ> {

    /**
     * Overwrites X values starting at the given index.
     *
     * @param startInListIndex the index of the first value to overwrite
     * @param xValues          the new xValues.
     */
    void updateRangeXAt(int startInListIndex, IValues<TX> xValues);

    /**
     * Overwrites Y values starting at the given index.
     *
     * @param startInListIndex the index of the first value to overwrite
     * @param values           the new yValues.
     */

    void updateRangeYAt(int startInListIndex, IValues<TY> values);

    /**
     * Overwrites the X value at the given index.
     *
     * @param index   The index where the value has to be updated
     * @param xValue  the new xValue.
     */
    void updateXAt(int index, TX xValue);

    /**
     * Overwrites the Y value at the given index.
     *
     * @param index   The index where the value has to be updated
     * @param yValue  the new yValue.
     */

    void updateYAt(int index, TY yValue);

    /**
     * Overwrites the Z value of the cell at (xIndex; yIndex).
     *
     * @param xIndex   The column of the cell
     * @param yIndex   The row of the cell
     * @param zValue   the new zValue.
     */

    void updateZAt(int xIndex, int yIndex, TZ zValue);
}
