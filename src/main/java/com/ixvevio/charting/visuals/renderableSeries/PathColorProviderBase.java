/*
 * Caches one path color per integer color, so each distinct color is created only once. The
 * constructor stores the default under PaletteProviderBase.DEFAULT_COLOR. createFromColor returns
 * the cached entry, or asks createFromColorInternal for a new one and caches it. Entries are never
 * removed here.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.drawing.common.IPathColor;

abstract class PathColorProviderBase<TColor extends IPathColor> implements IDynamicPathColorProvider {
    private final SparseArray<IPathColor> pathColors = new SparseArray<>();

    protected PathColorProviderBase(final TColor defaultPathColor) {
        pathColors.put(PaletteProviderBase.DEFAULT_COLOR, defaultPathColor);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final TColor createFromColor(final int fillColor) {
        IPathColor pathColor = pathColors.get(fillColor);
        if (pathColor == null) {
            pathColor = createFromColorInternal(fillColor);
            pathColors.put(fillColor, pathColor);
        }
        // This unchecked cast holds as long as both the default color and createFromColorInternal
        // supply TColor instances.
        return (TColor) pathColor;
    }

    protected abstract TColor createFromColorInternal(final int fillColor);
}
