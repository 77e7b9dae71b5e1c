/*
 * Pen color provider for candlestick wicks. The constructor stores fixed up and down wick pens and
 * copies antialiasing and thickness from the default pen. createFromColorInternal then builds pens
 * that keep those two settings and take the requested color.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;

final class DefaultCandlestickPenColorProvider extends PathColorProviderBase<IPen2D>
        implements ICandlestickDynamicPathColorProvider
{
    private final IAssetManager2D assetManager;
    private final IPen2D upWickPathColor;
    private final IPen2D downWickPathColor;
    private final boolean defaultIsAntialiased;
    private final float defaultThickness;

    protected DefaultCandlestickPenColorProvider(IAssetManager2D assetManager,
                                                 IPen2D upWickPathColor, IPen2D downWickPathColor,
                                                 IPen2D defaultPathColor)
    {
        super(defaultPathColor);
        this.assetManager = assetManager;
        this.upWickPathColor = upWickPathColor;
        this.downWickPathColor = downWickPathColor;
        // Read once at construction; pens created later use these copies rather than reading the
        // default pen again.
        defaultIsAntialiased = defaultPathColor.getAntialised();
        defaultThickness = defaultPathColor.getThickness();
    }

    @Override
    protected IPen2D createFromColorInternal(int color)
    {
        // Only the color changes between created pens. For example, a default pen 2 units thick
        // yields 2-unit pens in each requested color.
        return assetManager.createPen(new PenStyle(color, defaultIsAntialiased, defaultThickness));
    }

    @Override
    public IPathColor getDownPathColor()
    {
        return downWickPathColor;
    }

    @Override
    public IPathColor getUpPathColor()
    {
        return upWickPathColor;
    }
}
