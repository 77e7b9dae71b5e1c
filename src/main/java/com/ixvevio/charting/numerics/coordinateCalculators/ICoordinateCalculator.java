package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.data.model.IRange;

/**
 * Converts between data values, as doubles, and pixel coordinates along one axis, for the visible
 * range the calculator was created with.
 */
public interface ICoordinateCalculator
{
    /**
     * The result includes the viewport offset.
     */
    float getCoordinate(double dataValue);

    /**
     * Writes the coordinates of the first count values into coords.
     */
    void getCoordinates(double[] values, float[] coords, int count);

    /**
     * Inverse of getCoordinate for the same calculator.
     */
    double getDataValue(float pixel);

    /**
     * Length in pixels that the range is spread over.
     */
    int getViewportDimension();

    /**
     * Pixel position where the viewport starts.
     */
    int getCoordinatesOffset();

    double getMinAsDouble();

    double getMaxAsDouble();

    boolean isCategoryAxisCalculator();

    boolean isHorizontalAxisCalculator();

    boolean hasFlippedCoordinates();

    /**
     * Shifts range by the data distance that pixels span at this calculator's scale: towards
     * smaller values for a positive distance, so the data moves that way on screen; towards larger
     * ones when the coordinates are flipped.
     */
    void translateBy(IRange range, float pixels);
}
