/*
 * Holds per-side sizes in pixels for the outer bands around the chart center and for the inner
 * bands inside it. Axis layout strategies write these sizes while measuring, and onLayoutChart
 * reads them to place the center. clear resets every field to DEFAULT_SIZE.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.core.framework.ICleanable;

public final class ChartLayoutState implements ICleanable {
    public static final int DEFAULT_SIZE = 0;

    public int leftOuterAreaSize;
    public int topOuterAreaSize;
    public int bottomOuterAreaSize;
    public int rightOuterAreaSize;

    public int leftInnerAreaSize;
    public int topInnerAreaSize;
    public int bottomInnerAreaSize;
    public int rightInnerAreaSize;

    @Override
    public void clear() {
        leftOuterAreaSize = DEFAULT_SIZE;
        topOuterAreaSize = DEFAULT_SIZE;
        bottomOuterAreaSize = DEFAULT_SIZE;
        rightOuterAreaSize = DEFAULT_SIZE;

        leftInnerAreaSize = DEFAULT_SIZE;
        topInnerAreaSize = DEFAULT_SIZE;
        bottomInnerAreaSize = DEFAULT_SIZE;
        rightInnerAreaSize = DEFAULT_SIZE;
    }
}
