/*
 * Names the four sides an axis can align to, plus Auto.
 */
package com.ixvevio.charting.visuals.axes;

public enum AxisAlignment {
    Right,
    Left,
    Top,
    Bottom,
    Auto
}
