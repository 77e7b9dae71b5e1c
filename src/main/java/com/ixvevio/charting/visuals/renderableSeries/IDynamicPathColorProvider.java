/*
 * Turns an ARGB colour integer into a path colour usable for drawing.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IPathColor;

public interface IDynamicPathColorProvider
{
    IPathColor createFromColor(int color);
}
