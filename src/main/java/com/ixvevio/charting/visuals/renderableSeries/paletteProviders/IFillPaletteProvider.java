/*
 * Palette provider that exposes fill colours as integer values.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

public interface IFillPaletteProvider extends IPaletteProvider {
    IntegerValues getFillColors();
}
