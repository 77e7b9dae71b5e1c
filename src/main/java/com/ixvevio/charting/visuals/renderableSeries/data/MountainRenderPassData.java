/*
 * Line render pass data plus a float zero-line coordinate.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class MountainRenderPassData extends LineRenderPassData {
    // Y0
    public float zeroLineCoord;
}
