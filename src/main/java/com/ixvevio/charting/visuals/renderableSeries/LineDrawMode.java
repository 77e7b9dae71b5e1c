/*
 * Lists the two line drawing modes a series can select.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public enum LineDrawMode {
    ClosedLines,
    Gaps
}
