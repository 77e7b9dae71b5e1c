/*
 * A clearable record tied to a renderable series that is refreshed from a HitTestInfo, with a flag
 * for whether hit-test calculations apply.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.framework.ICleanable;

public interface IHitTestInfoUpdatable extends ICleanable {
    IRenderableSeries getRenderableSeries();

    void update(HitTestInfo hitTestInfo, boolean applyHitTestCalculations);
}
