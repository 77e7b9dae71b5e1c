/*
 * Three error modes: High, Low and Both.
 */
package com.ixvevio.charting.visuals.renderableSeries;

public enum ErrorMode
{
    High,
    Low,
    Both;
}
