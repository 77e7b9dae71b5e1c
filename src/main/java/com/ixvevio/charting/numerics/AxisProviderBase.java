package com.ixvevio.charting.numerics;

import com.ixvevio.charting.visuals.axes.IAxisCore;

/**
 * Holds the axis a provider is attached to; the axis is null while detached.
 */
public abstract class AxisProviderBase<T extends IAxisCore> implements IAxisProviderBase<T>
{
    protected T axis;

    @Override
    public void attachTo(T axis)
    {
        // A second attach replaces the axis without detaching from the first one.
        this.axis = axis;
    }

    @Override
    public void detach()
    {
        axis = null;
    }

    @Override
    public boolean isAttached()
    {
        return axis != null;
    }
}
