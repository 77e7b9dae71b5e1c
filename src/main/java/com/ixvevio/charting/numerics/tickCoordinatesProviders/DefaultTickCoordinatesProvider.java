/*
 * Converts the axis's current major and minor tick values into screen coordinates for drawing.
 * update reads the ticks the axis tick provider last computed and passes both lists through the
 * axis's current coordinate calculator. The results go into one TickCoordinates object, so the
 * tick provider has to be updated first or the coordinates describe stale ticks.
 */
package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class DefaultTickCoordinatesProvider extends AxisProviderBase implements ITickCoordinatesProvider
{
    protected static final double MIN_TICK_DISTANCE = 1E-15;

    /**
     * The same object is refilled on every update, so anyone holding the returned reference sees
     * the new values in place.
     */
    protected final TickCoordinates tickCoordinates = new TickCoordinates();

    @Override
    public final TickCoordinates getTickCoordinates()
    {
        return tickCoordinates;
    }

    @Override
    public void update()
    {
        final AxisTicks ticks = axis.getTickProvider().getTicks();
        final ICoordinateCalculator coordinateCalculator = axis.getCurrentCoordinateCalculator();

        final DoubleValues minorTicks = ticks.getMinorTicks();
        final DoubleValues majorTicks = ticks.getMajorTicks();
        final int minorsCount = minorTicks.size();
        final int majorsCount = majorTicks.size();

        final FloatValues tcsMinor = tickCoordinates.getMinorTickCoordinates();
        final FloatValues tcsMajor = tickCoordinates.getMajorTickCoordinates();

        // Each output list is resized to its tick count before the calculator writes that many
        // floats into its item array, so leftover entries from a longer earlier run are not
        // counted.
        tcsMajor.setSize(majorsCount);
        tcsMinor.setSize(minorsCount);
        coordinateCalculator.getCoordinates(minorTicks.getItemsArray(), tcsMinor.getItemsArray(), minorsCount);
        coordinateCalculator.getCoordinates(majorTicks.getItemsArray(), tcsMajor.getItemsArray(), majorsCount);
    }
}
