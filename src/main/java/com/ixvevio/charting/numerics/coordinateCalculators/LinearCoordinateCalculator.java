package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;
import com.ixvevio.data.model.IRange;

/**
 * Maps [min, max] linearly onto [offset, offset + viewportDimension]. Values grow to the right on a
 * horizontal axis and upwards on a vertical one; flipped coordinates reverse either.
 */
class LinearCoordinateCalculator implements ICoordinateCalculator
{
    private final double min;
    private final double max;
    private final int viewportDimension;
    private final int offset;
    private final boolean flipCoordinates;
    private final boolean isHorizontalAxis;

    /**
     * The data value drawn at offset, and the signed pixels per data unit.
     */
    private final double originValue;
    private final double pixelsPerUnit;

    LinearCoordinateCalculator(AxisParams axisParams, double min, double max)
    {
        this.min = min;
        this.max = max;
        this.viewportDimension = axisParams.viewportDimension;
        this.offset = axisParams.offset;
        this.flipCoordinates = axisParams.flipCoordinates;
        this.isHorizontalAxis = axisParams.isHorizontalAxis;

        // True when larger values sit at larger pixels: horizontal unflipped, or vertical flipped,
        // since screen Y grows downwards.
        final boolean growsWithPixels = isHorizontalAxis != flipCoordinates;
        // Example: 400 px over [0, 200] gives 2 px per unit. Max must differ from min; equal
        // bounds make the scale infinite.
        final double scale = viewportDimension / (max - min);
        // On an unflipped vertical axis max sits at offset: with offset 0, 400 px and [0, 200],
        // value 50 maps to (50 - 200) * -2 = 300.
        this.originValue = growsWithPixels ? min : max;
        this.pixelsPerUnit = growsWithPixels ? scale : -scale;
    }

    @Override
    public final float getCoordinate(double dataValue)
    {
        return (float) (offset + (dataValue - originValue) * pixelsPerUnit);
    }

    @Override
    public final void getCoordinates(double[] values, float[] coords, int count)
    {
        for (int i = 0; i < count; i++)
        {
            coords[i] = (float) (offset + (values[i] - originValue) * pixelsPerUnit);
        }
    }

    @Override
    public final double getDataValue(float pixel)
    {
        // In the vertical example, pixel 300 gives 200 + 300 / -2 = 50.
        return originValue + (pixel - offset) / pixelsPerUnit;
    }

    @Override
    public final int getViewportDimension()
    {
        return viewportDimension;
    }

    @Override
    public final int getCoordinatesOffset()
    {
        return offset;
    }

    @Override
    public final double getMinAsDouble()
    {
        return min;
    }

    @Override
    public final double getMaxAsDouble()
    {
        return max;
    }

    @Override
    public boolean isCategoryAxisCalculator()
    {
        return false;
    }

    @Override
    public final boolean isHorizontalAxisCalculator()
    {
        return isHorizontalAxis;
    }

    @Override
    public final boolean hasFlippedCoordinates()
    {
        return flipCoordinates;
    }

    @Override
    public final void translateBy(IRange range, float pixels)
    {
        // Scrolling callers negate the finger delta on horizontal axes and pass it as is on
        // vertical ones, so the data moves with the finger on both.
        final double delta = pixels * (max - min) / viewportDimension;
        // Example: 100 px on a 400 px viewport over a span of 200 shifts the range by 50, down
        // unless flipped.
        final double shift = flipCoordinates ? delta : -delta;

        range.setMinMaxDouble(range.getMinAsDouble() + shift, range.getMaxAsDouble() + shift);
    }
}
