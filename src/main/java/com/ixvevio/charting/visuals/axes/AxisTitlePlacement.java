package com.ixvevio.charting.visuals.axes;

/**
 * The {@link AxisTitlePlacement} enum typically corresponds to the {@link IAxis#setAxisTitlePlacement(AxisTitlePlacement)} property.
 *
 */
public enum AxisTitlePlacement {
    /**
     * The axis title will be drawn inside the axis bounds.
     */
    Inside,

    /**
     * The axis title will be drawn to the left of the chart (appropriate for the YLeft axis)
     */
    Left,
    /**
     * The axis title will be drawn to the right of the chart (appropriate for the YRight axis)
     */
    Right,
    /**
     * The axis title will be drawn to the top of the chart (appropriate for the XTop axis)
     */
    Top,
    /**
     * The axis title will be drawn to the bottom of the chart (appropriate for the XBottom axis)
     */
    Bottom,
    /**
     * Automatically draws the axis title placement based on its position in the chart as per conventional charting.
     */
    Auto
}
