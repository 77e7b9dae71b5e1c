/*
 * Lists three auto-range settings an axis can take: Once, Always and Never.
 */
package com.ixvevio.charting.visuals.axes;

public enum AutoRange {
    Once,
    Always,
    Never
}
