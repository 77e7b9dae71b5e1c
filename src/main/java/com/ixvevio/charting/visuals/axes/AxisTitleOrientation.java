package com.ixvevio.charting.visuals.axes;

/**
 * The {@link AxisTitleOrientation} enum typically corresponds to the {@link IAxis#setAxisTitleOrientation(AxisTitleOrientation)} property.
 *
 */
public enum AxisTitleOrientation {
    /**
     * The AxisTitleOrientation will be drawn as Horizontal text.
     */
    Horizontal,
    /**
     * The AxisTitleOrientation will be drawn as Vertical text.
     */
    Vertical,
    /**
     * Automatically selects AxisTitleOrientation, based on the defined {@link AxisTitlePlacement}
     */
    Auto,
}
