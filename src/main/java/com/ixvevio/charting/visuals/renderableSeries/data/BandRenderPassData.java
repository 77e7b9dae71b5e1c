/*
 * Two-Y render pass data with flags for digital-line drawing and gap closing.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

public class BandRenderPassData extends XyyRenderPassData {
    public boolean isDigitalLine;
    public boolean closeGaps;
}
