/*
 * Adds separate path colours for rising and falling candles to a dynamic colour provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IPathColor;

public interface ICandlestickDynamicPathColorProvider extends IDynamicPathColorProvider
{
    IPathColor getDownPathColor();

    IPathColor getUpPathColor();
}
