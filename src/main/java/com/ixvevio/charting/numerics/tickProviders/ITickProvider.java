/*
 * Axis provider that exposes the ticks it computed for its axis.
 */
package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.charting.numerics.IAxisProviderBase;

public interface ITickProvider extends IAxisProviderBase
{
    AxisTicks getTicks();
}
