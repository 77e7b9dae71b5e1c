package com.ixvevio.charting.model.dataSeries;

/**
 * The kinds of data series.
 */
public enum DataSeriesType {
    /**
     * One value for each concrete series shape, returned by getDataSeriesType.
     */
    Xy, Xyy, Xyz, Hl, Ohlc, Heatmap
}
