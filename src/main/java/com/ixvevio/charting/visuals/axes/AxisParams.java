/*
 * Plain mutable holder for an axis's viewport size, offset and orientation flags.
 */
package com.ixvevio.charting.visuals.axes;

public class AxisParams {
    public int viewportDimension;
    public int offset;
    public boolean flipCoordinates;
    public boolean isHorizontalAxis;
    public boolean isXAxis;
}
