/*
 * Adds the X values kept for the pass, their coordinates and the source indices they came from.
 * The point count is the number of X values, and every subclass maps that many entries.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

public abstract class XSeriesRenderPassData extends SeriesRenderPassData {
    public final DoubleValues xValues = new DoubleValues();
    public final FloatValues xCoords = new FloatValues();

    public final IntegerValues indices = new IntegerValues();

    @Override
    public void clear() {
        super.clear();

        xValues.clear();
        xCoords.clear();
        indices.clear();
    }

    @Override
    public void dispose() {
        super.dispose();

        xValues.disposeItems();
        xCoords.disposeItems();
        indices.disposeItems();
    }

    @Override
    public final int pointsCount() {
        return xValues.size();
    }

    @Override
    protected void updateCoords(int count) {
        xCoords.setSize(count);
        // Maps the first count X values with the X calculator, after sizing the target list to
        // match.
        xCoordCalc.getCoordinates(xValues.getItemsArray(), xCoords.getItemsArray(), count);
    }
}
