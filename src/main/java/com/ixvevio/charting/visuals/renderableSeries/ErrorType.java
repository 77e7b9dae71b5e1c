/*
 * Two kinds of error value: Absolute and Relative.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorType
{
    Absolute,
    Relative;
}
