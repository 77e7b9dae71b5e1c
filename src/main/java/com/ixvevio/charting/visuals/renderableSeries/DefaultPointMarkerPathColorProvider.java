/*
 * Builds point marker colors from one ARGB value. The default marker's stroke supplies
 * antialiasing and thickness, and createFromColorInternal pairs a solid fill and a stroke pen in
 * the requested color.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

final class DefaultPointMarkerPathColorProvider extends PathColorProviderBase<PointMarkerPathColor>
{
    private final boolean defaultIsAntialised;
    private final float defaultThickness;

    public DefaultPointMarkerPathColorProvider(PointMarkerPathColor defaultPathColor)
    {
        super(defaultPathColor);
        final PenStyle defaultStroke = defaultPathColor.pointMarkerStroke;
        defaultIsAntialised = defaultStroke.antiAliasing;
        defaultThickness = defaultStroke.thickness;
    }

    @Override
    protected PointMarkerPathColor createFromColorInternal(int argbColor)
    {
        // Stroke and fill both take argbColor, so a marker made here has its outline and fill in
        // the same color.
        final PenStyle pointMarkerStroke = new PenStyle(argbColor, defaultIsAntialised, defaultThickness);
        final SolidBrushStyle pointMarkerSolidBrush = new SolidBrushStyle(argbColor);
        return new PointMarkerPathColor(pointMarkerSolidBrush, pointMarkerStroke);
    }
}
