package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Contains helper functions common to Point Resampler implementations
 */
public class PointResamplerUtil {
    /**
     * Returns true only when resampling is on and the range holds more than four points per pixel.
     */
    public static boolean requiresReduction(ResamplingMode mode, IndexRange currentIndexRange, int pointsPerPixel) {
        // The number of data-points currently selected in the data view
        int numberOfDataPointsSelected = currentIndexRange.getMax() - currentIndexRange.getMin();
        // Max and min are inclusive indexes, hence the +1; e.g. range 0..99 is 100 points, reduced
        // when pointsPerPixel is 24 (limit 96) but not at 25 (limit 100).
        return mode != ResamplingMode.None && numberOfDataPointsSelected + 1 > pointsPerPixel * 4;
    }
}
