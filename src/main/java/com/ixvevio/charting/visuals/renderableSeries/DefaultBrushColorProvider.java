/*
 * Makes brushes for per-point colors: the base class holds the default brush, and
 * createFromColorInternal asks the asset manager for a SolidBrushStyle brush in the requested ARGB
 * color.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.SolidBrushStyle;

final class DefaultBrushColorProvider extends PathColorProviderBase<IBrush2D>
{
    private final IAssetManager2D assetManager;

    public DefaultBrushColorProvider(IAssetManager2D assetManager, IBrush2D defaultPathColor)
    {
        super(defaultPathColor);
        this.assetManager = assetManager;
    }

    @Override
    protected IBrush2D createFromColorInternal(int color)
    {
        return assetManager.createBrush(new SolidBrushStyle(color));
    }
}
