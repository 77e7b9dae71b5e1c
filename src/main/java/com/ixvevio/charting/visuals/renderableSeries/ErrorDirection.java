/*
 * Two directions for an error value: horizontal and vertical.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorDirection
{
    Horizontal,
    Vertical;
}
