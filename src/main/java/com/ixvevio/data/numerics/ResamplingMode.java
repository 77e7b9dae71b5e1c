package com.ixvevio.data.numerics;

/**
 * An enumeration which specifies the kind of resampling which should be applied when rendering a large data series to screen
 */
public enum ResamplingMode {
    /**
     * No resampling is applied
     */
    None,
    /**
     * Resampled by taking the Max and Min in every resampled range
     */
    MinMax,
    /**
     * Resampled by taking the Middle point in every resampled range
     */
    Mid,
    /**
     * Resampled by taking the Maximum point in every resampled range
     */
    Max,
    /**
     * Resampled by taking the Minimum point in every resampled range
     */
    Min,
    /**
     * Resampling is dynamically selected between the other modes
     */
    Auto,
    /**
     * Resampling based on a clustering algorithm
     */
    Cluster2D,
    /**
     * MinMax resampling for unevenly spaced X values
     */
    MinMaxWithUnevenSpacing
}
