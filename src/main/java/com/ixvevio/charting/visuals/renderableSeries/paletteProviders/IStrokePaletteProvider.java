/*
 * Palette provider that exposes stroke colours as integer values.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

public interface IStrokePaletteProvider extends IPaletteProvider {
    IntegerValues getStrokeColors();
}
