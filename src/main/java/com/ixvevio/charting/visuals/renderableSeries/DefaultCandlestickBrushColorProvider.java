/*
 * Brush color provider for candlesticks. Besides the default brush held by the base class, it
 * returns fixed up and down brushes through the ICandlestickDynamicPathColorProvider getters.
 * Colors requested by value become new solid brushes from the asset manager.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.SolidBrushStyle;

final class DefaultCandlestickBrushColorProvider extends PathColorProviderBase<IBrush2D>
        implements ICandlestickDynamicPathColorProvider
{
    private final IAssetManager2D assetManager;
    private final IBrush2D upBrushPathColor;
    private final IBrush2D downBrushPathColor;


    public DefaultCandlestickBrushColorProvider(IAssetManager2D assetManager,
                                                IBrush2D upBrushPathColor, IBrush2D downBrushPathColor,
                                                IBrush2D defaultPathColor)
    {
        super(defaultPathColor);
        this.assetManager = assetManager;
        this.upBrushPathColor = upBrushPathColor;
        this.downBrushPathColor = downBrushPathColor;
    }

    @Override
    protected IBrush2D createFromColorInternal(int color)
    {
        return assetManager.createBrush(new SolidBrushStyle(color));
    }

    @Override
    public IPathColor getDownPathColor()
    {
        // Returns the down brush passed to the constructor, unchanged; no asset is created here,
        // and getUpPathColor works the same way for the up brush.
        return downBrushPathColor;
    }

    @Override
    public IPathColor getUpPathColor()
    {
        return upBrushPathColor;
    }
}
