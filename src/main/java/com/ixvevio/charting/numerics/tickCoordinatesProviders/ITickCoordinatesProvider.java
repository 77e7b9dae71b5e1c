/*
 * Axis provider that exposes the screen coordinates computed for an axis's ticks.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.charting.numerics.IAxisProviderBase;

public interface ITickCoordinatesProvider extends IAxisProviderBase
{
    TickCoordinates getTickCoordinates();
}
