/*
 * Adds Y values and their coordinates to the X-only data. updateCoords maps X first through the
 * base and then Y with the Y calculator, using the X value count for both.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class XyRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues yValues = new DoubleValues();
    public final FloatValues yCoords = new FloatValues();

    @Override
    public void clear() {
        super.clear();

        yValues.clear();
        yCoords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();

        yValues.disposeItems();
        yCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int count) {
        super.updateCoords(count);

        yCoords.setSize(count);
        yCoordCalc.getCoordinates(yValues.getItemsArray(), yCoords.getItemsArray(), count);
    }
}
