/*
 * Creates pens for per-point colors that keep the default pen's antialiasing and thickness, which
 * the constructor copies once from defaultPathColor. Only the color differs, so an antialiased
 * default pen 2 units thick yields antialiased 2-unit pens in each requested color.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;

final class DefaultPenColorProvider extends PathColorProviderBase<IPen2D>
{
    private final IAssetManager2D assetManager;
    private final boolean defaultIsAntialiased;
    private final float defaultThickness;

    public DefaultPenColorProvider(IAssetManager2D assetManager, IPen2D defaultPathColor)
    {
        super(defaultPathColor);
        this.assetManager = assetManager;
        defaultIsAntialiased = defaultPathColor.getAntialised();
        defaultThickness = defaultPathColor.getThickness();
    }

    @Override
    protected IPen2D createFromColorInternal(int color)
    {
        return assetManager.createPen(new PenStyle(color, defaultIsAntialiased, defaultThickness));
    }
}
