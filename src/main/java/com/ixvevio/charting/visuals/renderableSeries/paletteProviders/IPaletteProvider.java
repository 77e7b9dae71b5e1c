/*
 * Base contract for palette providers: they attach to a renderable series and have an update
 * method.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.IAttachable;

public interface IPaletteProvider extends IAttachable<IRenderableSeries> {
    void update();
}
