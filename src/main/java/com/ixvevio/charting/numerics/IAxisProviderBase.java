package com.ixvevio.charting.numerics;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.framework.IAttachable;

/**
 * A provider that is attached to an axis and recomputes its output on update().
 */
public interface IAxisProviderBase<T extends IAxisCore> extends IAttachable<T>
{
    void update();
}
